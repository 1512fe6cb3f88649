package com.meltazo.ip116;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Base of the B11 screens: gives them a context for their threads and keeps Meltazo's list of
 * open activities.
 */
public class BaseActivity extends Activity {
	/** Set when the user has gone on into the IP116 screens. */
	public static boolean isInIp116 = false;
	protected Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		Meltazo.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		Meltazo.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
