package com.meltazo.ip116.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.meltazo.b11.R;
import com.meltazo.ip116.BaseActivity;

/**
 * The IP116 camera app's main screen. The camera app itself is not part of this program: the
 * screen shows its title and goes back.
 */
public class MainActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ip116_activity_main);
		findViewById(R.id.ip116_main_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
