/*
 * Shows the AP config directions with two ways out, and each one replaces this screen. Back, from
 * the title arrow or the hardware key, starts the login screen; next starts the network list. open
 * finishes this screen after starting the next one, so it does not stay on the back stack.
 */
package cn.meltazo.e5_wifi;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.meltazo.e5_gprs.E5GPRS_BaseActivity;

/**
 * Directions for joining the phone to the device's own Wi-Fi before AP config. Next opens the
 * network list; back returns to the login screen.
 */
public class E5wifi_APDirectionsActivity extends E5GPRS_BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ap_directions_e5wifi);
		((TextView) findViewById(R.id.titleTextTitleE5wifi)).setText(R.string.appeizhi);
		findViewById(R.id.titleImageBackE5wifi).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open(E5wifi_LoginActivity.class);
			}
		});
		findViewById(R.id.apDirectionsBtnNext).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open(E5wifi_NetListActivity.class);
			}
		});
	}

	private void open(Class<?> next) {
		startActivity(new Intent(this, next));
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key replaces the default finish, so back leads to the login screen
		// instead of whatever lay underneath.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			open(E5wifi_LoginActivity.class);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
