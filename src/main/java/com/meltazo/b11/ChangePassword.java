/*
 * Screen that lets a signed-in user change the account password over the shared socket inherited
 * from Client. The Done handler checks the old password against the copy in the "account"
 * preferences and checks that both new entries match, then shows a spinner and sends a change
 * request. Myreciver reads the server's reply from "android.intent.action.pass" broadcasts; it is
 * registered in onStart and removed in onStop. Results reach the screen as MyHandler messages on
 * the main looper, and LoadLayout sizes every view as a fraction of the screen.
 */
package com.meltazo.b11;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ChangePassword extends Client {
	SharedPreferences sp;
	String complete;
	String passcode;
	String newpasscode;
	String newagainpasscode;
	Button Done;
	FrameLayout OldPassword;
	FrameLayout NewPassword;
	FrameLayout NewAgainPassword;
	
	EditText TextOldPassword;
	EditText TextNewPassword;
	EditText TextNewAgainPassword;
	RelativeLayout ReLayout;
	LinearLayout ButtonLayout;


	Button Back;
	ProgressDialog myprogress;
	/**
	 * Text for the next dialog; set before each what-1 message, and also passed to Login as the
	 * "Loginout" extra on what 2.
	 */
	String StaticValue;
	MyHandler handler;
	Resources resources;
	Myreciver myreciver;
	/**
	 * Last "connect" extra seen by the receiver, which defaults to true when the extra is absent.
	 */
	boolean connect = false;
	ImageView TopLine;
	/**
	 * Becomes 1 only after a CGS01041 reply; the dialog's OK button leaves this screen only then.
	 */
	int intvalue=0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.changepassword);

		// The handler is bound to the looper of the thread running onCreate, so handleMessage runs
		// there even when the timeout thread posts to it.
		Looper looper = Looper.myLooper();
		handler = new MyHandler(looper);

		resources = this.getResources();
		// FindView must run first, because Listener and LoadLayout use the view fields it fills.
		FindView();
		Listener();
		LoadLayout();
	}

	private void FindView() {
		ReLayout = (RelativeLayout) this.findViewById(R.id.layoutback);
		ButtonLayout = (LinearLayout) this.findViewById(R.id.buttonlayout);
		OldPassword = (FrameLayout) this.findViewById(R.id.oldlayout);
		NewPassword = (FrameLayout) this.findViewById(R.id.newlayout);
		NewAgainPassword = (FrameLayout) this.findViewById(R.id.newagainlayout);
		
		TextOldPassword = (EditText) this.findViewById(R.id.textold);
		TextNewPassword = (EditText) this.findViewById(R.id.textnew);
		TextNewAgainPassword = (EditText) this.findViewById(R.id.textnewagain
				);
		Done = (Button) this.findViewById(R.id.finish);
		Back = (Button) this.findViewById(R.id.back);
		TopLine = (ImageView) this.findViewById(R.id.topline);
		

	}

	private void Listener() {
		Done.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
					
					// One message serves whichever check fails; what 1 makes MyHandler show
					// StaticValue in a dialog, and the user stays on this screen.
					Message message=new Message();
					message.what=1;
					
					sp=getSharedPreferences("account", MODE_PRIVATE);
					String st=sp.getString("password", "");
					passcode=TextOldPassword.getText().toString();
					newpasscode=TextNewPassword.getText().toString();
					newagainpasscode=TextNewAgainPassword.getText().toString();
					
					if(st.equals(passcode)==false){
						StaticValue=resources.getString(R.string.wrongoldpassword);
						handler.sendMessage(message);
					}
					else if(newpasscode.equals(newagainpasscode)==false){
					    StaticValue=resources.getString(R.string.nomatchinputagain);
						handler.sendMessage(message);
					}	
					else{
						// The spinner, and with it the 30-second watchdog, starts before the
						// request is queued.
						Process();
					    // Each password is preceded by JunageNetWork.length of it, after
					    // ChangePasswordHead, and the request ends with CRLF.
					    complete = Constant.ChangePasswordHead
								+ JunageNetWork.length(passcode) + passcode
								+ JunageNetWork.length(newpasscode) +newpasscode+"\r\n";
						// Send only queues the bytes on Client's sender thread, so the click
						// returns at once.
						Send(complete.getBytes());
					}
			}

		});
		
		Back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Same exit as the hardware back key in onKeyDown: open ManagerUser and finish
				// this screen.
				Intent intent = new Intent(ChangePassword.this, ManagerUser.class);
				startActivity(intent);
				ChangePassword.this.finish();
				}
		});

	}

	/**
	 * Shows StaticValue in a dialog inflated from dialog_1. Only when intvalue is 1 does OK open
	 * ManagerUser, finish this screen and store newpasscode under "PORT" in "sharefile"; otherwise
	 * OK just closes the dialog so the user can try again.
	 */
	public void Dialog() {
		
		LayoutInflater inflater = getLayoutInflater();
		View myView = inflater.inflate(R.layout.dialog_1,
				(ViewGroup) findViewById(R.id.dialog_1));
		AlertDialog.Builder builder = new AlertDialog.Builder(ChangePassword.this)
				.setView(myView)
				.setPositiveButton(resources.getString(R.string.enter),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if(intvalue==1){
								Intent intent = new Intent(ChangePassword.this, ManagerUser.class);
								startActivity(intent);
								ChangePassword.this.finish();
								sp=getSharedPreferences("sharefile", MODE_PRIVATE);
								sp.edit().putString("PORT", newpasscode).commit();
								}
							}
						});
		builder.show();
		TextView myTextView = (TextView) myView.findViewById(R.id.diaview);
		// Setting the text after show() still takes effect, because myView is the view the dialog
		// displays.
		myTextView.setText(StaticValue);
	}

	/**
	 * Shows a cancelable spinner and starts a thread that reports a failure if the spinner is
	 * still up after the wait.
	 */
	public void Process() {
		myprogress = new ProgressDialog(ChangePassword.this);
		myprogress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		myprogress.setMessage(resources.getString(R.string.wait));
		myprogress.setIndeterminate(false);
		myprogress.setCancelable(true);
		myprogress.show();
		// Report a failure if no reply has closed this progress dialog within 30 seconds
		final ProgressDialog shown = myprogress;
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					sleep(30000);
					// A reply that already dismissed the spinner makes isShowing false, so no
					// failure dialog follows it.
					if (shown == myprogress && shown.isShowing()) {
						shown.dismiss();
						StaticValue = resources.getString(R.string.operationfail);
						Message message=new Message();
						message.what=1;
						handler.sendMessage(message);

					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}
	/**
	 * what 1 shows StaticValue in a dialog; what 2 opens Login with StaticValue as "Loginout" and
	 * closes this screen; other codes are ignored.
	 */
	class MyHandler extends Handler {

		public MyHandler(Looper looper) {
			super(looper);
			
		}

		public void handleMessage(Message message) {
			super.handleMessage(message);
			switch (message.what) {
			case 1:	
				Dialog();
				break;
			case 2:
				Intent i = new Intent(ChangePassword.this, Login.class);
				i.putExtra("Loginout", StaticValue);
				startActivity(i);
				ChangePassword.this.finish();
				break;
			}
		}
	}

	/**
	 * Handles the replies and connection failures that Client broadcasts.
	 */
	class Myreciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			String s =null;
			// A missing "Array" extra is replaced by "00000000"; for that value characters 5-6 are
			// "00", which matches none of the checks below.
			if(intent.getStringExtra("Array")!=null){
				 s = intent.getStringExtra("Array");
				}else{
					s="00000000";
				}

			// Only an explicit false sends what 2, sending the user back to Login.
			connect = intent.getBooleanExtra("connect", true);
			if (connect == false) {

				Message message = new Message();
				message.what = 2;
				handler.sendMessage(message);
			}
			// Characters 5-6 select the case; for "CGS01041" they are "04", so the spinner closes,
			// the new password is stored in "account" and intvalue lets the dialog's OK leave the
			// screen.
			if (s.substring(5, 7).equals("04")) {
				if(myprogress!=null)
				myprogress.dismiss();
				if(s.equals("CGS01041")){
					StaticValue= resources
	                .getString(R.string.changepasswordsuccessfully);
					intvalue=1;
					sp=getSharedPreferences("account", MODE_PRIVATE);
					sp.edit().putString("password", newpasscode).commit();
				}
				// In a 04 reply, character 7 "0" followed by "10" replaces the text with the
				// parameter error; any other 04 reply that is not CGS01041 shows whatever
				// StaticValue already held.
				if (s.substring(7, 8).equals("0")&&s.substring(8, 10).equals("10")){
					StaticValue=resources.getString(R.string.parametererror);
				}
				Message message=new Message();
				message.what=1;
				handler.sendMessage(message);
			}
			
			// Separate from the 04 block; this message is sent for CGS0151 or for a reply whose
			// characters 5-6 are "56".
			Message message = new Message();
			message.what = 1;
			if (s.equals("CGS0151")){
				StaticValue=resources.getString(R.string.loggedin);
				handler.sendMessage(message);
			}
			
			if (s.substring(5, 7).equals("56")){
				StaticValue=resources.getString(R.string.CurrentUserDeleted);
				handler.sendMessage(message);
			}
		}
	}
	/**
	 * Each size is a screen fraction rounded by adding 0.5 before the int cast; on a
	 * 1280-pixel-tall screen the Done button is 1280*0.08828125+0.5 = 113.5, giving 113 px.
	 */
	private void LoadLayout() {

		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int windowsWidth = dm.widthPixels;
		int windowsHeight = dm.heightPixels;

		LayoutParams backparams = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				(int) (windowsHeight * 0.034375f + 0.5f));
		backparams.gravity = Gravity.CENTER_VERTICAL;
		backparams.leftMargin = (int) (windowsWidth * 0.0417 + 0.5);
		Back.setLayoutParams(backparams);

		LayoutParams btnparams = new LayoutParams(LayoutParams.FILL_PARENT,
				(int) (windowsHeight * 0.08828125f + 0.5f));
		btnparams.topMargin = (int) (windowsHeight * 0.040f + 0.5f);
		btnparams.gravity = Gravity.CENTER_HORIZONTAL;
		Done.setLayoutParams(btnparams);
		
		LayoutParams lineparams = new LayoutParams(
				2, (int)(windowsHeight * 0.06328125f + 0.5f));
		lineparams.leftMargin = (int)(windowsWidth * 0.0417f + 0.5f);
		TopLine.setLayoutParams(lineparams);

		LayoutParams relativeparams = new LayoutParams(LayoutParams.FILL_PARENT,
				(int) (windowsHeight * 0.0703125f + 0.5f));
		ReLayout.setLayoutParams(relativeparams);

		// ButtonLayout sits in a RelativeLayout, so it needs RelativeLayout params, here centred
		// vertically.
		RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams((int)(windowsWidth*0.27777f+0.5f), (int)(windowsHeight * 0.06328125f+0.5f));
		layoutparams.addRule(RelativeLayout.CENTER_VERTICAL, 1);
		ButtonLayout.setLayoutParams(layoutparams);

		// One params object serves all three text fields, so they share the same size and left
		// margin.
		FrameLayout.LayoutParams oldparams = new FrameLayout.LayoutParams((int)(windowsWidth*0.891777f+0.5f), (int)(windowsHeight*0.09765625f+0.5f));
		oldparams.leftMargin=(int)(windowsWidth*0.0975f+0.5f);
		oldparams.gravity=Gravity.CENTER_VERTICAL | Gravity.LEFT;
		TextOldPassword.setLayoutParams(oldparams);
		TextNewPassword.setLayoutParams(oldparams);
		TextNewAgainPassword.setLayoutParams(oldparams);
		
		// Only the old-password row gets a top margin; the two new-password rows share
		// layoutparams2 without one.
		LayoutParams layoutparams1 = new LayoutParams((int)(windowsWidth*0.891777f+0.5f), (int)(windowsHeight*0.09765625f+0.5f));
		layoutparams1.gravity=Gravity.CENTER;
		layoutparams1.topMargin=(int)(windowsHeight*0.0417f+0.5f);
		OldPassword.setLayoutParams(layoutparams1);

		LayoutParams layoutparams2 = new LayoutParams((int)(windowsWidth*0.891777f+0.5f), (int)(windowsHeight*0.09765625f+0.5f));
		layoutparams2.gravity=Gravity.CENTER;
		NewPassword.setLayoutParams(layoutparams2);
		NewAgainPassword.setLayoutParams(layoutparams2);


	}

	/**
	 * A fresh receiver is registered each time the screen becomes visible, and onStop unregisters
	 * that same instance, so replies are only seen while the screen is visible.
	 */
	protected void onStart() {
		myreciver = new Myreciver();
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("android.intent.action.pass");
		registerOwnReceiver(myreciver, intentfilter);
		super.onStart();
	}

	protected void onStop() {
		unregisterReceiver(myreciver);
		super.onStop();
	}

	/**
	 * When UnitSuo.isJizhumima(this) is true, returning to this screen sets UnitSuo.shuru, opens
	 * Pass1Activity with "choose" set to "ChangePassword" and finishes this screen.
	 */
	protected void onRestart() {
		super.onRestart();
		if (UnitSuo.isJizhumima(this)) {
			UnitSuo.shuru = true;
			Intent intent = new Intent(ChangePassword.this, Pass1Activity.class);
			intent.putExtra("choose","ChangePassword");
			startActivity(intent);
			this.finish();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here; all other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i=new Intent(ChangePassword.this, ManagerUser.class);
			startActivity(i);
			ChangePassword.this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
