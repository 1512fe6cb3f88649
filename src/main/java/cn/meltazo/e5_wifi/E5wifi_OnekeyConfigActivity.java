/*
 * Screen that only runs the base activity's onCreate; it sets no layout, views or listeners.
 */
package cn.meltazo.e5_wifi;

import android.os.Bundle;

import cn.meltazo.e5_gprs.E5GPRS_BaseActivity;

public class E5wifi_OnekeyConfigActivity extends E5GPRS_BaseActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
