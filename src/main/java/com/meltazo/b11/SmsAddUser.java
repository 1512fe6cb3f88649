/*
 * Screen that adds a phone number: the digits entered are stored in DBHelper, paired with
 * Constant.HostNumber, and control returns to SmsManagerUser. The back button, the back key and a
 * successful add each start SmsManagerUser and finish this screen. LoadLayout sizes the views as
 * fractions of the screen, and onRestart may send the user to Pass1Activity instead.
 */
package com.meltazo.b11;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class SmsAddUser extends Activity{

	EditText Username;
    Button Back,Done;
    LinearLayout ButtonLayout;
    ImageView EditBack,TopLine;
    FrameLayout AddLayout;
    DBHelper dbHelper;
    RelativeLayout Layout;
    int intvalue;
    String StaticValue;
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setContentView(R.layout.adduser);
    	dbHelper=new DBHelper(SmsAddUser.this);
    	FindView();
    	Listener();
    	LoadLayout();
	}
	public void FindView()
	{
		Back=(Button)findViewById(R.id.back);
		Done=(Button)findViewById(R.id.adduser);
		Username=(EditText)findViewById(R.id.editText1);
		EditBack=(ImageView)findViewById(R.id.editback);
		Layout=(RelativeLayout)findViewById(R.id.layoutback);
		TopLine=(ImageView)findViewById(R.id.topline);
		ButtonLayout=(LinearLayout)findViewById(R.id.buttonlayout);
		AddLayout=(FrameLayout)findViewById(R.id.addlayout);
	}
	
	public void Listener()
	{
		// The numeric input type limits the soft keyboard to digits.
		Username.setInputType(InputType.TYPE_CLASS_NUMBER);
		Back.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(SmsAddUser.this,SmsManagerUser.class);
				startActivity(intent);
				finish();
			}});
		Done.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				String phonenumber=Username.getText().toString();
				
				// Empty text adds nothing and keeps the screen open. The text is not trimmed, so
				// the length test counts every character, spaces included.
				if(phonenumber.length()>0)
				{
					dbHelper.insert(Constant.HostNumber,phonenumber);
					Intent intent=new Intent(SmsAddUser.this,SmsManagerUser.class);
					startActivity(intent);
					finish();
				}
			}});
	}
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Returns false for every key, including back after it has navigated and finished.
    	switch (keyCode) {
    	case KeyEvent.KEYCODE_BACK:
    		startActivity(new Intent(SmsAddUser.this, SmsManagerUser.class));
    		finish();
    		break;
    	}
    	return false;
    }
    public void LoadLayout()
    {
    	// Sizes are screen-pixel fractions rounded with +0.5. For example, a 720-pixel-wide screen
    	// gives a field width of 720*0.891777+0.5 ≈ 642.6, so 642.
    	DisplayMetrics metrics=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width=metrics.widthPixels;
		int height=metrics.heightPixels;
		// The input field and its background image have the same size; the field is shifted right
		// by a left margin, while the image is centred.
		FrameLayout.LayoutParams params=new FrameLayout.LayoutParams((int)(width*0.891777f+0.5f),(int)(height*0.09765625f+0.5f));
		params.leftMargin=(int)(width*0.0975f+0.5f);
		params.gravity=Gravity.LEFT|Gravity.CENTER_VERTICAL;
		Username.setLayoutParams(params);
		
		params=new FrameLayout.LayoutParams((int)(width*0.891777f+0.5f),(int)(height*0.09765625f+0.5f));
		params.gravity=Gravity.CENTER;
		EditBack.setLayoutParams(params);
		
		
		LinearLayout.LayoutParams params1=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,(int)(height*0.034375f+0.5f));
		params1.gravity=Gravity.CENTER_VERTICAL;
		params1.leftMargin=(int) (width*0.0417+0.5);
		Back.setLayoutParams(params1);
		
		
		params1=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)(height*0.08828125f+0.5f));
		params1.topMargin=(int)(height*0.04f+0.5f);
		params1.gravity=Gravity.CENTER_HORIZONTAL;
		Done.setLayoutParams(params1);
		
		params1=new LinearLayout.LayoutParams(2, (int)(height*0.06328125f+0.5f));
		params1.leftMargin=(int)(width*0.0417f+0.5f);
		TopLine.setLayoutParams(params1);
		
		params1=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)(height*0.0703125f+0.5f));
		Layout.setLayoutParams(params1);
		
		RelativeLayout.LayoutParams params2=new RelativeLayout.LayoutParams((int)(width*0.27777f+0.5f),(int)(height*0.06328125f+0.5f));
		params2.addRule(RelativeLayout.CENTER_VERTICAL,1);
		ButtonLayout.setLayoutParams(params2);
		
		params1=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		params1.gravity=Gravity.CENTER;params1.topMargin=(int)(height*0.05f+0.5f);
		AddLayout.setLayoutParams(params1);
    }
	@Override
	protected void onRestart() {
		super.onRestart();
		// As in Register, this sets UnitSuo.shuru and opens Pass1Activity with "SmsAddUser" as the
		// choose extra, then finishes.
		if (UnitSuo.isJizhumima(this)) {
			UnitSuo.shuru = true;
			Intent intent = new Intent(this, Pass1Activity.class);
			intent.putExtra("choose", "SmsAddUser");
			startActivity(intent);
			finish();
		}
	}
}
