/*
 * Shows a screen with two choices: recover a username through ForgetName or a password through
 * ForgetPassword. Two controls and the back key return to Login. Each choice starts the next
 * activity and finishes this one, so this screen is not kept on the back stack. onCreate binds all
 * views before SetListener and Layout use them, and Layout sizes those views as fractions of the
 * screen's pixel dimensions. On restart, a true result from UnitSuo.isJizhumima sends the user to
 * Pass1Activity instead.
 */
package com.meltazo.b11;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class FindNameAndPassword extends Activity {
	LinearLayout ButtonLayout;
	RelativeLayout layout;
	FrameLayout Layout1;
	FrameLayout Layout2;
	TextView textView1;
	TextView textView2;
	ImageView TopLine;
	ImageView EditBack1;
	ImageView EditBack2;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 不显示程序的标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mainforget);
		ButtonLayout = (LinearLayout) findViewById(R.id.buttonlayout);
		layout = (RelativeLayout) findViewById(R.id.layoutback);
		TopLine = (ImageView)findViewById(R.id.topline);
		Layout1 = (FrameLayout)findViewById(R.id.layout1);
		Layout2 = (FrameLayout)findViewById(R.id.layout2);
		textView1 = (TextView)findViewById(R.id.editText1);
		textView2 = (TextView)findViewById(R.id.editText2);
		EditBack1 = (ImageView)findViewById(R.id.phonenumber);
		EditBack2 = (ImageView)findViewById(R.id.phonenumber1);
		// Must be bound here, before SetListener attaches a listener to it.
		Back = (Button)findViewById(R.id.back);
		
		SetListener();
		Layout();
		

	}

	Button Back;

	/**
	 * Every handler opens its target and calls finish, so returning from the target does not land
	 * back on this screen.
	 */
	public void SetListener() {
		
		Layout1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FindNameAndPassword.this,
						ForgetName.class);
				FindNameAndPassword.this.startActivity(intent);
				FindNameAndPassword.this.finish();
			}
		});
		Layout2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FindNameAndPassword.this,
						ForgetPassword.class);
				FindNameAndPassword.this.startActivity(intent);
				FindNameAndPassword.this.finish();
			}
		});

		ButtonLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FindNameAndPassword.this,
						Login.class);
				FindNameAndPassword.this.startActivity(intent);
				FindNameAndPassword.this.finish();
			}
		});
		Back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FindNameAndPassword.this,
						Login.class);
				FindNameAndPassword.this.startActivity(intent);
				FindNameAndPassword.this.finish();
			}
		});
	}

	public void Layout() {
		// 获取屏幕尺寸
		DisplayMetrics metrics = new DisplayMetrics();
		// Pixel sizes come from the default display. On a 720 by 1280 screen the bar below is 90
		// px high and the two rows are 125 px each.
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		// Each LayoutParams class below must match the parent layout type of the view it is given.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, (int) (0.0703125f
						* height + 0.5f));
		// Margins of 100 are raw pixels and do not scale with screen density.
		layoutParams.bottomMargin = 100;// 设置控件之间的上下间距
		layout.setLayoutParams(layoutParams);
		// Adding 0.5f before the int cast rounds to the nearest pixel instead of truncating. For
		// example, 0.27777 of a 720 px width plus 0.5 gives 200 px.
		RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
				(int)(0.27777f*width+0.5f),(int)(0.0703125f
						* height + 0.5f));
		layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL, 1);
		ButtonLayout.setLayoutParams(layoutParams2);
		
		LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, (int) (0.09765625f
						* height + 0.5f));
		layoutParams3.topMargin = 100;// 设置控件之间的上下间距
		Layout1.setLayoutParams(layoutParams3);
		
		LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, (int) (0.09765625f
						* height + 0.5f));
		Layout2.setLayoutParams(layoutParams4);
		
		
		// Both text views share this one params object, so changing it later changes both.
		FrameLayout.LayoutParams layoutParams5 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams5.gravity = Gravity.LEFT| Gravity.CENTER_VERTICAL;
		layoutParams5.leftMargin = (int)(0.125f*width+0.5f);
		textView1.setLayoutParams(layoutParams5);
		textView2.setLayoutParams(layoutParams5);
		
		// A divider 2 px wide and as tall as the top bar.
		LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(2,(int)(0.0703125f
				* height + 0.5f));
		layoutParams6.leftMargin = (int)(0.0417f*width+0.5f);
		TopLine.setLayoutParams(layoutParams6);

		// Button as wide as its word and 0.034375*1280 = 44 px high.
		LinearLayout.LayoutParams layoutParams7 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,(int)(0.034375f*height+0.5f));
		layoutParams7.gravity = Gravity.CENTER_VERTICAL;
		layoutParams7.leftMargin = (int)(width*0.0417+0.5);

		Back.setLayoutParams(layoutParams7);
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 回退到登录界面
			startActivity(new Intent(FindNameAndPassword.this, Login.class));
			finish();
		}
		return false;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (UnitSuo.isJizhumima(FindNameAndPassword.this)) {
			UnitSuo.shuru = true;
			Intent intent = new Intent(FindNameAndPassword.this,
					Pass1Activity.class);
			intent.putExtra("choose", "FindNameAndPassword");
			startActivity(intent);
			finish();
		}
	}
}
