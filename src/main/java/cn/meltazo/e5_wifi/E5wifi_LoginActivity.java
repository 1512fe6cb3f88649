/*
 * Configures the device onto the user's Wi-Fi with SmartLink, then logs in and registers the
 * device over the network. The user enters the SSID, which is prefilled from the current
 * connection, and the password. The config button starts a SmartLink session whose callback stores
 * the device MAC as the device ID. After a successful connect, the callback waits ten seconds and
 * sends message 30 to the handler. The handler then sets up the app ID and opens the connection
 * with an ID-check request. Each reply arrives as message 1, and its four-character type code
 * picks the next step: ID check leads to login, login leads to adding the device, and adding the
 * device leads to the main screen. Failure at any step clears the stored device ID and photos and
 * closes the connection.
 */
package cn.meltazo.e5_wifi;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

import com.example.smartlinklib.ModuleInfo;
import com.example.smartlinklib.SmartLinkManipulator;

/**
 * 一键登录及AP设置连接控制，按钮
 */
public class E5wifi_LoginActivity extends E5GPRS_BaseActivity {
	private ImageView titleImageBackE5wifi;
	private TextView titleTextTitleE5wifi;
	private TextView titleTextSaveE5wifi;

	private Button loginBtnConfig;
	private Button loginBtnAp;
	private EditText loginEditWifi;
	private EditText loginEditPass;
	private ImageView loginImageShowpass;
	
	private SmartLinkManipulator sm;
	/**
	 * True while a SmartLink session started here runs; it decides whether a tap must stop the
	 * running session first.
	 */
	boolean isconncting = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_e5wifi);
		// The shared context and the network handler are set before any request, so replies from
		// E5GPRS_Net reach hand.
		E5GPRS_CG.context = this;
		E5GPRS_Net.handler = hand;
		findViews();
		listener();
	}

	//初始化控件
	private void findViews() {
		titleImageBackE5wifi = (ImageView) findViewById(R.id.titleImageBackE5wifi);
		titleTextTitleE5wifi = (TextView) findViewById(R.id.titleTextTitleE5wifi);
		titleTextTitleE5wifi.setText(R.string.zhinengpeizhi);
		titleTextSaveE5wifi = (TextView) findViewById(R.id.titleTextSaveE5wifi);

		loginEditWifi = (EditText)findViewById(R.id.loginEditWifi);
		loginEditPass = (EditText)findViewById(R.id.loginEditPass);
		loginBtnConfig = (Button) findViewById(R.id.loginBtnConfig);
		loginBtnAp = (Button) findViewById(R.id.loginBtnAp);

		loginEditPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
		loginImageShowpass = (ImageView)findViewById(R.id.loginImageShowpass);
		// The tag holds whether the password is visible; it starts false to match the masking set
		// just above.
		loginImageShowpass.setTag(false);


		// The SSID is filled in only when the phone is on Wi-Fi; the concatenation turns the
		// result into a String.
		if (E5GPRS_CGF.getWifiConnect(this)) loginEditWifi.setText("" + getSsid());
		loginEditWifi.setSelection(loginEditWifi.getText().toString().length());
	}

    //界面恢复时判断网络wifi连接
    protected void onResume() {
        super.onResume();
        // Refreshes the SSID when the screen returns, for example after the user changes network
        // in settings.
        if (E5GPRS_CGF.getWifiConnect(this)) loginEditWifi.setText("" + getSsid());
    }

	//监听事件
	private void listener() {
		
		titleImageBackE5wifi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});


		//明暗文显示按钮
		loginImageShowpass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// A true tag means the password is shown in plain text, so this branch masks it
				// again.
				if((Boolean)loginImageShowpass.getTag())  //明文转暗文
				{
					loginImageShowpass.setBackgroundResource(R.drawable.show_pass_default);
					loginImageShowpass.setTag(false);
					loginEditPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}else                                   //暗文转明文
				{
					loginImageShowpass.setBackgroundResource(R.drawable.show_pass_choose);
					loginImageShowpass.setTag(true);
					loginEditPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}
				//输入框光标定位
				CharSequence text = loginEditPass.getText();
				if (text instanceof Spannable) {
					Spannable spanText = (Spannable)text;
					Selection.setSelection(spanText, text.length());
				}

			}
		});
		
		//点击一键登录事件
		loginBtnConfig.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//判断是否连接路由器wifi
				if (!E5GPRS_CGF.getWifiConnect(E5wifi_LoginActivity.this)) {
					E5GPRS_MeltazoDialog.showMessageDialog(R.string.qingjiangshoujilianjieluyouqi);
					return;
				} 
				
				// The progress dialog stays up until a timeout or message 30/20 hides it.
				showProgressDialog(getString(R.string.qingdengdai));
				
				// Both branches start a fresh session with the current field values. A tap while a
				// session runs first stops that session.
				if (!isconncting) {
					isconncting = true;
					sm = SmartLinkManipulator.getInstence(E5wifi_LoginActivity.this);
					String ssid = loginEditWifi.getText().toString().trim();
					// Both values are trimmed, so leading and trailing spaces in the SSID or
					// password are not sent.
					String pwd = loginEditPass.getText().toString().trim();
					sm.setConnection(ssid, pwd);
					sm.Startconnection(callback);
				}
				else {
					sm.StopConnection();
					isconncting = false;
					sm = SmartLinkManipulator.getInstence(E5wifi_LoginActivity.this);
					String ssid = loginEditWifi.getText().toString().trim();
					String pwd = loginEditPass.getText().toString().trim();
					sm.setConnection(ssid, pwd);
					sm.Startconnection(callback);
				}
			}
		});


		//点击AP按钮
		loginBtnAp.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				//跳转到连接设备热点操作说明页面
				Intent intent = new Intent(E5wifi_LoginActivity.this, E5wifi_APDirectionsActivity.class);
				E5wifi_LoginActivity.this.startActivity(intent);
				E5wifi_LoginActivity.this.finish();
			}
		});
	}


	//获取wifi名称函数
	private String getSsid(){
		String ssid;
		try{
			WifiManager wifiMgr = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
			// Both branches read getSSID, but from API 17 the surrounding quotes are stripped. For
			// example, "Home" in quotes has length 6, and substring(1,5) gives Home. Values of
			// length 2 or less are kept as they are, and any exception yields "".
			if(Build.VERSION.SDK_INT < 17){
				ssid = wifiInfo.getSSID(); }
			else { ssid = wifiInfo.getSSID(); //去掉SSID中包含的引号
				int length = ssid.length(); if((length>2)) {
					ssid = ssid.substring(1, length-1); } } } catch(Exception e) { ssid = "";
		} return ssid;
	}

	private ProgressDialog progressDialog;
	public void showProgressDialog(String s) {
		// The first call creates a non-cancelable, indeterminate dialog. Later calls reuse it, and
		// its message is replaced only while it is showing; a hidden dialog reappears with its
		// previous text.
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(this, "", s, true, false);
		} else if (progressDialog.isShowing()) {
			progressDialog.setTitle("");
			progressDialog.setMessage(s);
		}
		progressDialog.show();
	}
	
	public  void hideProgressDialog() {
		// Can be called even when no dialog was ever created.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	
	
	//点击一键登录之后的发送消息回调函数
	SmartLinkManipulator.ConnectCallBack callback = new SmartLinkManipulator.ConnectCallBack() {
		
		@Override
		public void onConnect(ModuleInfo moduleInfo) {
			// The final copy lets the Runnable capture the module info; posting to hand applies
			// the result on the UI thread.
			final ModuleInfo mi = moduleInfo;
			hand.post(new Runnable() {
				@Override
				public void run() {
					// The MAC is saved both in memory and in shared preferences; the login step
					// later reads it back from preferences.
					if (mi.getMac() != null) {
						//获取到设备id，也就是mac地址
						E5GPRS_CG.deviceID = mi.getMac();
						E5GPRS_GShare.setDeviceID(E5wifi_LoginActivity.this, mi.getMac());
					}
				}
			});
		}
		
		@Override
		public void onConnectOk() {
			//连接成功
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						//延时十秒后通知界面
						Thread.sleep(10000);
						Message msg = new Message();
						msg.what = 30;
						hand.sendMessage(msg);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
		@Override
		public void onConnectTimeOut() {
			
			// On timeout the dialog is hidden, the failure is shown and the flag is reset, so the
			// next tap starts a new session without stopping one.
			hand.post(new Runnable() {
				
				@Override
				public void run() {
					hideProgressDialog();
					Toast.makeText(E5wifi_LoginActivity.this,
							"" + getString(R.string.peizhishibaiqingchongxinpeizhi),
							Toast.LENGTH_SHORT).show();
					isconncting = false;
				}
			});
		}
	};

	//配置成功连接上主机网络后的回调机制
	Handler hand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					// Message 1 carries a reply String. Characters 5 to 8 form its type code; for
					// example, a reply with "0003" at those positions takes the first branch. The
					// three ifs are separate checks, and a given code matches at most one of them.
					String s = (String) msg.obj;
					System.out.println("界面接收到数据：" + s);
					String type = s.substring(5, 9);
					
					if (type.equals("0003"))
					if (E5wifi_AcceptData.getIdIsTrue(s)) {
						E5GPRS_Net.getSend(E5wifi_SendData.getLogin(E5GPRS_CG.ID));
					}else {
						E5GPRS_CG.ID = E5GPRS_CGF.getRandomID();
						E5GPRS_GShare.setAppID(E5wifi_LoginActivity.this, E5GPRS_CG.ID);
						E5GPRS_PhotoTools.getInitPic();
						E5GPRS_Net.getStart(E5wifi_SendData.getIdIsTrue(E5GPRS_CG.ID));
					}
					
					if (type.equals("0004"))
					if (E5wifi_AcceptData.getAddDevice(s)) {
						Intent intent = new Intent(E5wifi_LoginActivity.this, E5wifi_MainActivity.class);
						Bundle data = new Bundle();
						data.putInt("SendLogin", 2);
						intent.putExtras(data);
						E5wifi_LoginActivity.this.startActivity(intent);
						E5wifi_LoginActivity.this.finish(); 
					} else {
						E5GPRS_MeltazoDialog.showUploading.close();
						E5GPRS_GShare.getClearDeviceID(E5wifi_LoginActivity.this);
						E5GPRS_PhotoTools.getDeleteAll();
						E5GPRS_Net.getColse();
						Toast.makeText(E5wifi_LoginActivity.this,
								"" + getString(R.string.peizhishibaiqingchongxinpeizhi),
								Toast.LENGTH_LONG).show();
					}
					
					if (type.equals("0001"))
					if (E5wifi_AcceptData.getLogin(s)) {
						// The device ID comes from preferences, where onConnect stored the MAC.
						// Null means no MAC was captured, and that is handled like a failed login.
						E5GPRS_CG.deviceID = E5GPRS_GShare.getDeviceID(E5wifi_LoginActivity.this);
						if (E5GPRS_CG.deviceID == null) {
							E5GPRS_MeltazoDialog.showUploading.close();
							E5GPRS_GShare.getClearDeviceID(E5wifi_LoginActivity.this);
							E5GPRS_PhotoTools.getDeleteAll();
							E5GPRS_Net.getColse();
							Toast.makeText(E5wifi_LoginActivity.this,
									"" + getString(R.string.peizhishibaiqingchongxinpeizhi),
									Toast.LENGTH_LONG).show();
						} else {
							// Adds the device under the current app ID.
							E5GPRS_Net.getSend(E5wifi_SendData.getAddDevice(E5GPRS_CG.ID, E5GPRS_GShare.getDeviceID(E5wifi_LoginActivity.this)));
						}
					} else {
						E5GPRS_MeltazoDialog.showUploading.close();
						E5GPRS_GShare.getClearDeviceID(E5wifi_LoginActivity.this);
						E5GPRS_PhotoTools.getDeleteAll();
						E5GPRS_Net.getColse();
						Toast.makeText(E5wifi_LoginActivity.this,
								"" + getString(R.string.peizhishibaiqingchongxinpeizhi),
								Toast.LENGTH_LONG).show();
					}
					
					
					break;
				case 2:
					// Message 2 carries error text to show after closing the upload dialog.
					E5GPRS_MeltazoDialog.showUploading.close();
					E5GPRS_MeltazoDialog.showMessageDialog((String) msg.obj);
					break;
				// Message 30 comes from onConnectOk; message 20 is handled the same way.
				case 30:
				case 20:
					E5wifi_LoginActivity.this.hideProgressDialog();
					Toast.makeText(E5wifi_LoginActivity.this, "" + getString(R.string.peizhiwangchen), Toast.LENGTH_SHORT).show();
					isconncting = false;
					// The upload dialog is shown with a 30000 ms timeout while the login steps
					// run.
					E5GPRS_MeltazoDialog.showUploading.show(30000);
					
					{
						// A new random ID is created only when none is stored; otherwise the
						// stored one is reused. Both paths then reset the pictures and open the
						// connection with an ID-check request.
						if (E5GPRS_GShare.getAppID(E5wifi_LoginActivity.this) == null) {
							E5GPRS_CG.ID = E5GPRS_CGF.getRandomID();
							E5GPRS_GShare.setAppID(E5wifi_LoginActivity.this, E5GPRS_CG.ID);
							E5GPRS_PhotoTools.getInitPic();
							E5GPRS_Net.getStart(E5wifi_SendData.getIdIsTrue(E5GPRS_CG.ID));
						}
						else {
							E5GPRS_CG.ID = E5GPRS_GShare.getAppID(E5wifi_LoginActivity.this);
							E5GPRS_GShare.setAppID(E5wifi_LoginActivity.this, E5GPRS_CG.ID);
							E5GPRS_PhotoTools.getInitPic();
							E5GPRS_Net.getStart(E5wifi_SendData.getIdIsTrue(E5GPRS_CG.ID));
						}
					}
				
				break;
			default:
				break;
			}
		}
	};
}
