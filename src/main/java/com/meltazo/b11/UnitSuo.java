package com.meltazo.b11;

import android.content.Context;
import android.content.SharedPreferences;

import com.meltazo.ip116.screenLock.CGF;

/**
 * The app lock: its four-digit code, kept in SharedPreferences, and the state of the code entry.
 */
public class UnitSuo {
	/** True while a screen waits for the code to be typed. */
	public static boolean shuru = false;
	/** 1 for the first entry of a new code, 2 or more for the confirming one. */
	public static int cishu = 1;

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences("suo", Context.MODE_PRIVATE);
	}

	/** Whether the lock is on: CGF "PassONOFF" is "1" once a code is set, "2" once home has asked for it. */
	public static boolean isJizhumima(Context context) {
		return CGF.getSaveData("PassONOFF").equals("1") || CGF.getSaveData("PassONOFF").equals("2");
	}

	public static String getJizhumima(Context context) {
		return preferences(context).getString("code", "");
	}

	/** Turns the lock on with this code. */
	public static void setJizhumima(Context context, String code) {
		preferences(context).edit().putString("code", code).commit();
		CGF.setSaveData("PassONOFF", "1");
	}

	/** Turns the lock off and forgets the code. */
	public static void setBujizhumima(Context context) {
		preferences(context).edit().remove("code").commit();
		CGF.setSaveData("PassONOFF", "0");
	}
}
