/*
 * Collects the password for a Wi-Fi network picked on the list screen and sends it to the device
 * as a CS# command through E5GPRS_Net, whose replies come back to this screen's handler. A reply
 * starting with SC# supplies the device MAC and closes the link. Twenty-five seconds later a
 * connectivity receiver is registered, and when Wi-Fi reports connected it opens a new session
 * with either an ID check or a login. Replies then chain by type code: 0003 (ID check) leads to
 * login, 0001 (login) leads to adding the device, and a successful 0004 (add) opens the main
 * screen. A failed login or add clears the saved device ID and photos and closes the link.
 */
package cn.meltazo.e5_gprs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.meltazo.e5_wifi.data.E5wifi_AcceptData;
import cn.meltazo.e5_wifi.data.E5wifi_SendData;
import cn.meltazo.e5_gprs.net.E5GPRS_Net;
import cn.meltazo.e5_gprs.sqlite.E5GPRS_PhotoTools;
import cn.meltazo.e5_gprs.util.E5GPRS_CG;
import cn.meltazo.e5_gprs.util.E5GPRS_CGF;
import cn.meltazo.e5_gprs.util.E5GPRS_MeltazoDialog;
import cn.meltazo.e5_gprs.util.E5GPRS_GShare;

public class E5GPRS_NetActivity extends E5GPRS_BaseActivity{

	private ImageView titleImageBack,netImageShowpass;
	private TextView titleTextTitle,titleTextSave,netTextWifi;
	private EditText netEditPass;
	private Button netBtnConfig;

	private String data="";
	String name="";
	String safe="";
	String[] safeString={"OPEN","WEP64","WEP128","WPA-PSK-TKIP","WPA-PSK-CCMP","WPA2-PSK-TKIP","WPA2-PSK-CCMP",
			"WPA-PSK-AES","WPA2-PSK-AES","WEP"};
	String sa="";
	String auth="";
	/**
	 * Default only; getSafeData overwrites it from the chosen network's capabilities before any
	 * send.
	 */
	String encry="AES";
	String mac="";
	boolean isRegister=false;//网络变化广播是否已注册
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_net_e5gprs);

		// Hands this screen's handler to E5GPRS_Net before anything is sent, so messages posted to
		// that field arrive in handleMessage below.
		E5GPRS_CG.context=E5GPRS_NetActivity.this;
		E5GPRS_Net.handler=handler;
		findViews();
		listener();

		// Needs the "name" and "safe" extras put by the list screen; without extras getExtras
		// returns null and this line throws.
		name=getIntent().getExtras().getString("name");
		safe=getIntent().getExtras().getString("safe");
		System.out.println("加密方式"+safe);
		netTextWifi.setText(name);
		// safe is the raw scan capabilities, e.g. "[WPA2-PSK-CCMP][ESS]": the first "]" is at 14,
		// so substring(1,14) keeps only "WPA2-PSK-CCMP" from the first bracket group.
		int index1=safe.indexOf("]");
		safe=safe.substring(1, index1);

		// A mixed group such as "WPA-PSK-TKIP+CCMP" is cut at '+' to "WPA-PSK-TKIP", so it is sent
		// as TKIP.
		int index2=safe.indexOf("+");
		if(index2!=-1){
			safe=safe.substring(0, index2);
		}

		//解析加密参数
		getSafeData(safe);
	}
	/*
	 * s:加密参数
	 * 目的：解析加密参数
	 */
	private void getSafeData(String s) {
		// "WPA-PSK" is not a substring of "WPA2-PSK", so the order of these tests does not matter.
		// An open network's scan shows only "[ESS]", so "ESS" here is OPEN. Anything unrecognised,
		// WEP included, falls back to WPAPSK.
		if(s.indexOf("WPA-PSK")>=0){
			auth="WPAPSK";
		}else if(s.indexOf("WPA2-PSK")>=0){
			auth="WPA2PSK";
		}else if(s.indexOf("OPEN")>=0||s.equals("ESS")){
			auth="OPEN";
		}else if(s.indexOf("SHARED")>=0){
			auth="SHARED";
		}else{
			auth="WPAPSK";
		}

		// TKIP only when the kept group names it; CCMP, WEP and open groups all send AES. E.g.
		// "WPA2-PSK-CCMP" gives auth WPA2PSK and encry AES.
		if(s.indexOf("TKIP")>=0){
			encry="TKIP";
		}else{
			encry="AES";
		}
	}
	/*
	 * 目的：控件初始化
	 */
	private void findViews() {
		titleImageBack=(ImageView) findViewById(R.id.titleImageBack);
		titleTextTitle=(TextView) findViewById(R.id.titleTextTitle);
		titleTextTitle.setText(R.string.appeizhi);
		titleTextSave=(TextView) findViewById(R.id.titleTextSave);
		netTextWifi=(TextView) findViewById(R.id.netTextWifi);
		netEditPass=(EditText) findViewById(R.id.netEditPass);
		netEditPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
		netBtnConfig=(Button) findViewById(R.id.netBtnConfig);
		netImageShowpass=(ImageView) findViewById(R.id.netImageShowpass);
		// The tag holds the show-password state (false = masked, matching the line above); the
		// click handler casts it to Boolean, so it must be set before any click.
		netImageShowpass.setTag(false);
	}
	/*
	 * 目的：控件监听事件
	 */
	private void listener() {
		titleImageBack.setOnClickListener(new View.OnClickListener() {//返回按钮
			@Override
			public void onClick(View v) {
				// Drops the saved device ID and photos and closes the link before returning to the
				// network list.
				E5GPRS_GShare.getClearDeviceID(E5GPRS_NetActivity.this);
				E5GPRS_PhotoTools.getDeleteAll();
				E5GPRS_Net.getColse();
				Intent intent=new Intent(E5GPRS_NetActivity.this,E5GPRS_NetListActivity.class);
				startActivity(intent);
				finish();
			}
		});
		netBtnConfig.setOnClickListener(new View.OnClickListener() {//配置按钮
			@Override
			public void onClick(View v) {
				//名字和密码
				String name_config=netTextWifi.getText().toString();
				String pass_config=netEditPass.getText().toString();
				System.out.println("用户名："+name_config);
				//发送到设备的协议字符串：CS#WIFI名称#WIFI密码#安全协议#加密协议#
				data="CS#"+name_config+"#"+pass_config+"#"+auth+"#"+encry+"#"+"\r\n";
				// Progress stays up until a reply path closes it (case 2 or a failed login or add)
				// or the main screen opens.
				E5GPRS_MeltazoDialog.showUploading.show(50000);
				E5GPRS_Net.getStartConfig(E5GPRS_CG.apIp, E5GPRS_CG.apPort, data);
			}
		});
		netImageShowpass.setOnClickListener(new View.OnClickListener() {//显示密码
			@Override
			public void onClick(View v) {
				boolean isShow =(Boolean) netImageShowpass.getTag();//获取当前状态
				if(isShow == true){//隐藏密码
					netImageShowpass.setBackgroundResource(R.drawable.show_pass_default);
					netImageShowpass.setTag(false);
					netEditPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}else{//显示密码
					netImageShowpass.setBackgroundResource(R.drawable.show_pass_choose);
					netImageShowpass.setTag(true);
					netEditPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}
				// Switching the transformation method can move the caret, so it is put back at the
				// end of the text.
				CharSequence text = netEditPass.getText();
				if (text instanceof Spannable) {
					Spannable spanText = (Spannable)text;
					Selection.setSelection(spanText, text.length());
				}
			}
		});
	}
	/*
	 * 目的：手机返回键和设备返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same cleanup as the title back button. Other keys keep their default handling.
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK){
			E5GPRS_GShare.getClearDeviceID(E5GPRS_NetActivity.this);
			E5GPRS_PhotoTools.getDeleteAll();
			E5GPRS_Net.getColse();
			startActivity(new Intent(E5GPRS_NetActivity.this,E5GPRS_NetListActivity.class));
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/*
	 * 目的：离开界面时取消延时注册，注销未触发的网络变化广播
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels a pending 25 s registration and any queued message 10, so the receiver is not
		// registered after this screen is gone.
		handler.removeCallbacks(runnalbe);
		handler.removeMessages(10);
		// Unregister only while registered; unregistering a receiver that is not registered throws
		// IllegalArgumentException.
		if(isRegister){
			unregisterReceiver(connectionReceiver);
		}
	}

	/*
	 * 目的：Handle 专门接收消息
	 */
	private Handler handler =new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				String str=(String) msg.obj;

				//添加
				if("SC#".equals(str.substring(0, 3))){//主机返回SC#信息
					// The 12 characters after "SC#" (indexes 3–14) are kept as the MAC; a reply
					// shorter than 15 characters throws here.
					mac=str.substring(3, 15);
					E5GPRS_Net.getColse();
					// The link to the device is closed first; after 25 s the runnable posts
					// message 10, which registers the connectivity receiver.
					handler.postDelayed(runnalbe, 25000);//25秒后注册网络变化广播
				}else{//服务器其它返回信息
					System.out.println("界面接收到数据："+str);
					// Characters 5–8 hold a four-digit reply type; the three tests below are
					// separate ifs, and each handles one code.
					String send_type=str.substring(5, 9);
					if(send_type.equals("0003")){//id存在
						if(E5wifi_AcceptData.getIdIsTrue(str)){
							E5GPRS_Net.getSend(E5wifi_SendData.getLogin(E5GPRS_CG.ID));
						}else{//id不存在
							// Unknown ID: make a new random one, save it, reset the pictures and
							// open a fresh session that checks the new ID.
							E5GPRS_CG.ID=E5GPRS_CGF.getRandomID();
							E5GPRS_GShare.setAppID(E5GPRS_NetActivity.this, E5GPRS_CG.ID);
							E5GPRS_PhotoTools.getInitPic();
							E5GPRS_Net.getStart(E5wifi_SendData.getIdIsTrue(E5GPRS_CG.ID));
						}
					}
					if(send_type.equals("0004")){//返回对添加设备的答复
						if(E5wifi_AcceptData.getAddDevice(str)){
							// Saving deviceID makes the welcome screen go straight to the main
							// screen on the next launch.
							E5GPRS_GShare.setDeviceID(E5GPRS_NetActivity.this, E5GPRS_CG.deviceID);
							Intent intent=new Intent(E5GPRS_NetActivity.this,E5GPRS_MainActivity.class);//跳转到主界面
							Bundle b=new Bundle();
							b.putInt("SendLogin", 2);
							intent.putExtras(b);
							startActivity(intent);
							finish();
						}else{
							E5GPRS_MeltazoDialog.showUploading.close();
							E5GPRS_GShare.getClearDeviceID(E5GPRS_NetActivity.this);
							E5GPRS_PhotoTools.getDeleteAll();
							E5GPRS_Net.getColse();
							E5GPRS_MeltazoDialog.showMessageDialog(R.string.tianjiashebeishibai);
						}
					}
					if(send_type.equals("0001")){//返回登陆返回信息
						if(E5wifi_AcceptData.getLogin(str)){//登陆成功
							// The MAC taken from the SC# reply becomes the device ID, which the
							// add-device request pairs with this app's ID.
							E5GPRS_CG.deviceID=mac;
							E5GPRS_Net.getSend(E5wifi_SendData.getAddDevice(E5GPRS_CG.ID,E5GPRS_CG.deviceID));
						}else{//登陆失败
							E5GPRS_MeltazoDialog.showUploading.close();
							E5GPRS_GShare.getClearDeviceID(E5GPRS_NetActivity.this);
							E5GPRS_PhotoTools.getDeleteAll();
							E5GPRS_Net.getColse();
							E5GPRS_MeltazoDialog.showMessageDialog(R.string.caozuoshibai);
						}
					}
				}
				break;
			// Failure text from the network layer: close progress and show the text as given.
			case 2:
				E5GPRS_MeltazoDialog.showUploading.close();
				E5GPRS_MeltazoDialog.showMessageDialog((String) msg.obj);
				break;
			case 10:
				//注册广播
				IntentFilter intentFilter = new IntentFilter( 
						ConnectivityManager.CONNECTIVITY_ACTION); 
				// The receiver is registered only here, after the SC# delay; isRegister lets
				// onDestroy know to unregister it.
				registerReceiver(connectionReceiver, intentFilter);
				isRegister=true;
				break;

			}
		};
	};

	Runnable runnalbe=new Runnable(){
		@Override
		public void run() {
			// Going through message 10 keeps registration cancellable by removeMessages(10) in
			// onDestroy.
			Message msg = new Message(); 
			msg.what=10; 
			handler.sendMessage(msg);
			handler.removeCallbacks(this);
		}
	};

	BroadcastReceiver connectionReceiver = new BroadcastReceiver() { 
		@Override 
		public void onReceive(Context context, Intent intent) { 
			ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE); 
			NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI); 
			if (wifiNetInfo!=null) { 
				// Only a connected Wi-Fi state acts; other broadcasts are logged and the receiver
				// stays registered for the next one.
				if (wifiNetInfo.getState()==NetworkInfo.State.CONNECTED) { 
					//连接上网络 
					Log.i("tag", "connect"); 
					// No stored app ID: create and save one, then open with an ID check (answered
					// as 0003); otherwise reuse it and log in directly (answered as 0001).
					if(E5GPRS_GShare.getAppID(E5GPRS_NetActivity.this) == null){
						System.out.println("-------------->没有APPID");
						E5GPRS_CG.ID = E5GPRS_CGF.getRandomID();
						E5GPRS_GShare.setAppID(E5GPRS_NetActivity.this, E5GPRS_CG.ID);
						E5GPRS_PhotoTools.getInitPic();
						E5GPRS_Net.getStart(E5wifi_SendData.getIdIsTrue(E5GPRS_CG.ID));
					}else{
						System.out.println("-------------->有APPID");
						E5GPRS_CG.ID = E5GPRS_GShare.getAppID(E5GPRS_NetActivity.this);
						E5GPRS_Net.getStart(E5wifi_SendData.getLogin(E5GPRS_CG.ID));
					}
					// Unregistering after the first connected event starts the session once;
					// clearing isRegister stops onDestroy from unregistering again.
					if (connectionReceiver != null){
						unregisterReceiver(connectionReceiver);//注消
						isRegister=false;
					}
				} else { 
					//没有连接网络 
					Log.i("tag", "unconnect"); 
				} 
			} 
		} 
	};
}
