package cn.meltazo.e5_gprs;

import android.app.Activity;
import android.os.Bundle;

import cn.meltazo.e5_gprs.util.E5GPRS_CG;

/**
 * Base of the E5 screens (GPRS and WiFi). The screen in front becomes E5GPRS_CG.context, on which
 * the dialogs and the photo table work; a page run inside the main screen leaves it to the main
 * screen.
 */
public class E5GPRS_BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!isChild()) E5GPRS_CG.context = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!isChild()) E5GPRS_CG.context = this;
	}
}
