package cn.meltazo.e5_wifi;

import android.os.Bundle;

/**
 * Adds nothing beyond the base activity's onCreate.
 */
public class E5wifi_OnekeyConfigActivity extends E5wifi_BaseActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
