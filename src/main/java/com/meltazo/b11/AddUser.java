/*
 * Screen for adding a user by name. Done sends an add-account command built from the typed text,
 * shows a spinner and starts a 30-second timeout. Replies arrive as broadcasts on the
 * "android.intent.action.pass" action, and Myreciver turns them into a status text and code. The
 * receiver and the timeout thread both hand results to MyHandler, which shows a confirmation
 * dialog or opens Login. On success the entered name is also stored in DBHelper, in the first free
 * of five account slots for the name saved in the "account" preferences.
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
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltazo.broadcast.ScreenObserver;
import com.meltazo.ip116.screenLock.CGF;

public class AddUser extends Client {
	EditText Username;
	Button Back, Done;
	ProgressDialog myprogress;
	Myreciver myreciver;
	Resources resources;
	String complete;
	/**
	 * Built in onCreate on that thread's looper, so the timer thread and the receiver can both
	 * post work that must touch views.
	 */
	MyHandler handler;
	/**
	 * Copied from the broadcast's "connect" extra, which counts as true when absent.
	 */
	boolean connect = true;
	/**
	 * Text that Dialog shows; it is set before each what=1 message that ends in the dialog rather
	 * than in Login.
	 */
	String StaticValue;
	RelativeLayout Layout;
	ImageView EditBack, TopLine;
	LinearLayout ButtonLayout;
	FrameLayout AddLayout;
	/**
	 * Starts at 0. It becomes 1 after a successful add and 2 when a reply requires a new login.
	 * handleMessage case 1 and the dialog's OK button branch on it.
	 */
	int intvalue;
	SharedPreferences preferences;
    DBHelper dbHelper;
    String AlarmID;
    /**
     * Set to true just before each navigation this screen starts itself. onStop can then tell
     * those exits from the app going to the background.
     */
    boolean SCFlag1 = false;
    ScreenObserver mScreenObserver;
	MyThread myThread2;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Constant.preferences = getSharedPreferences(Constant.FileName,
				MODE_PRIVATE);
		setContentView(R.layout.adduser);
		Looper looper = Looper.myLooper();
		handler = new MyHandler(looper);
		resources = getResources();
		FindView();
		Listener();
		LoadLayout();
		dbHelper = new DBHelper(this);

	}

	public void FindView() {
		Back = (Button) findViewById(R.id.back);
		Done = (Button) findViewById(R.id.adduser);
		Username = (EditText) findViewById(R.id.editText1);
		EditBack = (ImageView) findViewById(R.id.editback);
		Layout = (RelativeLayout) findViewById(R.id.layoutback);
		TopLine = (ImageView) findViewById(R.id.topline);
		ButtonLayout = (LinearLayout) findViewById(R.id.buttonlayout);
		AddLayout = (FrameLayout) findViewById(R.id.addlayout);
		Username.setHint(getResources().getString(R.string.username));
	}

	/**
	 * Read again on every call, so Match always uses the current saved name; gives "" when nothing
	 * is saved.
	 */
	public String Name() {
		preferences = getSharedPreferences("account", MODE_PRIVATE);
		String username = preferences.getString("name", "");
		return username;
	}

	// Stores the new user in the first free account slot
	public void Match() {
		// Slots are tried in order 1 to 5, and null and "" both count as free. When all five are
		// taken, nothing is written and no message reports it.
		if (dbHelper.QUERYSTATUE(Constant.Account1, Name()) == null
				|| dbHelper.QUERYSTATUE(Constant.Account1, Name()).equals("")) {
			dbHelper.updatechild(Constant.Account1, Username.getText().toString(),
					Constant.UserName, Name());
		} else if (dbHelper.QUERYSTATUE(Constant.Account2, Name()) == null
				|| dbHelper.QUERYSTATUE(Constant.Account2, Name()).equals("")) {

			dbHelper.updatechild(Constant.Account2, Username.getText().toString(),
					Constant.UserName, Name());
		} else if (dbHelper.QUERYSTATUE(Constant.Account3, Name()) == null
				|| dbHelper.QUERYSTATUE(Constant.Account3, Name()).equals("")) {
			dbHelper.updatechild(Constant.Account3, Username.getText().toString(),
					Constant.UserName, Name());
		} else if (dbHelper.QUERYSTATUE(Constant.Account4, Name()) == null
				|| dbHelper.QUERYSTATUE(Constant.Account4, Name()).equals("")) {
			dbHelper.updatechild(Constant.Account4, Username.getText().toString(),
					Constant.UserName, Name());
		} else if (dbHelper.QUERYSTATUE(Constant.Account5, Name()) == null
				|| dbHelper.QUERYSTATUE(Constant.Account5, Name()).equals("")) {
			dbHelper.updatechild(Constant.Account5, Username.getText().toString(),
					Constant.UserName, Name());
		}
	}

	public void Listener() {
		// Gives a numeric keyboard, so the name is normally typed as digits.
		Username.setInputType(InputType.TYPE_CLASS_NUMBER);
		Back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SCFlag1 = true;
				Intent intent = new Intent(AddUser.this, ManagerUser.class);
				startActivity(intent);
				AddUser.this.finish();
			}
		});
		Done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String data = Username.getText().toString();
				// Input that is empty or all whitespace sends nothing and shows no spinner. Other
				// input is sent untrimmed, spaces included.
				if (data.trim().length() > 0) {
					Process();
					// add-user command: prefix, name length, name
					String command = Constant.AddHostAccountHead
							+ JunageNetWork.length(data) + data + "\r\n";
					// getBytes() uses the platform default charset. The Send method is inherited
					// from Client.
					Send(command.getBytes());
				}
			}
		});
	}

	public void Process() {
		myprogress = new ProgressDialog(this);
		myprogress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		myprogress.setMessage(resources.getString(R.string.wait));
		myprogress.setIndeterminate(false);
		myprogress.setCancelable(true);
		myprogress.show();
		// the timer answers for this dialog only, not for one a later Done shows
		final ProgressDialog shown = myprogress;
		// When a reply arrives, the receiver dismisses the dialog but leaves myprogress set. After
		// 30 seconds this check finds the dialog not showing and does nothing, so a timeout fires
		// only when no reply closed the spinner.
		new Thread() {
			public void run() {
				try {
					sleep(30000);
					if (shown == myprogress && shown.isShowing()) {
						shown.dismiss();
						myprogress = null;
						StaticValue = resources.getString(R.string.operationfail);
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	class MyHandler extends Handler {
		public MyHandler(Looper looper) {
			super(looper);
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// The timeout path also lands here, so when intvalue is already 2 a timeout opens
				// Login instead of the failure dialog.
				if(intvalue == 2){
		    		SCFlag1 = true;
	        		Intent intent = new Intent(AddUser.this, Login.class);
	        		intent.putExtra("Loginout", resources.getString(R.string.loggedin));
	        		startActivity(intent);
	        		AddUser.this.finish();
		    	}else{
					Dialog();
		    	}
				break;
			// Sent only when the broadcast reports the connection as lost. Login opens without the
			// "Loginout" extra that case 1 adds.
			case 2:
	    		SCFlag1 = true;
        		Intent intent = new Intent(AddUser.this, Login.class);
        		startActivity(intent);
        		AddUser.this.finish();
				break;
			default:
				break;
			}
		}
	}

	class Myreciver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			String array = intent.getStringExtra("Array");
			connect = intent.getBooleanExtra("connect", true);
			// After posting the message for a lost connection, the method still goes on to parse
			// the reply text.
			if (!connect) {
				Message message = new Message();
				message.what = 2;
				handler.sendMessage(message);
			}
			System.out.println("array=====" + array);
			Message message = new Message();
			message.what = 1;
			// Characters 5 and 6 select the reply type. For example, "CGS01151" gives
			// substring(5,7) = "15" and substring(7,8) = "1", so only the exact success match
			// below applies. A reply with "0" at position 7 and "11" at positions 8 and 9 gives
			// the already-exists text instead.
			if (array.substring(5, 7).equals("15")) {
				if (myprogress != null) {
					myprogress.dismiss();
				}
				if (array.equals("CGS01151")){
					intvalue = 1;
					StaticValue = resources.getString(R.string.tianjiayonghuchenggongshifoujixutianjia);
					Match();
					handler.sendMessage(message);
				}
				// Positions 8 and 9 choose between the two failure texts. Other codes after a "0"
				// post no message, and the spinner is already gone.
				if (array.substring(7, 8).equals("0")) {
					if (array.substring(8, 10).equals("11")) {
						StaticValue = resources.getString(R.string.isexist);
						handler.sendMessage(message);
					} else if (array.substring(8, 10).equals("10")) {
						StaticValue = resources.getString(R.string.parametererror);
						handler.sendMessage(message);
					}
				}
			}
				// This check and the "56" check run for every reply, not only for "15" replies.
				// Each sets intvalue to 2 so that handleMessage opens Login.
				if (array.equals("CGS0151")) {
		    		intvalue = 2;
					handler.sendMessage(message);
				}
				if (array.substring(5, 7).equals("56")) {
					StaticValue = resources.getString(R.string.CurrentUserDeleted);
					intvalue = 2;
					handler.sendMessage(message);
				}
		}
	}

	protected void onStart() {
		myreciver = new Myreciver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.pass");
		// A new receiver is made on each start and unregistered in onStop, so a start is always
		// paired with one stop.
		registerOwnReceiver(myreciver, intentFilter);
		mScreenObserver = new ScreenObserver(this);
		super.onStart();
	}

	protected void onStop() {
		// Close() runs and Constant.SCFlag is raised only when the screen stops for a reason other
		// than its own navigation.
		if(!SCFlag1){
			Close();
			Constant.SCFlag = true;
		}
		this.unregisterReceiver(myreciver);
		mScreenObserver.stopScreenStateUpdate();
		super.onStop();
	}

	protected void onResume() {
		// Answers the flag raised in onStop by starting MyThread once, then clears it so later
		// resumes don't start another thread.
		if (Constant.SCFlag) {
			myThread2 = new MyThread();
			myThread2.start();
			Constant.SCFlag = false;
		}
        // When "PassONOFF" is "1" or "2", the flag set by onRestart is cleared again.
        if (CGF.getSaveData("PassONOFF").equals("1") || CGF.getSaveData("PassONOFF").equals("2")) {
        	SCFlag1 = false;
        }
		super.onResume();
	}

	public void Dialog() {
		LayoutInflater factory = getLayoutInflater();// 导入你自己定义好的布局
		final View dialog = factory.inflate(R.layout.dialog_1,
				(ViewGroup) findViewById(R.id.dialog_1));
		new AlertDialog.Builder(AddUser.this)
				.setView(dialog)
				.setPositiveButton(resources.getString(R.string.enter),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Only a successful add moves on to ManagerUser. For the failure
								// texts, OK just closes the dialog and the user stays here.
								if (intvalue == 1) {
									SCFlag1 = true;
									Intent intent = new Intent(AddUser.this,
											ManagerUser.class);
									startActivity(intent);
									AddUser.this.finish();
								}
							}
						}).show();
		((TextView) dialog.findViewById(R.id.diaview)).setText(StaticValue);// 文字提示
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SCFlag1 = true;
			Intent intent = new Intent(AddUser.this, ManagerUser.class);
			startActivity(intent);
			AddUser.this.finish();
		}
		// Returns false for every key, the back key included, after starting ManagerUser for it.
		return false;
	}

	public void LoadLayout() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		// The +0.5F before each int cast rounds to the nearest pixel. On a 720×1280 screen the
		// width is 0.891777×720 = 642.08, giving 642; the height is 0.09765625×1280 = 125; the
		// left margin is 0.0975×720 = 70.2, giving 70.
		float width = 0.891777f * screenWidth;
		float height = 0.09765625f * screenHeight;
		float leftmargin = 0.0975f * screenWidth;
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				(int) (width + 0.5F), (int) (height + 0.5F));
		params.leftMargin = (int) (leftmargin + 0.5F);
		params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		Username.setLayoutParams(params);
		FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(
				(int) (width + 0.5F), (int) (height + 0.5F));
		params1.gravity = Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL;
		EditBack.setLayoutParams(params1);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				(int) (0.034375f * screenHeight + 0.5F));
		params2.gravity = Gravity.CENTER_VERTICAL;
		params2.leftMargin = (int) (0.0417 * screenWidth + 0.5);
		Back.setLayoutParams(params2);
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT,
				(int) (0.08828125f * screenHeight + 0.5F));
		params3.topMargin = (int) (0.04f * screenHeight + 0.5F);
		params3.gravity = Gravity.CENTER_HORIZONTAL;
		Done.setLayoutParams(params3);
		LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(
				2, (int) (0.06328125f * screenHeight + 0.5F));
		params4.leftMargin = (int) (0.0417f * screenWidth + 0.5F);
		TopLine.setLayoutParams(params4);
		LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT,
				(int) (0.0703125f * screenHeight + 0.5F));
		Layout.setLayoutParams(params5);
		RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(
				(int) (0.27777f * screenWidth + 0.5F),
				(int) (0.06328125f * screenHeight + 0.5F));
		params6.addRule(RelativeLayout.CENTER_VERTICAL, 1);
		ButtonLayout.setLayoutParams(params6);
		LinearLayout.LayoutParams params7 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params7.gravity = Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL;
		params7.topMargin = (int) (0.05f * screenHeight + 0.5F);
		AddLayout.setLayoutParams(params7);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// When UnitSuo.isJizhumima is true, coming back to this screen goes to Pass1Activity
		// instead. The "choose" extra tells it which screen asked.
		if (UnitSuo.isJizhumima(this)) {
			UnitSuo.shuru = true;
			SCFlag1 = true;
			Intent intent1 = new Intent(AddUser.this, Pass1Activity.class);
			intent1.putExtra("choose", "AddUser");
			startActivity(intent1);
			AddUser.this.finish();
		}
	}
}
