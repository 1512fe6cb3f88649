/*
 * Hosts a drawer-based main screen that switches among three fragments and turns device replies
 * from E5GPRS_Net into UI updates. onCreate points the shared E5GPRS_Net.handler at the static
 * handle, shows the fragment chosen by the "num" extra, and may send a switch-and-timing request.
 * Drawer items show another fragment, refresh the state, ask to delete the device, or close the
 * screen. The static handle reads each reply string by fixed character ranges. It updates static
 * views and data held by E5wifi_HostShowActivity and E5wifi_HostListActivity, and flips toggles
 * back when an operation fails.
 */
package cn.meltazo.e5_wifi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.DrawerLayout.DrawerListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.meltazo.e5_gprs.E5GPRS_BaseFragmentActivity;
import cn.meltazo.e5_wifi.data.E5wifi_AcceptData;
import cn.meltazo.e5_wifi.data.E5wifi_SendData;
import cn.meltazo.e5_gprs.fragment.E5GPRS_HostFragment;
import cn.meltazo.e5_gprs.net.E5GPRS_Net;
import cn.meltazo.e5_gprs.sqlite.E5GPRS_PhotoTools;
import cn.meltazo.e5_gprs.util.E5GPRS_CG;
import cn.meltazo.e5_gprs.util.E5GPRS_CGF;
import cn.meltazo.e5_gprs.util.E5GPRS_MeltazoDialog;
import cn.meltazo.e5_gprs.util.E5GPRS_MeltazoDialogCallback;
import cn.meltazo.e5_gprs.util.E5GPRS_GShare;

public class E5wifi_MainActivity extends E5GPRS_BaseFragmentActivity implements OnClickListener {
	/**
	 * Public and static so code outside this instance can close the drawer.
	 */
	static public DrawerLayout mDrawerLayout;
	private TextView text1;
	private TextView text2;
	private TextView text3;
	private TextView text4;
	/**
	 * Chooses what the failure branch (message what == 2) flips back: 1 means the on/off switch of
	 * E5wifi_HostShowActivity, 2 means the list row at E5wifi_HostListActivity.numSlip. Any other
	 * value, such as the 0 set by text1, flips nothing.
	 */
	public static int kongjianNum;
	/**
	 * Index of the fragment shown at start. It must be 0 to 2, or mFragments[num] throws.
	 */
	int num = 0;
	/**
	 * Only the value 2 makes onCreate send the switch-and-timing request.
	 */
	int SendLogin = 0;
	private LinearLayout linear;
	Fragment[] mFragments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_e5wifi);
		activity = this;
		E5GPRS_Net.handler = handle;
		findViews();
		// The array order matches the drawer items: text1 shows 0, text2 shows 1 and text3 shows
		// 2.
		mFragments = new Fragment[3];
		mFragments[0] = getSupportFragmentManager().findFragmentById(R.id.fragmentHost);
		mFragments[1] = getSupportFragmentManager().findFragmentById(R.id.fragmentTiming);
		mFragments[2] = getSupportFragmentManager().findFragmentById(R.id.fragmentMore);

		if (getIntent().getExtras() == null) {
			num = 0;
			SendLogin = 0;
		} else {
			num = getIntent().getExtras().getInt("num", 0);
			SendLogin = getIntent().getExtras().getInt("SendLogin");
		}
		// Hiding all three before showing one leaves exactly one fragment visible. onClick uses
		// the same pattern.
		getSupportFragmentManager().beginTransaction().hide(mFragments[0]).hide(mFragments[1]).hide(mFragments[2]).show(mFragments[num])
				.commit();
		text1.setOnClickListener(this);
		text2.setOnClickListener(this);
		text3.setOnClickListener(this);
		text6.setOnClickListener(this);
		text4.setOnClickListener(this);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// 设置菜单阴影
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);// 侧滑效果
		// 设置侧滑事件监听
		mDrawerLayout.setDrawerListener(new DrawerListener() {

			@Override
			public void onDrawerStateChanged(int arg0) {
				Log.d("Robin", "onDrawerStateChanged arg0 = " + arg0);
			}

			@Override
			public void onDrawerSlide(View arg0, float arg1) {
				Log.d("Robin", "onDrawerSlide arg1 = " + arg1);
			}

			@Override
			public void onDrawerOpened(View arg0) {
				Log.d("Robin", "onDrawerOpened");
			}

			@Override
			public void onDrawerClosed(View arg0) {
				Log.d("Robin", "onDrawerClosed");
			}
		});
		// 初始化数据
		E5GPRS_MeltazoDialog.showUploading.show(E5GPRS_CG.outTime);
		if (SendLogin == 2) {
			E5GPRS_Net.getSend(E5wifi_SendData.getSwitchAndNextTiming(E5GPRS_CG.ID, E5GPRS_CG.deviceID));
		}
	}

	private void findViews() {
		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(R.id.text2);
		text3 = (TextView) findViewById(R.id.text3);
		text6 = (TextView) findViewById(R.id.text6);
		text4 = (TextView) findViewById(R.id.text4);
		TextView backTv = (TextView) findViewById(R.id.back_b11_tv);
		linear = (LinearLayout) findViewById(R.id.linear);
		// Registering even an empty listener makes the layout clickable, so touches on it are
		// consumed here and do not reach views behind it.
		linear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		backTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the network connection before the screen finishes.
				E5GPRS_Net.getColse();
				finish();
			}
		});
	}

	private TextView text6;
	/**
	 * Static because the static handler has no instance of its own. It uses this field to start
	 * the login screen and finish.
	 */
	private static Activity activity;
	/**
	 * Listener that the static result method forwards to. It must be assigned before result is
	 * called.
	 */
	static InterResult inter;
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.text1) {
			// Resetting to 0 means a later failure message flips no toggle.
			kongjianNum = 0;
			mDrawerLayout.closeDrawers();
			getSupportFragmentManager().beginTransaction().hide(mFragments[0]).hide(mFragments[1]).hide(mFragments[2]).show(mFragments[0])
					.commit();
			// E5GPRS_Net.handler is a shared static field, so it is set again before sending to
			// make sure the reply comes to this handler.
			E5GPRS_Net.handler = handle;
			// Returns the host fragment's pager to its first page.
			E5GPRS_HostFragment.pager.setCurrentItem(0);
			E5GPRS_MeltazoDialog.showUploading.show(E5GPRS_CG.outTime);
			E5GPRS_Net.getSend(E5wifi_SendData.getSwitchAndNextTiming(E5GPRS_CG.ID, E5GPRS_CG.deviceID));
		} else if (v.getId() == R.id.text2) {
			mDrawerLayout.closeDrawers();
			getSupportFragmentManager().beginTransaction().hide(mFragments[0]).hide(mFragments[1]).hide(mFragments[2]).show(mFragments[1])
					.commit();
		} else if (v.getId() == R.id.text3) {
			mDrawerLayout.closeDrawers();
			getSupportFragmentManager().beginTransaction().hide(mFragments[0]).hide(mFragments[1]).hide(mFragments[2]).show(mFragments[2])
					.commit();
		} else if (v.getId() == R.id.text6) {
			// Only asks for confirmation here. The device is actually removed when reply code 0005
			// reports success.
			new AlertDialog.Builder(this).setTitle(R.string.tishi).setMessage(R.string.quedingchongxinpeizhiwangluoma)
					.setPositiveButton(R.string.queding, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							E5GPRS_Net.handler = handle;
							E5GPRS_MeltazoDialog.showUploading.show(E5GPRS_CG.outTime);
							E5GPRS_Net.getSend(E5wifi_SendData.getDeleteDevice(E5GPRS_CG.ID, E5GPRS_CG.deviceID));
						}
					}).setNegativeButton(R.string.quxiao, null).setCancelable(true).show();
		} else if (v.getId() == R.id.text4) {
			finish();
		}
	}

	@Override
	public void onActivityResult(int arg0, int arg1, Intent arg2) {
		System.out.println("-------->MainActivity");
		// Forwards the result to E5wifi_HostListActivity first. super then lets FragmentActivity
		// deliver it to any fragment that started the request.
		E5wifi_HostListActivity.setResult(arg0, arg1, arg2);
		super.onActivityResult(arg0, arg1, arg2);
	}

	/**
	 * For what == 1, obj is the raw reply string. For what == 2, obj is a message text shown after
	 * a failure or error.
	 */
	public static Handler handle = new Handler() {
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			switch (message.what) {
			case 1:
				String accept = (String) message.obj;
				// Characters 5 to 8 hold the reply code, so the reply must be at least 9
				// characters long. For example, "0001" is the login reply and "0005" is the delete
				// reply.
				String acceptCode = accept.substring(5, 9);
				if (acceptCode.equals("0001")) {
					// A successful login goes straight on to the switch-and-timing request and
					// leaves the uploading dialog open until that reply arrives.
					if (E5wifi_AcceptData.getLogin(accept)) {
						E5GPRS_Net.getSend(E5wifi_SendData.getSwitchAndNextTiming(E5GPRS_CG.ID, E5GPRS_CG.deviceID));
					} else {
						E5GPRS_MeltazoDialog.showUploading.close();
						E5GPRS_MeltazoDialog.showMessageDialog(R.string.peizhishibaiqingchongxinpeizhi);
					}
				} else {
					// Every reply other than login closes the uploading dialog here.
					E5GPRS_MeltazoDialog.showUploading.close();
					if (acceptCode.equals("0005")) {
						if (E5wifi_AcceptData.getDeleteDevice(accept)) {
							// Teardown order on success: close the connection, clear the stored
							// device ID, delete all photos, then open login and finish this
							// screen.
							E5GPRS_Net.getColse();
							E5GPRS_GShare.getClearDeviceID(activity);
							E5GPRS_PhotoTools.getDeleteAll();
							Intent inten = new Intent(activity, E5wifi_LoginActivity.class);
							activity.startActivity(inten);
							activity.finish();
						} else
							E5GPRS_MeltazoDialog.showMessageDialog(R.string.caozuoshibai);
					} else {
						// Characters 29 to 32 hold the sub-code, so the reply must be at least 33
						// characters long.
						String subCode = accept.substring(29, 33);
						if ("0224".equals(subCode)) {
							// Fills the shared nextTimingSwitch object in place, and the lines
							// below read it back.
							E5wifi_AcceptData.getNextStateTiming(accept, E5wifi_HostShowActivity.nextTimingSwitch);
							if (E5wifi_HostShowActivity.nextTimingSwitch.getOnoff().equals("1")) {
								E5wifi_HostShowActivity.showImageONOFF.setBackgroundResource(R.drawable.btn_show_on);
							} else {
								E5wifi_HostShowActivity.showImageONOFF.setBackgroundResource(R.drawable.btn_show_off);
							}
							// The first four characters of the next time are shown as hours and
							// minutes. For example, "0830" becomes "08:30".
							E5wifi_HostShowActivity.showTextTime.setText(E5wifi_HostShowActivity.nextTimingSwitch.getNextTime().subSequence(0, 2)
									+ ":" + E5wifi_HostShowActivity.nextTimingSwitch.getNextTime().subSequence(2, 4));
							// "F" shows the off label, "N" shows the on label, and any other value
							// leaves the label blank.
							if (E5wifi_HostShowActivity.nextTimingSwitch.getNextStateOnoff().equals("F")) {
								E5wifi_HostShowActivity.showTextkaiguan.setText(R.string.guanbi);
							} else if (E5wifi_HostShowActivity.nextTimingSwitch.getNextStateOnoff().equals("N")) {
								E5wifi_HostShowActivity.showTextkaiguan.setText(R.string.kaiqi);
							} else {
								E5wifi_HostShowActivity.showTextkaiguan.setText("");
							}
							E5wifi_HostShowActivity.showTextWeek.setText(E5GPRS_CGF.getNextWeek(E5wifi_HostShowActivity.nextTimingSwitch.getNextZhouji()));
							// A null value or "0" means there is no next timing, so the time text
							// is disabled.
							if (E5wifi_HostShowActivity.nextTimingSwitch.getNextTimingOnoff() != null
									&& ! E5wifi_HostShowActivity.nextTimingSwitch.getNextTimingOnoff().equals("0")) {
								E5wifi_HostShowActivity.showTextTime.setEnabled(true);
							} else {
								E5wifi_HostShowActivity.showTextTime.setEnabled(false);
							}
						} else if ("0210".equals(subCode)) {
							// Acts only when the switch failed. It flips the stored on/off value
							// and its image back.
							if (!E5wifi_AcceptData.getSwitch(accept)) {
								if (E5wifi_HostShowActivity.nextTimingSwitch.getOnoff().equals("1")) {
									E5wifi_HostShowActivity.nextTimingSwitch.setOnoff("0");
									E5wifi_HostShowActivity.showImageONOFF.setBackgroundResource(R.drawable.btn_show_off);
								} else {
									E5wifi_HostShowActivity.nextTimingSwitch.setOnoff("1");
									E5wifi_HostShowActivity.showImageONOFF.setBackgroundResource(R.drawable.btn_show_on);
								}
							}
						} else if ("0222".equals(subCode)) {
							// list and listChild are read by the same index, so list needs at
							// least as many rows as listChild.
							E5wifi_AcceptData.getChildSelectData(accept, E5wifi_HostListActivity.listChild);
							for (int i = 0; i < E5wifi_HostListActivity.listChild.size(); i++) {
								if (E5wifi_HostListActivity.listChild.get(i).getOnoff().equals("1")) {
									E5wifi_HostListActivity.list.get(i).slip.setCheck(true);
								} else {
									E5wifi_HostListActivity.list.get(i).slip.setCheck(false);
								}
								if (E5wifi_HostListActivity.listChild.get(i).getOnLine().equals("1")) {
									// Online rows hide the overlay. Offline rows show it with an
									// empty listener, which absorbs taps on that row.
									E5wifi_HostListActivity.list.get(i).itemChildLinearVisible.setVisibility(View.GONE);
								} else {
									E5wifi_HostListActivity.list.get(i).itemChildLinearVisible.setVisibility(View.VISIBLE);
									E5wifi_HostListActivity.list.get(i).itemChildLinearVisible.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
										}
									});
								}
							}
						} else if ("0213".equals(subCode)) {
							// On failure, the slip at numSlip is flipped back and a failure
							// message is shown.
							if (!E5wifi_AcceptData.getChildDevice(accept)) {
								if (E5wifi_HostListActivity.list.get(E5wifi_HostListActivity.numSlip).slip.getCheck()) {
									E5wifi_HostListActivity.list.get(E5wifi_HostListActivity.numSlip).slip.setCheck(false);
								} else {
									E5wifi_HostListActivity.list.get(E5wifi_HostListActivity.numSlip).slip.setCheck(true);
								}
								E5GPRS_MeltazoDialog.showMessageDialog(R.string.caozuoshibai);
							}
						}
					}
				}
				break;
			case 2:
				// Flips back whichever toggle kongjianNum names, then shows the text carried in
				// obj.
				if (kongjianNum == 1) {
					if (E5wifi_HostShowActivity.nextTimingSwitch.getOnoff().equals("1")) {
						E5wifi_HostShowActivity.nextTimingSwitch.setOnoff("0");
						E5wifi_HostShowActivity.showImageONOFF.setBackgroundResource(R.drawable.btn_show_off);
					} else {
						E5wifi_HostShowActivity.nextTimingSwitch.setOnoff("1");
						E5wifi_HostShowActivity.showImageONOFF.setBackgroundResource(R.drawable.btn_show_on);
					}
				} else if (kongjianNum == 2) {
					if (E5wifi_HostListActivity.list.get(E5wifi_HostListActivity.numSlip).slip.getCheck()) {
						E5wifi_HostListActivity.list.get(E5wifi_HostListActivity.numSlip).slip.setCheck(false);
					} else {
						E5wifi_HostListActivity.list.get(E5wifi_HostListActivity.numSlip).slip.setCheck(true);
					}
				}
				E5GPRS_MeltazoDialog.showUploading.close();
				E5GPRS_MeltazoDialog.showMessageDialog((String) message.obj);
				break;
			}
		}
	};

	/**
	 * Receives activity results through the static result method.
	 */
	public interface InterResult {
		abstract void result(int arg0, int arg1, Intent arg2);
	}

	/**
	 * Throws if inter has not been assigned.
	 */
	public static void result(int arg0, int arg1, Intent arg2) {
		inter.result(arg0, arg1, arg2);
	}
	
	/**
	 * Timeout handler for the show screen. It flips the on/off value and image back, like the
	 * kongjianNum == 1 branch.
	 */
	public static E5GPRS_MeltazoDialogCallback callback1 = new E5GPRS_MeltazoDialogCallback() {

		@Override
		public void timeOut() {
			if (E5wifi_HostShowActivity.nextTimingSwitch.getOnoff().equals("1")) {
				E5wifi_HostShowActivity.nextTimingSwitch.setOnoff("0");
				E5wifi_HostShowActivity.showImageONOFF.setBackgroundResource(R.drawable.btn_show_off);
			} else {
				E5wifi_HostShowActivity.nextTimingSwitch.setOnoff("1");
				E5wifi_HostShowActivity.showImageONOFF.setBackgroundResource(R.drawable.btn_show_on);
			}
		}
	};
	/**
	 * Timeout handler for the list. It flips the slip at numSlip back, like the kongjianNum == 2
	 * branch.
	 */
	public static E5GPRS_MeltazoDialogCallback callback2 = new E5GPRS_MeltazoDialogCallback() {

		@Override
		public void timeOut() {
			if (E5wifi_HostListActivity.list.get(E5wifi_HostListActivity.numSlip).slip.getCheck()) {
				E5wifi_HostListActivity.list.get(E5wifi_HostListActivity.numSlip).slip.setCheck(false);
			} else {
				E5wifi_HostListActivity.list.get(E5wifi_HostListActivity.numSlip).slip.setCheck(true);
			}
		}
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Back asks for confirmation, and the dialog cannot be cancelled. Other keys keep their
	// default handling.
	if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			new AlertDialog.Builder(this).setTitle(R.string.tishi).setMessage(R.string.ninquedingtuichuchengxuma)
			.setPositiveButton(R.string.queding, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Closes the connection before finishing, the same as the back text view does.
					E5GPRS_Net.getColse();
					finish();
				}
			}).setNegativeButton(R.string.quxiao, null).setCancelable(false).show();
			return true;
		}
	return super.onKeyDown(keyCode, event);
	}
}
