/*
 * Start screen for choosing between two app parts. The first row opens the ip116 MainActivity. The
 * second opens the selnevik MainActivity with from=login when the push service is alive and the
 * user is logged in, and otherwise its LoginActivity. Both choices finish this screen and set
 * isInIp116, inherited from BaseActivity; the back button only finishes.
 */
package com.meltazo.b11;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.meltazo.ip116.BaseActivity;
import com.selnevik.SystemUtility;
import com.selnevik.activity.LoginActivity;
import com.selnevik.mqttServer.PushMsgService;

/**
 * @describe  选择进入哪个应用的界面
 *
 */
public class IP116TypeActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ip116type);
		RelativeLayout ip116_rlt = (RelativeLayout) this
				.findViewById(R.id.ip116_rlt);
		ip116_rlt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(IP116TypeActivity.this, com.meltazo.ip116.activity.MainActivity.class);
				startActivity(intent);
				finish();
				isInIp116 = true;
			}
		});
		RelativeLayout ip116plus_rlt = (RelativeLayout) this
				.findViewById(R.id.ip116plus_rlt);
		ip116plus_rlt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// If either condition is false, the login screen opens instead.
				if (PushMsgService.isAlive && SystemUtility.isLogin) {
					Intent intent = new Intent(IP116TypeActivity.this, com.selnevik.activity.MainActivity.class);
					intent.putExtra("from", "login");
					startActivity(intent);
					finish();
				}else{
					Intent intent = new Intent(IP116TypeActivity.this, LoginActivity.class);
					startActivity(intent);
					finish();
				}
				isInIp116 = true;
			}
		});
		
		Button ip116back = (Button) this.findViewById(R.id.ip116back);
		ip116back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

}
