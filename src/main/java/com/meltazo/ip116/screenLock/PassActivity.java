package com.meltazo.ip116.screenLock;

import android.os.Bundle;

import com.meltazo.b11.Pass1Activity;

/**
 * The lock screen the home screen opens with "ONOFF" = "2": B11's own code entry, Pass1Activity,
 * which asks for the code UnitSuo keeps and on a match goes back to the home screen.
 */
public class PassActivity extends Pass1Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (getIntent().getStringExtra("choose") == null) {
			getIntent().putExtra("choose", "MainActivity");
		}
		super.onCreate(savedInstanceState);
	}
}
