/*
 * Shows a control screen where the Arm, Disarm, Athome, message, phone and Query buttons each open
 * a messaging app addressed to a stored number, prefilled with a short numeric body. The first
 * three also write two state values to DBHelper, so their icons can be restored later. onCreate
 * builds the handler and DBHelper, then FindView binds views and paints icons from stored state,
 * SetListener wires the clicks, and LoadLayout sizes views as fractions of the screen. The number
 * is re-read from shared preferences on every use and escaped when it is used as a database key.
 * The Back button and the back key both return to SmsManagerUser.
 */
package com.meltazo.b11;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltazo.ip116.BaseActivity;

public class SmsMainMenu extends BaseActivity {
	private RelativeLayout layout;
	private ImageView TopLine, TopLine1;
	private Button Back;
	private LinearLayout DeleteLayout;
	private Button Arm, Disarm, Athome, message, phone,EnterIpc;
	private Button Query;
	private LinearLayout ArmLayout;
	private LinearLayout ButtonLayout;
	private ProgressDialog myprogress;
	private Resources resources;
	/**
	 * Seconds the Process spinner stays up; it starts at 0 and nothing shown changes it.
	 */
	private int second = 0;
	/**
	 * Text shown by Dialog; nothing shown assigns it, so it stays null unless set elsewhere.
	 */
	private String ReciverMessage;
	/**
	 * Created in onCreate on the UI thread's looper, so its messages are handled on that thread.
	 */
	private MessageHandler handler;
	private DBHelper dbHelper;
	SharedPreferences preferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.smsarmdisarm);
		// Must run before FindView, because FindView reads stored state through dbHelper and would
		// fail on a null helper.
		Looper looper = Looper.myLooper();
		handler = new MessageHandler(looper);
		dbHelper = new DBHelper(this);
		resources = getResources();
		FindView();
		SetListener();
		// LoadLayout comes last because it sets layout params on the fields FindView assigns.
		LoadLayout();
	}

	private void FindView() {
		layout = (RelativeLayout) findViewById(R.id.layoutback);
		TopLine = (ImageView) findViewById(R.id.topline);
		TopLine1 = (ImageView) findViewById(R.id.topline1);
		Back = (Button) findViewById(R.id.back);
		ButtonLayout = (LinearLayout) findViewById(R.id.buttonlayout);
		Query = (Button) findViewById(R.id.query);
		EnterIpc=(Button)findViewById(R.id.enteripc);
		ArmLayout = (LinearLayout) findViewById(R.id.armlayout);
		Arm = (Button) findViewById(R.id.arm);
		Disarm = (Button) findViewById(R.id.disarm);
		Athome = (Button) findViewById(R.id.athome);
		message = (Button) findViewById(R.id.leavemess);
		phone = (Button) findViewById(R.id.monitor);
		DeleteLayout = (LinearLayout) findViewById(R.id.deletelayout);
		// A null ARM value means nothing is stored, so only the Arm icon is set and Disarm and
		// Athome keep their layout defaults. A value of 1 lights Arm, and 0 lights Disarm.
		if (dbHelper.STATUE(Constant.ARM, Strings(filename())) == null) {
			Arm.setBackgroundResource(R.drawable.mainiconlock);
		} else {
			if (dbHelper.STATUE(Constant.ARM, Strings(filename())).equals("1")) {
				Arm.setBackgroundResource(R.drawable.mainiconlockon);
			} else if (dbHelper.STATUE(Constant.ARM, Strings(filename())).equals("0")) {
				Arm.setBackgroundResource(R.drawable.mainiconlock);
				Disarm.setBackgroundResource(R.drawable.mainiconunlockon);
				Athome.setBackgroundResource(R.drawable.mainiconstay);
			}
		}

		// The Athome check runs after the ARM check and can override it: with ARM "0" and Athome
		// "1", Arm shows lock, Disarm is reset to unlock and Athome shows stayon.
		if (dbHelper.STATUE(Constant.Athome, Strings(filename())) == null) {
			Athome.setBackgroundResource(R.drawable.mainiconstay);
		} else {
			if (dbHelper.STATUE(Constant.Athome, Strings(filename())).equals("1")) {
				Athome.setBackgroundResource(R.drawable.mainiconstayon);
				Disarm.setBackgroundResource(R.drawable.mainiconunlock);
			}
		}

	}

	/**
	 * Reads key "name" from the private preferences file "filename" on each call and returns "" if
	 * it is absent; with "" the SMS URI becomes just "smsto:".
	 */
	public String filename() {
		preferences = getSharedPreferences("filename",
				Context.MODE_PRIVATE);
		return preferences.getString("name", "");

	}

	/**
	 * Doubles each single quote, so "O'Neil" becomes "O''Neil", the form a value needs inside a
	 * single-quoted SQL string literal.
	 */
	public String Strings(String s) {
		String s1 = s.replace("'", "''");
		return s1;
	}

	private void SetListener() {
		Back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Starts SmsManagerUser and then closes this screen, so it does not stay on the
				// back stack.
				Intent intent = new Intent(SmsMainMenu.this,
						SmsManagerUser.class);
				startActivity(intent);
				finish();
			}
		});
		Arm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The three state buttons update icons, then DB rows, then fire the intent. Each
				// handler sets exactly one of the three icons to its "on" image.
				Disarm.setBackgroundResource(R.drawable.mainiconunlock);
				Arm.setBackgroundResource(R.drawable.mainiconlockon);
				Athome.setBackgroundResource(R.drawable.mainiconstay);

				// Arm and Athome are stored as exclusive flags: arming sets ARM to 1 and clears
				// Athome. The escaped number selects the row, while the raw number goes into the
				// URI.
				dbHelper.updatechild(Constant.ARM, "1", Constant.HostNumber,
						Strings(filename()));
				dbHelper.updatechild(Constant.Athome, "0", Constant.HostNumber,
						Strings(filename()));
				Uri uri = Uri.parse("smsto:" + filename());
				// ACTION_SENDTO with an smsto: URI only opens a messaging app with the body
				// prefilled; the user still sends the message.
				Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
				intent.putExtra("sms_body", "1");
				startActivity(intent);
			}
		});

		Disarm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Disarm.setBackgroundResource(R.drawable.mainiconunlockon);
				Arm.setBackgroundResource(R.drawable.mainiconlock);
				Athome.setBackgroundResource(R.drawable.mainiconstay);

				// Disarm clears both flags, which matches the FindView branch where ARM "0" lights
				// the Disarm icon.
				dbHelper.updatechild(Constant.ARM, "0", Constant.HostNumber,
						Strings(filename()));
				dbHelper.updatechild(Constant.Athome, "0", Constant.HostNumber,
						Strings(filename()));

				Uri uri = Uri.parse("smsto:" + filename());
				Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
				intent.putExtra("sms_body", "0");
				startActivity(intent);
			}
		});
		Athome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Athome.setBackgroundResource(R.drawable.mainiconstayon);
				Disarm.setBackgroundResource(R.drawable.mainiconunlock);
				Arm.setBackgroundResource(R.drawable.mainiconlock);

				// Athome sets its own flag and clears ARM, the combination FindView shows as
				// stayon.
				dbHelper.updatechild(Constant.Athome, "1", Constant.HostNumber,
						Strings(filename()));
				dbHelper.updatechild(Constant.ARM, "0", Constant.HostNumber,
						Strings(filename()));

				Uri uri = Uri.parse("smsto:" + filename());
				Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
				intent.putExtra("sms_body", "2");
				startActivity(intent);
			}
		});

		// The message and phone buttons only send their bodies ("4" and "3"); they change no icons
		// and no stored state.
		message.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Uri uri = Uri.parse("smsto:" + filename());
				Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
				intent.putExtra("sms_body", "4");
				startActivity(intent);
			}
		});

		phone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Uri uri = Uri.parse("smsto:" + filename());
				Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
				intent.putExtra("sms_body", "3");
				startActivity(intent);
			}
		});
		EnterIpc.setOnClickListener(new View.OnClickListener() {// 进入ip类型选择

			public void onClick(View v) {
				// Unlike Back, this does not call finish, so returning from the started screen
				// comes back here.
				Intent intent=new Intent(SmsMainMenu.this,IP116TypeActivity.class);
				startActivity(intent);
			}
		});

		// Query sends body "18" and, like message and phone, stores nothing.
		Query.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Uri uri = Uri.parse("smsto:" + filename());
				Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
				intent.putExtra("sms_body", "18");
				startActivity(intent);
			}
		});
	}

	public void Process() {
		// Shows a non-cancelable spinner; a background thread sleeps `second` seconds and then
		// dismisses it. With `second` at 0, sleep(0) returns at once.
		myprogress = new ProgressDialog(SmsMainMenu.this);
		myprogress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		myprogress.setMessage(resources.getString(R.string.wait));
		myprogress.setIndeterminate(false);
		myprogress.setCancelable(false);
		myprogress.show();
		new Thread() {
			public void run() {
				try {
					sleep(second * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The isShowing check avoids dismissing a dialog that is already gone.
				if (myprogress.isShowing()) {
					myprogress.dismiss();
				}
			}
		}.start();
	}

	public void Dialog() {
		LayoutInflater inflater = getLayoutInflater();
		// Inflating into the dialog_1 view as root; the positive button has an empty listener, so
		// it just closes the dialog.
		View layout = inflater.inflate(R.layout.dialog_1,
				(ViewGroup) findViewById(R.id.dialog_1));
		new AlertDialog.Builder(this)
				.setView(layout)
				.setPositiveButton(resources.getString(R.string.enter),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
		// The text is set after show() on the same inflated view object, so the change still
		// appears in the open dialog.
		TextView dialogtext = (TextView) layout.findViewById(R.id.diaview);
		dialogtext.setText(ReciverMessage);
	}

	private void LoadLayout() {
		DisplayMetrics display = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(display);
		int screenWidth = display.widthPixels;
		int screenheight = display.heightPixels;
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel. On a
		// 720x1280 screen, topheight is 0.06328125*1280 = 81.0, giving 81.
		int topheight = (int) (0.06328125F * screenheight + 0.5F);
		// Top layout
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, topheight);
		layout.setLayoutParams(lp);

		// arm layout
		LinearLayout.LayoutParams armlayoutparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// On a 1280 px tall screen: 0.12734374*1280 is about 162.99998, plus 0.5 gives 163.
		armlayoutparams.topMargin = (int) (0.12734374F * screenheight + 0.5F);
		ArmLayout.setLayoutParams(armlayoutparams);

		// topline
		LinearLayout.LayoutParams toplineparams = new LinearLayout.LayoutParams(
				2, topheight);
		toplineparams.leftMargin = (int) (0.0417F * screenWidth + 0.5F);
		TopLine.setLayoutParams(toplineparams);

		LinearLayout.LayoutParams topline2params = new LinearLayout.LayoutParams(
				2, topheight);
		TopLine1.setLayoutParams(topline2params);

		// buttonlayout
		RelativeLayout.LayoutParams buttonlayoutparams = new RelativeLayout.LayoutParams(
				(int) (0.27777F * screenWidth + 0.5F), topheight);
		buttonlayoutparams.addRule(RelativeLayout.CENTER_VERTICAL, 1);
		ButtonLayout.setLayoutParams(buttonlayoutparams);

		// deletelayout
		RelativeLayout.LayoutParams dltlayoutparams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, topheight);
		dltlayoutparams.addRule(RelativeLayout.CENTER_VERTICAL, 1);
		dltlayoutparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
		dltlayoutparams.rightMargin = (int) (0.0417 * display.widthPixels + 0.5);
		DeleteLayout.setLayoutParams(dltlayoutparams);

		// Back
		LinearLayout.LayoutParams backparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				(int) (0.034375F * screenheight + 0.5F));
		backparams.gravity = Gravity.CENTER_VERTICAL;
		backparams.leftMargin = (int) (0.0417 * display.widthPixels + 0.5);
		Back.setLayoutParams(backparams);

		// On a 720 px wide screen the query button is 0.05*720 = 36 px tall.
		int querysize = (int) (0.05 * display.widthPixels + 0.5);
		LinearLayout.LayoutParams queryparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, querysize);
		queryparams.gravity = Gravity.CENTER;
		queryparams.leftMargin = (int) (0.0417 * display.widthPixels + 0.5);
		Query.setLayoutParams(queryparams);

		// button
		FrameLayout.LayoutParams buttonparams = new FrameLayout.LayoutParams(
				(int) (0.323611F * screenWidth + 0.5F),
				(int) (0.1609375F * screenheight + 0.5F));
		buttonparams.gravity = Gravity.CENTER;
		Arm.setLayoutParams(buttonparams);
		Disarm.setLayoutParams(buttonparams);
		Athome.setLayoutParams(buttonparams);
		message.setLayoutParams(buttonparams);
		phone.setLayoutParams(buttonparams);
		EnterIpc.setLayoutParams(buttonparams);
	}

	/**
	 * Only what == 1 is acted on, by showing Dialog; other message codes are ignored.
	 */
	class MessageHandler extends Handler {
		public MessageHandler(Looper looper) {
			super(looper);
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int i = msg.what;
			if (i == 1) {
				Dialog();
			}
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// When UnitSuo.isJizhumima is true, this screen sets UnitSuo.shuru, opens Pass1Activity
		// with this class name under "choose", and closes itself.
		if (UnitSuo.isJizhumima(this)) {
			UnitSuo.shuru = true;
			Intent intent = new Intent(this, Pass1Activity.class);
			intent.putExtra("choose", "SmsMainMenu");
			startActivity(intent);
			finish();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 判断按下的是否为back按键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(SmsMainMenu.this, SmsManagerUser.class);
			startActivity(intent);
			finish();
		}
		// Returns false for every key, back included, so the key is not reported as consumed even
		// after navigating away.
		return false;

	}
}
