/*
 * Runs the login screen: it fills the form from saved preferences, sends the credentials over the
 * socket connection inherited from Client, and acts on the server's replies, which arrive as
 * broadcasts. A login click with the saved user name and a stored server address starts MyThread
 * at once; otherwise a dialog asks for an eight-character device id, and OutMyThread sends it to a
 * fixed relay host. The relay's reply stores a server address and port, and MessageHandler's case
 * 2 then starts MyThread against them. Replies reach Myreciver, which dismisses the spinner and
 * either opens MainMenu or posts message 1 so MessageHandler shows the text held in values. The
 * spinner and the reply text are shared between threads through the myprogress and values fields.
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
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.IOException;

/*
 * 登录模块
 */
public class Login extends Client {
	SharedPreferences sp;
	EditText iptext, porttext;
	Button login, register, Back;
	Resources resources;
	ToggleButton checkBox;
	/**
	 * Names and Passwords keep what LoadUserDate read from "sharefile" when the screen opened,
	 * compelete holds the last packet built, and the other strings are filled in by the receiver
	 * and the worker threads.
	 */
	String username, pass, compelete, Names, Passwords, PORT, IP, DIP,
			deviceid, arrayvalue;
	TextView forget, Remember;
	int DPort;
	/**
	 * Shared by the Progess timeout thread and the receiver: the receiver nulls it when a short
	 * reply arrives, which tells the timeout thread not to report a failure.
	 */
	ProgressDialog myprogress;
	SharedPreferences preferences;
	/**
	 * Text for MessageHandler case 1 to show; a null value means no dialog.
	 */
	String values = "";
	FrameLayout Layout;
	ImageView Username, Password, TopLine;
	RelativeLayout ReLayout, LayoutBack;
	LinearLayout ButtonLayout;
	ListView listView;
	Myreciver myreciver;
	MessageHandler handler;
	MyThread myThread;
	OutMyThread outMyThread;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		// Must be opened before LoadUserDate, which reads the saved name and password from it.
		sp = getSharedPreferences("sharefile", Context.MODE_PRIVATE);
		findview();
		Listener();
		// 从配置文件中加载数据
		LoadUserDate();
		// 控件布局
		LoadLayout();
		// 主线程
		Looper looper = Looper.myLooper();
		// Bound to the looper of the thread running onCreate, so messages posted from worker
		// threads and the timeout thread are handled there.
		handler = new MessageHandler(looper);
		resources = getResources();

		Constant.preferences = getSharedPreferences(Constant.FileName,
				Context.MODE_PRIVATE);

		preferences = getSharedPreferences("autologin",
				Context.MODE_PRIVATE);
		// A stored "1" makes the screen log in once on its own: the click is replayed and the flag
		// is reset to "0" so a later opening does not repeat it.
		String keys = preferences.getString("keys", "");
		if (keys.equals("1")) {
			login.performClick();
			preferences.edit().putString("keys", "0").commit();
		}

		// Any "Loginout" extra becomes the text of the dialog posted just below; with no extra,
		// values is null and case 1 shows nothing.
		values = getIntent().getStringExtra("Loginout");
		Message message = new Message();
		message.what = 1;
		handler.sendMessage(message);
	}

	public void findview() {
		iptext = (EditText) findViewById(R.id.editText1);
		porttext = (EditText) findViewById(R.id.editText2);
		checkBox = (ToggleButton) findViewById(R.id.checkBox1);
		login = (Button) findViewById(R.id.button1);
		register = (Button) findViewById(R.id.button3);
		Username = (ImageView) findViewById(R.id.username);
		Password = (ImageView) findViewById(R.id.password);
		forget = (TextView) findViewById(R.id.forgetpassword);
		Remember = (TextView) findViewById(R.id.remember);
		Layout = (FrameLayout) findViewById(R.id.layout1);
		ReLayout = (RelativeLayout) findViewById(R.id.relayout);
		LayoutBack = (RelativeLayout) findViewById(R.id.layoutback);
		ButtonLayout = (LinearLayout) findViewById(R.id.buttonlayout);
		Back = (Button) findViewById(R.id.back);
		TopLine = (ImageView) findViewById(R.id.topline);
	}

	// 登录按钮的监听器
	public void Listener() {
		login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 将用户名 密码存入配置文件中
				SaveUsersData();
				// 格式转换-->
				StringBuffer buffer = new StringBuffer();
				// The first field holds the user name and the second the password, whatever their
				// ids and names suggest.
				username = iptext.getText().toString().trim();
				pass = porttext.getText().toString();
				buffer.append(Constant.LoginHead);
				buffer.append(JunageNetWork.length(username));
				buffer.append(username);
				buffer.append(JunageNetWork.length(pass));
				buffer.append(pass);
				buffer.append("100\r\n");
				compelete = buffer.toString();
				// An empty name or password makes the click do nothing beyond saving the form
				// state.
				if (!username.equals("") && !pass.equals("")) {
					boolean flag = JunageNetWork.getNetStats(Login.this);
					if (!flag) {// 没网络
						values = resources.getString(R.string.failconnect);
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);

					} else {
						// The direct route needs the typed name to equal the one loaded at
						// start-up and a server IP already stored; a new name or no stored server
						// goes through the device-id dialog and the relay instead.
						if (Names.equals(username)
								&& Constant.GetSpData(Constant.preferences,
										Constant.KeyServerIp).length() > 0) {
							myThread = new MyThread();
							myThread.start();
							Progess();

						} else {
							EditDialog();
						}
					}
				}
			}
		});

		forget.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Login.this,
						FindNameAndPassword.class);
				startActivity(intent);
				Login.this.finish();
			}
		});

		register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Login.this, Register.class);
				startActivity(intent);
				Login.this.finish();
			}
		});

		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Calling setChecked with the state it already has does not fire the listener
				// again; the real work is swapping the background drawable to show the state.
				checkBox.setChecked(isChecked);
				if (isChecked == true) {
					checkBox.setBackgroundResource(R.drawable.login_choose);
				} else {
					checkBox.setBackgroundResource(R.drawable.loginchoosebg);
				}
			}
		});

		Back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Login.this, MainActivity.class);
				intent.putExtra("flag", true);
				startActivity(intent);
				Login.this.finish();
			}
		});
	}

	// progress
	public void Progess() {
		// A new dialog replaces the field, so an older timeout thread no longer matches it and
		// stays silent.
		myprogress = new ProgressDialog(this);
		myprogress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// 设置进度条的消息
		myprogress.setMessage(resources.getString(R.string.wait));
		// 设置该进度条中间的进度是否显示
		myprogress.setIndeterminate(false);
		// 设置进度条是否可以按退回键取消
		myprogress.setCancelable(true);

		myprogress.show();

		// 10秒内没有响应则提示连接失败
		final ProgressDialog shown = myprogress;
		new Thread() {
			public void run() {
				try {
					sleep(10000);
					// Only reports failure if no reply has cleared myprogress and no newer spinner
					// replaced it in the ten seconds; otherwise the thread ends quietly.
					if (shown == myprogress) {
						shown.dismiss();
						values = resources.getString(R.string.failconnect);
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					}

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	// 用来保存用户输入的用户名和密码
	private void SaveUsersData() {
		SharedPreferences sharedPreferences = getSharedPreferences("sharefile",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// The "IP" and "PORT" keys hold the typed user name and password; when the box is
		// unchecked only isSave is cleared, so earlier values remain stored.
		if (checkBox.isChecked()) {
			editor.putBoolean("isSave", true);
			editor.putString("IP", iptext.getText().toString());
			editor.putString("PORT", porttext.getText().toString());
		} else {
			editor.putBoolean("isSave", false);
		}
		editor.commit();
	}

	/**
	 * 在进入用户就加载数据
	 */
	private void LoadUserDate() {
		Names = sp.getString("IP", "");
		Passwords = sp.getString("PORT", "");
		boolean isSave = sp.getBoolean("isSave", false);
		// The user name is always restored, but the password and the checked state are restored
		// only when saving was on and at least one stored value is non-empty.
		if (isSave == true
				&& (("").equals(Names) == false || ("").equals(Passwords) == false)) {
			porttext.setText(Passwords);
			checkBox.setChecked(true);
		}
		iptext.setText(Names);
	}

	// customer_dialog
	public void EditDialog() {

		final View layout = getLayoutInflater().inflate(R.layout.dialog_2,
				(ViewGroup) findViewById(R.id.dialog_2));

		AlertDialog dialog = new AlertDialog.Builder(this)
				.setView(layout)
				.setPositiveButton(
						resources.getString(R.string.enter),
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								EditText editText = (EditText) layout
										.findViewById(R.id.editdiaview);
								deviceid = editText.getText().toString().trim();
								// Any id not exactly eight characters long closes the dialog with
								// no request and no spinner.
								if (deviceid.length() == 8) {
									outMyThread = new OutMyThread();
									outMyThread.start();
									Progess();
								}
							}
						})
				.setNegativeButton(
						resources.getString(R.string.Cancel),
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
							}
						}).show();
	}

	@Override
	protected void onStart() {
		// Registered in onStart and removed in onStop, so server replies are only handled while
		// the screen is visible.
		myreciver = new Myreciver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.pass");
		registerOwnReceiver(myreciver, intentFilter);
		super.onStart();
	}

	@Override
	protected void onStop() {
		unregisterReceiver(myreciver);
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back leaves the same way as the Back button: MainActivity with flag=true, and this
		// screen closes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(Login.this, MainActivity.class);
			intent.putExtra("flag", true);
			startActivity(intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	class Myreciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			arrayvalue = intent.getStringExtra("Array");
			// Replaces the "autologin" preferences held in this field with the "account" file,
			// where the success branch stores its data.
			preferences = getSharedPreferences("account", 0);
			if (arrayvalue != null) {
				// A reply of "00000000" is ignored completely: no spinner change and no message.
				if (!arrayvalue.equals("00000000")) {
					Message message = new Message();
					// Replies of up to ten characters, such as the fixed codes tested below, end
					// the wait; longer ones like a server address leave the spinner showing.
					if (arrayvalue.length() <= 10) {
						if (myprogress != null) {
							myprogress.dismiss();
							myprogress = null;
						}
					}
					if (arrayvalue.equals("CGS010310")
							|| arrayvalue.equals("CGS010311")) {
						// The two success codes differ only after index 8, so "CGS010310" gives
						// "10" and "CGS010311" gives "11", kept as "difference".
						String difference = arrayvalue.substring(8,
								arrayvalue.length());
						System.out.println("difference=======" + difference);

						// Stores the form state again, then the name, password and difference in
						// "account", before moving to MainMenu and closing.
						SaveUsersData();

						preferences.edit()
								.putString("name", iptext.getText().toString())
								.commit();
						preferences
								.edit()
								.putString("password",
										porttext.getText().toString()).commit();
						preferences.edit()
								.putString("difference", difference).commit();

						Intent mainIntent = new Intent(Login.this, MainMenu.class);
						startActivity(mainIntent);
						finish();

					} else if (arrayvalue.equals("CGS0103008")) {
						// Each error code sets what=1 and the matching text, which MessageHandler
						// then shows in a dialog.
						message.what = 1;
						values = resources.getString(R.string.wrongpassword);

					} else if (arrayvalue.equals("CGS0103006")) {
						message.what = 1;
						values = resources.getString(R.string.namenotexist);

					} else if (arrayvalue.equals("CGS0103010")) {
						message.what = 1;
						values = resources.getString(R.string.parametererror);

					} else if ((arrayvalue.substring(0, 3)).equals("CGS")) {
						// An address reply has the form "CGS1", two length digits, the host, two
						// length digits, the port; for "CGS108abcdefgh045000", a=8, IP="abcdefgh",
						// a1=4 and PORT="5000".
						if ((arrayvalue.substring(3, 4)).equals("1")) {
							// 解析服务器地址和端口：长度(2位)+地址+长度(2位)+端口
							String sc = arrayvalue.substring(4, 6);
							int a = Integer.parseInt(sc);

							int a1 = Integer.parseInt(arrayvalue.substring(
									6 + a, 8 + a));

							IP = arrayvalue.substring(6, 6 + a);
							PORT = arrayvalue.substring(8 + a, 8 + a + a1);

							Constant.StoreSpData(Constant.preferences,
									Constant.KeyServerIp, IP);
							Constant.StoreSpData(Constant.preferences,
									Constant.KeyServerPort, PORT);
							// Case 2 makes the handler reconnect to the address just stored and
							// log in.
							message.what = 2;
						} else if (arrayvalue.equals("CGS01")) {
							values = resources.getString(R.string.hostnotexist);
							message.what = 1;
						}
					} else if (arrayvalue.substring(5, 7).equals("54")) {
						String value = arrayvalue;
						// Replies not starting with "CGS" whose characters 5 and 6 are "54" are
						// kept whole under "port" in the account preferences.
						preferences.edit().putString("port", value).commit();

					}
					// Also sent when no branch set what; its what stays 0, which MessageHandler's
					// switch has no case for, so nothing happens.
					handler.sendMessage(message);
				}
			}
		}
	}

	class MessageHandler extends Handler {
		public MessageHandler(Looper looper) {
			super(looper);
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// After an error dialog the socket is closed and cleared so the next attempt opens
				// a new connection.
				if (values != null) {
					Dialog();
					if (socket != null) {
						try {
							socket.close();
						} catch (IOException e) {

							e.printStackTrace();
						}
						socket = null;
					}
				}
				break;

			// Reached after the relay reply: the relay connection is closed first, then a new
			// MyThread is handed to startInASecond to log in against the stored server.
			case 2:
				if (socket != null) {
					try {
						socket.close();
						socket = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				myThread = new MyThread();
				startInASecond(myThread);
				break;
			}

		}
	}

	/**
	 * Shows the current values text in the dialog_1 layout, with one button that only closes it.
	 */
	public void Dialog() {
		final View layout = getLayoutInflater().inflate(R.layout.dialog_1,
				(ViewGroup) findViewById(R.id.dialog_1));

		AlertDialog dialog = new AlertDialog.Builder(this)
				.setView(layout)
				.setPositiveButton(
						resources.getString(R.string.enter),
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).show();

		TextView textView = (TextView) layout.findViewById(R.id.diaview);
		// Filling the text after show still works because layout is the view that the dialog
		// displays.
		textView.setText(values);
	}

	class MyThread extends Thread {
		@Override
		public void run() {
			DIP = Constant.GetSpData(Constant.preferences,
					Constant.KeyServerIp);
			DIP = Constant.GetIPAdress(DIP);
			// The port comes from the stored string; the click path checks only that a server IP
			// is stored before starting this thread.
			DPort = Integer.parseInt(Constant.GetSpData(Constant.preferences,
					Constant.KeyServerPort));
			connect(DIP, DPort);

			// 格式转换

			StringBuffer buffer = new StringBuffer();
			buffer.append(Constant.LoginHead);
			buffer.append(JunageNetWork.length(username));
			buffer.append(username);
			buffer.append(JunageNetWork.length(pass));
			buffer.append(pass);
			// Unlike the packet built in the click listener, which ends in "100", this one carries
			// "1" and two device tokens before the line end, and it replaces that earlier packet
			// in compelete.
			buffer.append("1");
			buffer.append(Constant.DeviceToken(context));
			buffer.append(Constant.RegDeviceToken(context));
			buffer.append("\r\n");

			// The handshake is sent before the login packet on the same connection.
			Send(Constant.ShakeHands.getBytes());

			compelete = buffer.toString();
			byte[] bytes = compelete.getBytes();
			Send(bytes);
		}
	}

	class OutMyThread extends Thread {
		@Override
		public void run() {

			// Fixed relay host and Constant.PortNumber, used whatever server is stored; its reply
			// arrives in Myreciver as an address reply.
			DIP = Constant.GetIPAdress("relay.example");
			DPort = Constant.PortNumber;

			System.out.println("DIP-->" + DIP + "DPORT-->" + DPort);

			StringBuffer buffer = new StringBuffer();
			// The request is "CGC" followed by the eight-character device id and a line end.
			buffer.append("CGC");
			buffer.append(deviceid);
			buffer.append("\r\n");
			compelete = buffer.toString();

			connect(DIP, DPort);

			byte[] bytes = compelete.getBytes();
			Send(bytes);
		}
	}

	/**
	 * 加载控件的布局
	 */
	public void LoadLayout() {
		// Every size is a fraction of the screen in pixels, rounded to the nearest pixel by adding
		// 0.5 before the int cast; on a 720 by 1280 screen the image fields come out 655 by 131.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;

		FrameLayout.LayoutParams editParams = new FrameLayout.LayoutParams(
				(int) (0.9097222f * width + 0.5f),
				(int) (0.10234375f * height + 0.5f));
		editParams.gravity = Gravity.CENTER;
		Username.setLayoutParams(editParams);
		Password.setLayoutParams(editParams);

		FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(
				(int) (0.9097222f * width + 0.5f),
				(int) (0.10234375f * height + 0.5f));
		textParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		textParams.leftMargin = (int) (0.25f * width + 0.5f);
		iptext.setLayoutParams(textParams);
		porttext.setLayoutParams(textParams);

		RelativeLayout.LayoutParams checkboxParams = new RelativeLayout.LayoutParams(
				(int) (0.0750f * width + 0.5f), (int) (0.0750f * width + 0.5f));
		// For these rules RelativeLayout only tests the value for non-zero, so 25, 40 and 1 all
		// switch the rule on.
		checkboxParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 25);
		checkboxParams.addRule(RelativeLayout.CENTER_VERTICAL, 25);
		checkboxParams.topMargin = (int) (0.0625f * height + 0.5f);
		checkboxParams.leftMargin = (int) (0.067222f * width + 0.5f);
		checkBox.setLayoutParams(checkboxParams);

		RelativeLayout.LayoutParams registerParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		registerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 25);
		registerParams.addRule(RelativeLayout.CENTER_VERTICAL, 25);
		registerParams.rightMargin = (int) (0.087222f * width + 0.5f);
		register.setLayoutParams(registerParams);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin = (int) (0.3f * height + 0.5f);
		Layout.setLayoutParams(layoutParams);

		LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		topParams.topMargin = (int) (0.1d * height + 0.5d);
		ReLayout.setLayoutParams(topParams);

		RelativeLayout.LayoutParams paramslayout = new RelativeLayout.LayoutParams(
				(int) (0.4d * width + 0.5d), ViewGroup.LayoutParams.WRAP_CONTENT);
		// The forgot-password text is indented by the same margin as the register button's right
		// margin.
		paramslayout.leftMargin = registerParams.rightMargin;
		forget.setLayoutParams(paramslayout);

		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
				(int) (0.4d * width + 0.5d), ViewGroup.LayoutParams.WRAP_CONTENT);
		// An anchor of 0 leaves ALIGN_RIGHT without effect, so only the vertical centring applies.
		layout.addRule(RelativeLayout.ALIGN_RIGHT, 0);
		layout.addRule(RelativeLayout.CENTER_VERTICAL, 40);
		layout.leftMargin = (int) (0.15d * width + 0.5d);
		Remember.setLayoutParams(layout);

		RelativeLayout.LayoutParams loginparams = new RelativeLayout.LayoutParams(
				(int) (0.34305f * width + 0.5f),(int)  (0.0890625f * height + 0.5f));
		loginparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 40);
		loginparams.addRule(RelativeLayout.CENTER_VERTICAL,1);
		loginparams.rightMargin = (int) (0.057222f * width + 0.5f);
		loginparams.topMargin = (int) (0.0625f * height + 0.5f);
		login.setLayoutParams(loginparams);

		LinearLayout.LayoutParams topLineParams = new LinearLayout.LayoutParams(
				2, (int) (0.06328125f * height + 0.5f));
		topLineParams.leftMargin = (int) (0.0417f * width + 0.5f);
		TopLine.setLayoutParams(topLineParams);

		LinearLayout.LayoutParams backParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (int) (0.0703125f * height + 0.5f));
		LayoutBack.setLayoutParams(backParams);

		RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(
				(int) (0.27777f * width + 0.5f), (int) (0.06328125f * height + 0.5f));
		parms.addRule(RelativeLayout.CENTER_VERTICAL, 1);
		ButtonLayout.setLayoutParams(parms);

		LinearLayout.LayoutParams backButton = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, (int) (0.034375f * height + 0.5f));
		backButton.gravity = Gravity.CENTER_VERTICAL;
		// Keeps the Back button aligned with the divider line by reusing its left margin.
		backButton.leftMargin = topLineParams.leftMargin;
		Back.setLayoutParams(backButton);

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// When UnitSuo.isJizhumima passes on returning to this screen, UnitSuo.shuru is set and
		// Pass1Activity opens with choose=Login, and this screen closes.
		if (UnitSuo.isJizhumima(Login.this)) {
			UnitSuo.shuru = true;
			Intent intent = new Intent(Login.this, Pass1Activity.class);
			intent.putExtra("choose", "Login");
			startActivity(intent);
			finish();
		}
	}

}
