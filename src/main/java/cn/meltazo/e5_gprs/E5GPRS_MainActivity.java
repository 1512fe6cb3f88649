/*
 * Hosts the main screen: three fragments switched from a side drawer, and a static handler that
 * turns network replies into updates on the host display and socket list screens. onCreate shows
 * the fragment chosen by the num extra and, when started from login with SendLogin 2, asks for
 * switch and next-timing state. handle reads each reply's code, closes the progress dialog and
 * writes results straight into static fields of E5GPRS_HostShowActivity and
 * E5GPRS_HostListActivity, so those screens must have set them up first. kongjianNum and
 * E5GPRS_HostListActivity.numSlip record which control started the pending request, so errors and
 * the timeout callbacks can flip that control.
 */
package cn.meltazo.e5_gprs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class E5GPRS_MainActivity extends E5GPRS_BaseFragmentActivity implements View.OnClickListener {

	public static DrawerLayout mDrawerLayout;
	Fragment[] mFragments;
	private LinearLayout linear;
	private TextView text1,text2,text3;
	/**
	 * Receiver used by result(); it must be assigned before result() is called.
	 */
	static InterResult inter;
	public static int kongjianNum=0;//控件记录  0代表本机控件，1代表2寸屏打开下一轮定时时间按钮被按，2代表主机列表页面插座开关被按下
	int num = 0,SendLogin=0;
	/**
	 * Kept static so the static handler can start the login screen and finish this one.
	 */
	private static Activity activity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_e5gprs);
		activity=E5GPRS_MainActivity.this;
		E5GPRS_Net.handler=handle;
		findViews();
		mFragments = new Fragment[5];
		mFragments[0] = getSupportFragmentManager().findFragmentById(R.id.fragmentHost);
		mFragments[1] = getSupportFragmentManager().findFragmentById(R.id.fragmentTiming);
		mFragments[2] = getSupportFragmentManager().findFragmentById(R.id.fragmentMore);

	// num picks the visible fragment and must be 0, 1 or 2, since only those slots are filled;
	// SendLogin 2 comes from the login screen after a device was added.
	if (getIntent().getExtras() == null) {
			num = 0;
			SendLogin=0;
		} else {
			num = getIntent().getExtras().getInt("num", 0);
			SendLogin=getIntent().getExtras().getInt("SendLogin");
		}
		// All three are hidden before one is shown, so exactly one fragment is visible; onClick
		// repeats the same pattern.
		getSupportFragmentManager().beginTransaction().hide(mFragments[0])
				.hide(mFragments[1]).hide(mFragments[2])
				.show(mFragments[num]).commit();
		
		text1.setOnClickListener(this);
		text2.setOnClickListener(this);
		text3.setOnClickListener(this);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
				Gravity.START);
		mDrawerLayout
				.setDrawerListener(new DrawerLayout.DrawerListener() {
					@Override
					public void onDrawerStateChanged(int arg0) {
						// 滑动状态改变的时候
						Log.d("David", "onDrawerStateChanged arg0 = " + arg0);
					}
					@Override
					public void onDrawerSlide(
							View arg0, float arg1) {
						// 侧滑菜单滑动的过程
						Log.d("David", "onDrawerSlide arg1 = " + arg1);
					}
					@Override
					public void onDrawerOpened(
							View arg0) {
						// 侧滑菜单打开的时候回调此方法
						Log.d("David", "onDrawerOpened");
					}
					@Override
					public void onDrawerClosed(
							View arg0) {
						// 侧滑菜单关闭的时候回调此方法
						Log.d("David", "onDrawerClosed");
					} 
				}); 
		
		//展示进度条
		E5GPRS_MeltazoDialog.showUploading.show(E5GPRS_CG.outTime);
		// The progress dialog above is shown on every start, but a request follows only when
		// SendLogin is 2.
		if(SendLogin==2){
			E5GPRS_Net.getSend(E5wifi_SendData.getSwitchAndNextTiming(E5GPRS_CG.ID,E5GPRS_CG.deviceID));
		}
	}
	
	private void findViews() {
		text1=(TextView) findViewById(R.id.text1);
		text2=(TextView) findViewById(R.id.text2);
		text3=(TextView) findViewById(R.id.text3);
		TextView back_b11_tv=(TextView)findViewById(R.id.back_b11_tv);
		linear=(LinearLayout)findViewById(R.id.linear);
		// An empty listener makes the layout clickable, so taps on it are consumed and do not
		// reach views underneath.
		linear.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
			}});
		
		back_b11_tv.setOnClickListener(new View.OnClickListener(){//退出
			@Override
			public void onClick(View v) {
				E5GPRS_Net.getColse();
				finish();
			}});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.text1) {
			// Reset so that a later error message flips no control.
			kongjianNum=0;
			mDrawerLayout.closeDrawers();
			getSupportFragmentManager().beginTransaction().hide(mFragments[0])
					.hide(mFragments[1]).hide(mFragments[2])
					.show(mFragments[0]).commit();
			// Points network replies back at handle before the request below, since
			// E5GPRS_Net.handler is a shared static field.
			E5GPRS_Net.handler=handle;
			E5GPRS_HostFragment.pager.setCurrentItem(0);
			E5GPRS_MeltazoDialog.showUploading.show(E5GPRS_CG.outTime);
			E5GPRS_Net.getSend(E5wifi_SendData.getSwitchAndNextTiming(E5GPRS_CG.ID,E5GPRS_CG.deviceID));
		} else if (v.getId() == R.id.text2) {
			mDrawerLayout.closeDrawers();
			getSupportFragmentManager().beginTransaction().hide(mFragments[0])
			.hide(mFragments[1]).hide(mFragments[2])
			.show(mFragments[1]).commit();
		} else if (v.getId() == R.id.text3) {
			mDrawerLayout.closeDrawers();
			getSupportFragmentManager().beginTransaction().hide(mFragments[0])
			.hide(mFragments[1]).hide(mFragments[2])
			.show(mFragments[2]).commit();
		}
	}
	/**
	 * 返回处理
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("-------->MainActivity");
		// Forwards every result to E5GPRS_HostListActivity.setResult; the super call afterwards
		// keeps the default dispatch.
		E5GPRS_HostListActivity.setResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	public static  void result(int requestCode, int resultCode, Intent data){
		inter.result(requestCode, resultCode, data);
	}
	
	public interface InterResult{
		public void result(int requestCode, int resultCode, Intent data);
	}
	
	public static Handler handle=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					String accept=(String)msg.obj;
					// Characters 5 to 8 hold the reply code; login replies are handled before the
					// progress dialog is closed, because a successful login immediately sends the
					// next request.
					String acceptCode=accept.substring(5, 9);
					
					if(acceptCode.equals("0001")){//登录
						if(E5wifi_AcceptData.getLogin(accept)){
							E5GPRS_Net.getSend(E5wifi_SendData.getSwitchAndNextTiming(E5GPRS_CG.ID,E5GPRS_CG.deviceID));
						}else{
							E5GPRS_MeltazoDialog.showUploading.close();
							E5GPRS_MeltazoDialog.showMessageDialog(R.string.peizhishibaiqingchongxinpeizhi);
						}
						return;
					}
					
					// Every reply past this point ends the pending request, so the dialog is
					// closed once here.
					E5GPRS_MeltazoDialog.showUploading.close();
					if(acceptCode.equals("0005")){ //删除设备
						if(E5wifi_AcceptData.getDeleteDevice(accept)){
							//退出
							E5GPRS_Net.getColse();
							// After a device is deleted, the saved device ID and photo data are
							// cleared and the login screen replaces this one.
							E5GPRS_GShare.getClearDeviceID(activity);
							E5GPRS_PhotoTools.getDeleteAll();
							
							Intent intent = new Intent(activity,E5GPRS_LoginActivity.class);
							activity.startActivity(intent);
							activity.finish();
						}else{
							E5GPRS_MeltazoDialog.showMessageDialog(R.string.caozuoshibai);;
						}
						return;
					}
					
					// Characters 29 to 32 hold a second code that selects the payload type; the
					// reply must be at least 33 characters long.
					String strcode = accept.substring(29, 33);
					//获取下一状态定时信息
					if ("0224".equals(strcode)) {
						// Fills nextTimingSwitch from the reply, then mirrors it into the views:
						// onoff "1" shows the on image, anything else the off image.
						E5wifi_AcceptData.getNextStateTiming(accept, E5GPRS_HostShowActivity.nextTimingSwitch);
						if(E5GPRS_HostShowActivity.nextTimingSwitch.getOnoff().equals("1")){//开
							E5GPRS_HostShowActivity.showImageONOFF.setBackgroundResource(R.drawable.btn_show_on);
						}else{//关
							E5GPRS_HostShowActivity.showImageONOFF.setBackgroundResource(R.drawable.btn_show_off);
						}
						// The next time is four characters, hours then minutes, so "0730" is shown
						// as "07:30".
						E5GPRS_HostShowActivity.showTextTime.setText(E5GPRS_HostShowActivity.nextTimingSwitch.getNextTime().subSequence(0, 2)
								+":"+E5GPRS_HostShowActivity.nextTimingSwitch.getNextTime().subSequence(2, 4));
						if(E5GPRS_HostShowActivity.nextTimingSwitch.getNextStateOnoff().equals("F")){//F关
							E5GPRS_HostShowActivity.showTextkaiguan.setText(R.string.guanbi);
						}else if(E5GPRS_HostShowActivity.nextTimingSwitch.getNextStateOnoff().equals("N")){//N开
							E5GPRS_HostShowActivity.showTextkaiguan.setText(R.string.kaiqi);
						}else{//非F非N
							E5GPRS_HostShowActivity.showTextkaiguan.setText("");
						}
						E5GPRS_HostShowActivity.showTextWeek.setText(E5GPRS_CGF.getNextWeek(E5GPRS_HostShowActivity.nextTimingSwitch.getNextZhouji()));
						// The time text is disabled when no next timing is set, that is when its
						// flag is null or "0".
						if(E5GPRS_HostShowActivity.nextTimingSwitch.getNextTimingOnoff()==null||E5GPRS_HostShowActivity.nextTimingSwitch.getNextTimingOnoff().equals("0")){
							E5GPRS_HostShowActivity.showTextTime.setEnabled(false);
						}else{
							E5GPRS_HostShowActivity.showTextTime.setEnabled(true);
						}
						return;
					} 
					//查询2寸屏幕上开关状态
					if("0210".equals(strcode)){
						boolean isRun=E5wifi_AcceptData.getSwitch(accept);
						// A false result flips onoff between "1" and "0" and swaps the image to
						// match; a true result leaves the display as it is.
						if(!isRun){
							if (E5GPRS_HostShowActivity.nextTimingSwitch.getOnoff().equals("1")) {
								E5GPRS_HostShowActivity.nextTimingSwitch.setOnoff("0");
								E5GPRS_HostShowActivity.showImageONOFF.setBackgroundResource(R.drawable.btn_show_off);
							} else {
								E5GPRS_HostShowActivity.nextTimingSwitch.setOnoff("1");
								E5GPRS_HostShowActivity.showImageONOFF.setBackgroundResource(R.drawable.btn_show_on);
							}
						}
						return;
					} 
					//查开关状态插座
					if("0222".equals(strcode)){
						// listChild is refilled from the reply and list is read at the same index,
						// so list needs at least as many items as listChild.
						E5wifi_AcceptData.getChildSelectData(accept, E5GPRS_HostListActivity.listChild);
						for(int i=0;i<E5GPRS_HostListActivity.listChild.size();i++){
							// onoff "1" checks the slider; an online value other than "1" shows
							// the offline overlay.
							if(E5GPRS_HostListActivity.listChild.get(i).getOnoff().equals("1")){
								E5GPRS_HostListActivity.list.get(i).slip.setCheck(true);
							}else{
								E5GPRS_HostListActivity.list.get(i).slip.setCheck(false);
							}
							if(E5GPRS_HostListActivity.listChild.get(i).getOnLine().equals("1")){//在线
								E5GPRS_HostListActivity.list.get(i).itemChildLinearVisible.setVisibility(View.GONE);
							}else{//不在线
								E5GPRS_HostListActivity.list.get(i).itemChildLinearVisible.setVisibility(View.VISIBLE);
								// The empty listener makes the overlay clickable, so it swallows
								// taps on the offline item.
								E5GPRS_HostListActivity.list.get(i).itemChildLinearVisible.setOnClickListener(new View.OnClickListener(){
									@Override
									public void onClick(View arg0) {
									}
								});
							}
						}
						return;
					}
					//插座控制
					if ("0213".equals(strcode)) {
						// On failure the slider at numSlip is flipped to its other state and a
						// failure dialog is shown.
						if(!E5wifi_AcceptData.getChildDevice(accept)){
							if (E5GPRS_HostListActivity.list.get(E5GPRS_HostListActivity.numSlip).slip.getCheck()) {
								E5GPRS_HostListActivity.list.get(E5GPRS_HostListActivity.numSlip).slip.setCheck(false);
							} else {
								E5GPRS_HostListActivity.list.get(E5GPRS_HostListActivity.numSlip).slip.setCheck(true);
							}
							E5GPRS_MeltazoDialog.showMessageDialog(R.string.caozuoshibai);
						}
						return;
					}
					
					break;
				case 2:
					// what 2 carries error text; kongjianNum picks the control to flip: 1 the host
					// display switch, 2 the socket slider at numSlip, 0 none.
					if(kongjianNum==1){//2寸屏幕主机开关（定时开关）
						if (E5GPRS_HostShowActivity.nextTimingSwitch.getOnoff().equals("1")) {
							E5GPRS_HostShowActivity.nextTimingSwitch.setOnoff("0");
							E5GPRS_HostShowActivity.showImageONOFF.setBackgroundResource(R.drawable.btn_show_off);
						} else {
							E5GPRS_HostShowActivity.nextTimingSwitch.setOnoff("1");
							E5GPRS_HostShowActivity.showImageONOFF.setBackgroundResource(R.drawable.btn_show_on);
						}
					}else if(kongjianNum==2){//插座
						if(E5GPRS_HostListActivity.list.get(E5GPRS_HostListActivity.numSlip).slip.getCheck()){
							E5GPRS_HostListActivity.list.get(E5GPRS_HostListActivity.numSlip).slip.setCheck(false);
						}else{
							E5GPRS_HostListActivity.list.get(E5GPRS_HostListActivity.numSlip).slip.setCheck(true);
						}
					}
					E5GPRS_MeltazoDialog.showUploading.close();
					E5GPRS_MeltazoDialog.showMessageDialog((String)msg.obj);
					break;
			}
		};
	};
	
	/**
	 * Timeout callback: flips the host display switch exactly as an error with kongjianNum 1 does.
	 */
	public static E5GPRS_MeltazoDialogCallback callback1=new E5GPRS_MeltazoDialogCallback() {
		@Override
		public void timeOut() {
			if (E5GPRS_HostShowActivity.nextTimingSwitch.getOnoff().equals("1")) {
				E5GPRS_HostShowActivity.nextTimingSwitch.setOnoff("0");
				E5GPRS_HostShowActivity.showImageONOFF.setBackgroundResource(R.drawable.btn_show_off);
			} else {
				E5GPRS_HostShowActivity.nextTimingSwitch.setOnoff("1");
				E5GPRS_HostShowActivity.showImageONOFF.setBackgroundResource(R.drawable.btn_show_on);
			}
		}
	};
	
	/**
	 * Timeout callback: flips the socket slider at numSlip, matching an error with kongjianNum 2.
	 */
	public static E5GPRS_MeltazoDialogCallback callback2=new E5GPRS_MeltazoDialogCallback() {
		@Override
		public void timeOut() {
			if(E5GPRS_HostListActivity.list.get(E5GPRS_HostListActivity.numSlip).slip.getCheck()){
				E5GPRS_HostListActivity.list.get(E5GPRS_HostListActivity.numSlip).slip.setCheck(false);
			}else{
				E5GPRS_HostListActivity.list.get(E5GPRS_HostListActivity.numSlip).slip.setCheck(true);
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks for confirmation instead of leaving; only the positive button closes the
		// connection and finishes, and setCancelable(false) keeps back or an outside tap from
		// dismissing the dialog.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			new AlertDialog.Builder(E5GPRS_MainActivity.this).setTitle(R.string.tishi).setMessage(R.string.ninquedingtuichuchengxuma)
			.setPositiveButton(R.string.queding, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					E5GPRS_Net.getColse();
					finish();
				}
			}).setNegativeButton(R.string.quxiao, null).setCancelable(false).show(); 
			// Returning true stops the default back handling, which would finish the activity at
			// once.
			return true;
		}
		// Other keys keep their default handling.
		return super.onKeyDown(keyCode, event);
	}
}
