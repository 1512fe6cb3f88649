/*
 * Collects a 12-character device ID, typed in or filled from the scan screen's result, and
 * registers it over the network in three request and reply rounds. A config click saves the device
 * ID, uses the stored app ID or a new random one, and sends an ID check. hand then acts on each
 * reply by its code: a valid ID leads to a login request, a successful login to an add-device
 * request, and a successful add opens the main screen. A failed login or add clears the saved
 * device ID and photo data and closes the connection. State is shared through static fields of
 * E5GPRS_CG and E5GPRS_Net, so E5GPRS_Net.handler must point at hand before any request is sent.
 */
package cn.meltazo.e5_gprs;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.meltazo.e5_wifi.data.E5wifi_AcceptData;
import cn.meltazo.e5_wifi.data.E5wifi_SendData;
import cn.meltazo.e5_gprs.net.E5GPRS_Net;
import cn.meltazo.e5_gprs.qrcode.E5GPRS_CaptureActivity;
import cn.meltazo.e5_gprs.sqlite.E5GPRS_PhotoTools;
import cn.meltazo.e5_gprs.util.E5GPRS_CG;
import cn.meltazo.e5_gprs.util.E5GPRS_CGF;
import cn.meltazo.e5_gprs.util.E5GPRS_MeltazoDialog;
import cn.meltazo.e5_gprs.util.E5GPRS_GShare;

/**
 * 配置
 */
public class E5GPRS_LoginActivity extends E5GPRS_BaseActivity {
	
	private ImageView titleImageBack;
	private TextView titleTextTitle,titleTextSave;
	
	private EditText loginEdit;
	private ImageView loginImage,loginImageShowpass;
	private Button loginBtnConfig;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_e5gprs);
		E5GPRS_CG.context=this;
		// Registers hand as the receiver of network messages; without this, replies would go to
		// whichever handler was set last.
		E5GPRS_Net.handler=hand;
		
		findViews();
		listener();
	}

	private void findViews() {
		titleImageBack=(ImageView)findViewById(R.id.titleImageBack);
		titleTextTitle=(TextView)findViewById(R.id.titleTextTitle);
		titleTextTitle.setText(R.string.tianjiashebei);
		titleTextSave=(TextView)findViewById(R.id.titleTextSave);
		
		loginEdit=(EditText)findViewById(R.id.loginEdit);
		loginImage=(ImageView)findViewById(R.id.loginImage);
		loginBtnConfig=(Button)findViewById(R.id.loginBtnConfig);
		
	}

	private void listener() {
		titleImageBack.setOnClickListener(new View.OnClickListener(){//返回
			@Override
			public void onClick(View v) {
				finish();
			}});
		
		loginBtnConfig.setOnClickListener(new View.OnClickListener(){//配置
			@Override
			public void onClick(View v) {
				String equipmentID=loginEdit.getText().toString();
				// Only an ID of exactly 12 characters is accepted: an empty or 11-character entry
				// shows the length dialog and returns before anything is sent.
				if(!"".equals(equipmentID)&&equipmentID.length()==12){
					E5GPRS_CG.deviceID=equipmentID;
					E5GPRS_GShare.setDeviceID(E5GPRS_LoginActivity.this,E5GPRS_CG.deviceID);
				}else{
					E5GPRS_MeltazoDialog.showMessageDialog(R.string.shebeiidchangduwei12wei);
					return;
				}
				
				// The progress dialog stays up across all three rounds; hand closes it on a failed
				// reply or an error message.
				E5GPRS_MeltazoDialog.showUploading.show(30000);
				
				// Reuses the stored app ID when there is one, otherwise creates and stores a
				// random one; either way the flow continues with the same ID check request.
				if(E5GPRS_GShare.getAppID(E5GPRS_LoginActivity.this)==null){
					E5GPRS_CG.ID = E5GPRS_CGF.getRandomID();
					E5GPRS_GShare.setAppID(E5GPRS_LoginActivity.this,E5GPRS_CG.ID);
					E5GPRS_PhotoTools.getInitPic();
					E5GPRS_Net.getStart(E5wifi_SendData.getIdIsTrue(E5GPRS_CG.ID));
				}else{
					E5GPRS_CG.ID =E5GPRS_GShare.getAppID(E5GPRS_LoginActivity.this);
					E5GPRS_GShare.setAppID(E5GPRS_LoginActivity.this,E5GPRS_CG.ID);
					E5GPRS_PhotoTools.getInitPic();
					E5GPRS_Net.getStart(E5wifi_SendData.getIdIsTrue(E5GPRS_CG.ID));
				}
			}});
		
		loginImage.setOnClickListener(new View.OnClickListener(){//扫一扫
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(E5GPRS_LoginActivity.this,E5GPRS_CaptureActivity.class);
				startActivityForResult(intent, 0);
			}});
	}
	
	Handler hand=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String accept=(String)msg.obj;
				System.out.println("界面接收到数据："+accept);
				// Characters 5 to 8 of the reply hold its code, for example "0003" for the reply
				// handled first below; the reply must be at least 9 characters long.
				String acceptCode=accept.substring(5, 9);

				if(acceptCode.equals("0003")){
					if(E5wifi_AcceptData.getIdIsTrue(accept)){
						E5GPRS_Net.getSend(E5wifi_SendData.getLogin(E5GPRS_CG.ID));
					}else{
						// A rejected ID is replaced by a fresh random one and checked again, so
						// this round repeats for as long as IDs are rejected.
						E5GPRS_CG.ID = E5GPRS_CGF.getRandomID();
						E5GPRS_GShare.setAppID(E5GPRS_LoginActivity.this,E5GPRS_CG.ID);
						E5GPRS_PhotoTools.getInitPic();
						E5GPRS_Net.getStart(E5wifi_SendData.getIdIsTrue(E5GPRS_CG.ID));
					}
				}
				
				if(acceptCode.equals("0004")){//添加设备
					// On success the main screen opens with SendLogin set to 2, which makes it
					// request switch and timing state at once.
					if(E5wifi_AcceptData.getAddDevice(accept)){
						Intent intent=new Intent(E5GPRS_LoginActivity.this, E5GPRS_MainActivity.class);
						Bundle bd=new Bundle();
						bd.putInt("SendLogin", 2);
						intent.putExtras(bd);
						E5GPRS_LoginActivity.this.startActivity(intent);
						finish();
					}else{
						E5GPRS_MeltazoDialog.showUploading.close();
						//退出
						E5GPRS_GShare.getClearDeviceID(E5GPRS_LoginActivity.this);
						E5GPRS_PhotoTools.getDeleteAll();
						E5GPRS_Net.getColse();
						Toast.makeText(E5GPRS_LoginActivity.this, ""+getString(R.string.peizhishibaiqingchongxinpeizhi), Toast.LENGTH_LONG).show();
					}
					return;
				}
				if(acceptCode.equals("0001")){//登录
					if(E5wifi_AcceptData.getLogin(accept)){
						E5GPRS_Net.getSend(E5wifi_SendData.getAddDevice(E5GPRS_CG.ID,E5GPRS_CG.deviceID));
					}else{
						E5GPRS_MeltazoDialog.showUploading.close();
					  //退出
						E5GPRS_GShare.getClearDeviceID(E5GPRS_LoginActivity.this);
						E5GPRS_PhotoTools.getDeleteAll();
						E5GPRS_Net.getColse();
						Toast.makeText(E5GPRS_LoginActivity.this, ""+getString(R.string.peizhishibaiqingchongxinpeizhi), Toast.LENGTH_LONG).show();
					}
				}
				
				break;
			// what 2 carries an error text instead of a reply; it ends the flow by closing the
			// progress dialog and showing that text.
			case 2:
				E5GPRS_MeltazoDialog.showUploading.close();
				E5GPRS_MeltazoDialog.showMessageDialog((String)msg.obj);
				break;
			}
		};
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful scan fills the field; the user still has to press config, which checks
		// the length.
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			String scanResult = bundle.getString("result");
			loginEdit.setText(scanResult);
		}	
	}
}
