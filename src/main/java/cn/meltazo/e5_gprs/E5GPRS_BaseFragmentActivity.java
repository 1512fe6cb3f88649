package cn.meltazo.e5_gprs;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cn.meltazo.e5_gprs.util.E5GPRS_CG;

/**
 * Base of the E5 main screens (GPRS and WiFi): the screen in front becomes E5GPRS_CG.context.
 */
public class E5GPRS_BaseFragmentActivity extends FragmentActivity {
	/**
	 * The E5 main screen opened last; the timing editor goes back to it.
	 */
	static Class<?> main;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		E5GPRS_CG.context = this;
		main = getClass();
	}

	@Override
	protected void onResume() {
		super.onResume();
		E5GPRS_CG.context = this;
	}
}
