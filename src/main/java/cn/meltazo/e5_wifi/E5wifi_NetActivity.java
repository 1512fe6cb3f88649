/*
 * Lets the user pick a Wi-Fi network and password and sends them to a device over its access
 * point, then registers that device once the phone is back on Wi-Fi. The SSID and scan
 * capabilities arrive as intent extras, getSafeData turns the capabilities into auth and
 * encryption fields, and the config button sends a CS# line through E5GPRS_Net. Replies come back
 * through the handler: an SC# reply keeps the 12 characters after the prefix, closes the link and,
 * 25 seconds later, registers a connectivity receiver. When Wi-Fi connects, that receiver starts
 * an ID check or a login, and the 0003, 0001 and 0004 replies chain ID check, login and device add
 * before E5wifi_MainActivity opens.
 */
package cn.meltazo.e5_wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.meltazo.e5_gprs.E5GPRS_BaseActivity;
import cn.meltazo.e5_wifi.data.E5wifi_AcceptData;
import cn.meltazo.e5_wifi.data.E5wifi_SendData;
import cn.meltazo.e5_gprs.net.E5GPRS_Net;
import cn.meltazo.e5_gprs.sqlite.E5GPRS_PhotoTools;
import cn.meltazo.e5_gprs.util.E5GPRS_CG;
import cn.meltazo.e5_gprs.util.E5GPRS_CGF;
import cn.meltazo.e5_gprs.util.E5GPRS_MeltazoDialog;
import cn.meltazo.e5_gprs.util.E5GPRS_GShare;
import cn.meltazo.e5_gprs.util.E5GPRS_WifiAdmin;

import java.util.List;

public class E5wifi_NetActivity extends E5GPRS_BaseActivity {

	/** 标题栏 */
	private ImageView titleImageBack;
	private TextView titleTextTitle, titleTextSave;

	private EditText netEditPass;
	private TextView netTextWifi;
	private Button netBtnConfig;
	private ImageView netImageShowpass, netImageSelect;
	private E5GPRS_WifiAdmin mWifiAdmin;
	private List<ScanResult> listS;
	private ScanResult mScanResult;
	private ListView netListView;
	/**
	 * Holds the last CS# line built by the config button.
	 */
	private String data = "";
	String name = "";
	String safe = "";
	String[] safeString = { "OPEN", "WEP64", "WEP128", "WPA-PSK-TKIP",
			"WPA-PSK-CCMP", "WPA2-PSK-TKIP", "WPA2-PSK-CCMP", "WPA-PSK-AES",
			"WPA2-PSK-AES", "WEP" };
	String sa = "";
	/**
	 * Both stay "F" until getSafeData runs. onCreate calls it before any button can be pressed,
	 * and each row tap in the network list calls it again.
	 */
	String auth = "F", encry = "F";
	/**
	 * Filled from an SC# reply and copied into E5GPRS_CG.deviceID only after a successful 0001
	 * login reply.
	 */
	String mac = "";
	/** 网络状态监听是否已注册 */
	boolean isRegister = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_net_e5wifi);
		// 设置网络回调句柄
		E5GPRS_CG.context = this;
		E5GPRS_Net.handler = handler;
		findViews();
		listener();
		// The network picked on the list screen: its SSID and its scan capabilities.
		name = getIntent().getStringExtra("name");
		safe = getIntent().getStringExtra("safe");
		netTextWifi.setText(name);
		getSafeData(safe);
		mWifiAdmin = new E5GPRS_WifiAdmin(this);
		// Runs before the adapter is built, so the adapter sees the list already stripped of blank
		// SSIDs. The list stays hidden until netImageSelect is tapped.
		getAllNetWorkList();
		WifiAdapter adapter = new WifiAdapter(this);
		netListView.setAdapter(adapter);
		netListView.setVisibility(View.GONE);
	}

	/**
	 * 根据WIFI加密方式设置认证模式和加密类型
	 */
	private void getSafeData(String s) {
		// Maps a security label to the auth and encryption fields. "WPA2-PSK-TKIP" gives
		// WPA2PSK/TKIP. An open network's scan shows only "[ESS]", which gives OPEN. "WEP64"
		// matches no branch, so it gives WPAPSK/AES.
		if (s.indexOf("WPA-PSK") >= 0) {
			auth = "WPAPSK";
		} else if (s.indexOf("WPA2-PSK") >= 0) {
			auth = "WPA2PSK";
		} else if (s.indexOf("OPEN") >= 0 || s.equals("[ESS]")) {
			auth = "OPEN";
		} else if (s.indexOf("SHARED") >= 0) {
			auth = "SHARED";
		} else {
			auth = "WPAPSK";
		}
		// Any TKIP anywhere in the string wins, and the WPA-PSK test comes first. So
		// "[WPA-PSK-TKIP][WPA2-PSK-CCMP]" gives WPAPSK/TKIP even though WPA2 with CCMP is also
		// offered.
		if (s.indexOf("TKIP") >= 0) {
			encry = "TKIP";
		} else {
			encry = "AES";
		}
	}

	private void findViews() {
		// 标题栏
		titleImageBack = (ImageView) findViewById(R.id.titleImageBackE5wifi);
		titleTextTitle = (TextView) findViewById(R.id.titleTextTitleE5wifi);
		titleTextTitle.setText(R.string.appeizhi);
		titleTextSave = (TextView) findViewById(R.id.titleTextSaveE5wifi);

		netTextWifi = (TextView) findViewById(R.id.netTextWifi);
		netEditPass = (EditText) findViewById(R.id.netEditPass);
		netEditPass.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		netBtnConfig = (Button) findViewById(R.id.netBtnConfig);
		netImageShowpass = (ImageView) findViewById(R.id.netImageShowpass);
		// The tag records whether the password is shown. It must start as a Boolean because the
		// click listener casts it.
		netImageShowpass.setTag(false);
		netListView = (ListView) findViewById(R.id.netListView);
		netImageSelect = (ImageView) findViewById(R.id.netImageSelect);
	}

	private void listener() {
		titleImageBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Same cleanup as the back key in onKeyDown: forget the device id, drop the
				// pictures, close the connection and return to E5wifi_APDirectionsActivity.
				E5GPRS_GShare.getClearDeviceID(E5wifi_NetActivity.this);
				E5GPRS_PhotoTools.getDeleteAll();
				E5GPRS_Net.getColse();
				Intent intent = new Intent(E5wifi_NetActivity.this,
						E5wifi_APDirectionsActivity.class);
				startActivity(intent);
				finish();
			}
		});

		// AP模式下发送的数据CS#SSID#PASSWORD#AUTHMODE#ENCRYPTYPE#\r\n
		netBtnConfig.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String ssid = netTextWifi.getText().toString();
				String password = netEditPass.getText().toString();
				// auth and encry come from getSafeData. For example, SSID "Home" with "[WPA2-PSK-CCMP]"
				// and password "abc" gives "CS#Home#abc#WPA2PSK#AES#\r\n".
				data = "CS#" + ssid + "#" + password + "#" + auth + "#"
						+ encry + "#" + "\r\n";
				// Nothing in this listener closes the dialog. Case 2 and the failed 0001 and 0004
				// branches of the handler do.
				E5GPRS_MeltazoDialog.showUploading.show(50000);
				// Goes to the access point address and port kept in E5GPRS_CG. The reply text is
				// handled in case 1 of the handler.
				E5GPRS_Net.getStartConfig(E5GPRS_CG.apIp, E5GPRS_CG.apPort, data);
			}
		});

		netImageShowpass.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if ((Boolean) netImageShowpass.getTag()) {
					netImageShowpass
							.setBackgroundResource(R.drawable.show_pass_default);
					netImageShowpass.setTag(false);
					netEditPass
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
				} else {
					netImageShowpass
							.setBackgroundResource(R.drawable.show_pass_choose);
					netImageShowpass.setTag(true);
					netEditPass
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
				}
				// Swapping the transformation method moves the cursor, so it is put back at the
				// end of the text.
				CharSequence text = netEditPass.getText();
				if (text instanceof Spannable) {
					Spannable spanText = (Spannable) text;
					Selection.setSelection(spanText, text.length());
				}
			}
		});

		netImageSelect.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// listS is null or empty when the scan gave nothing usable. On Android 6 and
				// later, scan results need location turned on, so that is where the GPS hint
				// appears; older versions show nothing.
				if (listS != null && listS.size() > 0) {
					netListView.setVisibility(View.VISIBLE);

				} else {
					// 提示打开gps
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						Toast.makeText(E5wifi_NetActivity.this,
								R.string.opengps, Toast.LENGTH_LONG).show();
					}
				}
			}
		});
	}

	// ---------------------------------------------------------------------------------
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// A reply starting with SC# follows the CS# config. Any other text is read as a frame
			// whose four-character type sits at index 5 to 8, so "ABCDE0001..." gives head "0001".
			case 1: {
				String data = (String) msg.obj;
				if ("SC#".equals(data.substring(0, 3))) {
					// Takes the 12 characters at index 3 to 14. They are kept until a login
					// succeeds and then become the device ID.
					mac = data.substring(3, 15);
					// 关闭连接，延时后再监听网络连接
					E5GPRS_Net.getColse();
					// After 25000 ms runnalbe posts message 10, which registers
					// connectionReceiver. Nothing reacts to a Wi-Fi change before then.
					handler.postDelayed(runnalbe, 25000);
				} else {
					String head = data.substring(5, 9);
					// A valid ID goes straight to login. An invalid one is replaced by a new
					// random ID, saved, and checked again, so this branch can repeat.
					if (head.equals("0003")) {
						// 判断APPID是否有效
						if (E5wifi_AcceptData.getIdIsTrue(data)) {
							// 有效，发送登录协议
							E5GPRS_Net.getSend(E5wifi_SendData.getLogin(E5GPRS_CG.ID));
						} else {
							// 无效，获取新的APPID
							E5GPRS_CG.ID = E5GPRS_CGF.getRandomID();
							E5GPRS_GShare.setAppID(E5wifi_NetActivity.this, E5GPRS_CG.ID);
							E5GPRS_PhotoTools.getInitPic();
							E5GPRS_Net.getStart(E5wifi_SendData.getIdIsTrue(E5GPRS_CG.ID));
						}
					}

					// Answers the add-device request that the 0001 branch sends after a successful
					// login.
					if (head.equals("0004")) {
						if (E5wifi_AcceptData.getAddDevice(data)) {
							// 添加设备成功
							E5GPRS_GShare.setDeviceID(E5wifi_NetActivity.this,
									E5GPRS_CG.deviceID);
							Intent intent = new Intent(
									E5wifi_NetActivity.this,
									E5wifi_MainActivity.class);
							Bundle bundle = new Bundle();
							bundle.putInt("SendLogin", 2);
							intent.putExtras(bundle);
							startActivity(intent);
							finish();
						} else {
							// 添加设备失败
							E5GPRS_MeltazoDialog.showUploading.close();
							E5GPRS_GShare.getClearDeviceID(E5wifi_NetActivity.this);
							E5GPRS_PhotoTools.getDeleteAll();
							E5GPRS_Net.getColse();
							E5GPRS_MeltazoDialog
									.showMessageDialog(R.string.tianjiashebeishibai);
						}
						// Leaves the switch so a 0004 frame is never also tested as 0001.
						break;
					}
					// On success, add-device is sent with the mac from the SC# reply. If no SC#
					// reply arrived in this activity, mac is still empty.
					if (head.equals("0001")) {
						if (E5wifi_AcceptData.getLogin(data)) {
							// 登录成功
							// 设备ID赋值
							E5GPRS_CG.deviceID = mac;
							// 发送添加设备协议
							E5GPRS_Net.getSend(E5wifi_SendData.getAddDevice(E5GPRS_CG.ID,
									E5GPRS_CG.deviceID));
						} else {
							// 登录失败
							E5GPRS_MeltazoDialog.showUploading.close();
							// 清空设备ID
							E5GPRS_GShare.getClearDeviceID(E5wifi_NetActivity.this);
							E5GPRS_PhotoTools.getDeleteAll();
							E5GPRS_Net.getColse();
							E5GPRS_MeltazoDialog
									.showMessageDialog(R.string.caozuoshibai);
						}
					}
				}
			}
				break;

			// Carries an error text in msg.obj. The uploading dialog opened by the config button
			// is closed before the text is shown.
			case 2: {
				E5GPRS_MeltazoDialog.showUploading.close();
				E5GPRS_MeltazoDialog.showMessageDialog((String) msg.obj);
			}
				break;
			// Registration happens only here, on the handler. isRegister records it so onDestroy
			// unregisters only a receiver that is still registered.
			case 10:
				IntentFilter intentFilter = new IntentFilter();
				intentFilter
						.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
				registerReceiver(connectionReceiver, intentFilter);
				isRegister = true;
				break;
			}

		}
	};

	// 延时注册网络状态监听
	Runnable runnalbe = new Runnable() {
		@Override
		public void run() {
			// Posts message 10 instead of registering directly, so registration stays in one place
			// on the handler.
			Message message = new Message();
			message.what = 10;
			handler.sendMessage(message);
			handler.removeCallbacks(runnalbe);
		}
	};

	/**
	 * Runs on each connectivity change while registered. It acts only once Wi-Fi is CONNECTED and
	 * then unregisters itself, so the login chain starts once per registration.
	 */
	BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
		@SuppressWarnings("deprecation")
		public void onReceive(Context context, Intent intent) {

			ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo wifiNetInfo = connectMgr
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (wifiNetInfo != null) {
				if (wifiNetInfo.getState() == NetworkInfo.State.CONNECTED) {
					// 有网络
					Log.i("tag", "connect");
					// 登录
					if (E5GPRS_GShare.getAppID(E5wifi_NetActivity.this) == null) {
						E5GPRS_CG.ID = E5GPRS_CGF.getRandomID();
						E5GPRS_GShare.setAppID(E5wifi_NetActivity.this, E5GPRS_CG.ID);
						E5GPRS_PhotoTools.getInitPic();
						E5GPRS_Net.getStart(E5wifi_SendData.getIdIsTrue(E5GPRS_CG.ID));
					} else {
						System.out.println("-------------->有APPID");
						E5GPRS_CG.ID = E5GPRS_GShare
								.getAppID(E5wifi_NetActivity.this);
						E5GPRS_Net.getStart(E5wifi_SendData.getLogin(E5GPRS_CG.ID));
					}
					// Clearing isRegister after unregistering keeps onDestroy from unregistering a
					// second time, which Android rejects with IllegalArgumentException.
					if (connectionReceiver != null) {
						unregisterReceiver(connectionReceiver);
						isRegister = false;
					}
				} else {
					// 没有网络
					Log.i("tag", "unconnect");
				}
			}
		}
	};

	/**
	 * Rows read listS directly, so the removals in getAllNetWorkList show here. The view fields
	 * hold only the row built most recently.
	 */
	class WifiAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		// 控件
		private LinearLayout adapter_wifiname_linear;
		private TextView adapter_wifiname_name;
		private ImageView adapter_wifiname_lock, adapter_wifiname_wifi;

		public WifiAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			// Zero rows when the scan returned null.
			return listS == null ? 0 : listS.size();
		}

		public Object getItem(int position) {
			return listS.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A fresh row is inflated on every call; convertView is never reused.
			convertView = mInflater.inflate(R.layout.adapter_wifi_name_e5wifi,
					null);
			adapter_wifiname_linear = (LinearLayout) convertView
					.findViewById(R.id.adapter_wifiname_linear);
			adapter_wifiname_name = (TextView) convertView
					.findViewById(R.id.adapter_wifiname_name);
			adapter_wifiname_lock = (ImageView) convertView
					.findViewById(R.id.adapter_wifiname_lock);
			adapter_wifiname_wifi = (ImageView) convertView
					.findViewById(R.id.adapter_wifiname_wifi);

			adapter_wifiname_linear.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					netTextWifi.setText(listS.get(position).SSID);
					// Picking a row replaces the SSID shown and recomputes auth and encry, so the
					// next CS# line uses this network's security.
					getSafeData(listS.get(position).capabilities);
					netListView.setVisibility(View.GONE);
				}
			});

			adapter_wifiname_name.setText(listS.get(position).SSID);

			// 设置是否有锁
			if (listS.get(position).capabilities.equals("[ESS]")) {
				adapter_wifiname_lock.setVisibility(View.GONE);
			} else {
				adapter_wifiname_lock.setVisibility(View.VISIBLE);
			}
			// level is a negative dBm value, so its absolute value grows as the signal weakens.
			// -45 gives icon4, -55 icon3, -70 icon2, -90 icon1 and -105 icon0.
			if (Math.abs(listS.get(position).level) > 100) {
				adapter_wifiname_wifi.setImageDrawable(getResources()
						.getDrawable(R.drawable.wifi_icon0));
			} else if (Math.abs(listS.get(position).level) > 80) {
				adapter_wifiname_wifi.setImageDrawable(getResources()
						.getDrawable(R.drawable.wifi_icon1));
			} else if (Math.abs(listS.get(position).level) > 60) {
				adapter_wifiname_wifi.setImageDrawable(getResources()
						.getDrawable(R.drawable.wifi_icon2));
			} else if (Math.abs(listS.get(position).level) > 50) {
				adapter_wifiname_wifi.setImageDrawable(getResources()
						.getDrawable(R.drawable.wifi_icon3));
			} else {
				adapter_wifiname_wifi.setImageDrawable(getResources()
						.getDrawable(R.drawable.wifi_icon4));
			}

			// Only the last row gets the wifi_3 background; the others keep the layout's own.
			if (position + 1 == listS.size()) {
				adapter_wifiname_linear
						.setBackgroundResource(R.drawable.wifi_3);
			}
			return convertView;
		}
	}

	public void getAllNetWorkList() {
		mWifiAdmin.startScan();
		mWifiAdmin.openWifi();
		listS = mWifiAdmin.getWifiList();

		if (listS != null) {
			for (int i = 0; i < listS.size(); i++) {
				mScanResult = listS.get(i);
				// Blank SSIDs are removed in place, and i-- makes the loop recheck the index the
				// next entry just moved into. With SSIDs "", "" and "A", both blanks go and only
				// "A" remains.
				if (listS.get(i).SSID.trim().equals("")) {
					listS.remove(i);
					i--;
				}
			}

		} else {
			// 提示打开WIFI
			Toast.makeText(this, R.string.qingkaiqishoujiwifi, Toast.LENGTH_LONG).show();
		}
	}

	// 离开界面时取消延时注册，注销未触发的网络状态监听
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels a pending 25-second wait and any unhandled message 10, so no receiver is
		// registered after this activity is gone.
		handler.removeCallbacks(runnalbe);
		handler.removeMessages(10);
		if (isRegister) {
			unregisterReceiver(connectionReceiver);
		}
	}

	/******************* 监听 ********************************/

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back clears the device id and pictures and closes the connection. Other keys keep their
		// default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			E5GPRS_GShare.getClearDeviceID(E5wifi_NetActivity.this);
			E5GPRS_PhotoTools.getDeleteAll();
			E5GPRS_Net.getColse();
			Intent intent = new Intent(this, E5wifi_APDirectionsActivity.class);
			startActivity(intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
