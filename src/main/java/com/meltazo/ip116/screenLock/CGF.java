package com.meltazo.ip116.screenLock;

import android.content.Context;
import android.content.SharedPreferences;

import com.meltazo.ip116.Meltazo;

/**
 * The app's saved settings, kept in SharedPreferences.
 */
public class CGF {
	private static SharedPreferences preferences() {
		return Meltazo.getInstance().getSharedPreferences("CGF", Context.MODE_PRIVATE);
	}

	/** The saved value, or "" when the key was never set. */
	public static String getSaveData(String key) {
		return preferences().getString(key, "");
	}

	public static void setSaveData(String key, String value) {
		preferences().edit().putString(key, value).commit();
	}
}
