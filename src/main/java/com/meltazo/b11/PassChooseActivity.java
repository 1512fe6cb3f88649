/*
 * Reads whether the lock is set and enables only the one button that would change that state.
 * Either button opens PassActivity with its choice and closes this screen. When the screen comes
 * back from the background with the lock set, it hands over to Pass1Activity instead.
 */
package com.meltazo.b11;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * Turns the app lock on or off: PassActivity sets the code with choose "ON" and clears it with
 * "OFF". Shows which state the lock is in.
 */
public class PassChooseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pass_choose);
		boolean on = UnitSuo.isJizhumima(this);
		((TextView) findViewById(R.id.pass_state)).setText(on ? R.string.pass_is_on : R.string.pass_is_off);
		Button passOn = (Button) findViewById(R.id.pass_on);
		Button passOff = (Button) findViewById(R.id.pass_off);
		// Only the action that changes the current state is offered: setting a code when none is
		// set, clearing it when one is.
		passOn.setEnabled(!on);
		passOff.setEnabled(on);
		passOn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openPass("ON");
			}
		});
		passOff.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openPass("OFF");
			}
		});
		findViewById(R.id.pass_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void openPass(String choose) {
		Intent intent = new Intent(this, PassActivity.class);
		intent.putExtra("choose", choose);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// onRestart runs when the screen returns from the background. With the lock set, it sets
		// UnitSuo.shuru, starts Pass1Activity with this screen's name in choose, and finishes
		// itself.
		if (UnitSuo.isJizhumima(this)) {
			UnitSuo.shuru = true;
			Intent intent = new Intent(this, Pass1Activity.class);
			intent.putExtra("choose", "PassChooseActivity");
			startActivity(intent);
			finish();
		}
	}
}
