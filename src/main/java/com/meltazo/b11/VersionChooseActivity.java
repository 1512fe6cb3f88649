/*
 * Lets the user pick which E5 smart socket app to open. Each of two buttons starts its own welcome
 * screen, and the back button finishes this screen. Starting a welcome screen does not finish this
 * one, so Back from there returns here.
 */
package com.meltazo.b11;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import cn.meltazo.e5_gprs.E5GPRS_WelcomeActivity;
import cn.meltazo.e5_wifi.E5wifi_WelcomeActivity;

/**
 * Chooses which E5 smart socket to open: the WiFi one or the GPRS one.
 */
public class VersionChooseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView adds content, so
		// this call must stay ahead of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_version_choose);
		findViewById(R.id.version_wifi).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(VersionChooseActivity.this, E5wifi_WelcomeActivity.class));
			}
		});
		findViewById(R.id.version_gprs).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(VersionChooseActivity.this, E5GPRS_WelcomeActivity.class));
			}
		});
		findViewById(R.id.version_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
