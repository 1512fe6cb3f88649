/*
 * Manages up to six accounts for the signed-in user. On start it shows a wait spinner, sends an
 * account query through Send, and fills the list when a reply arrives. Myreciver parses each reply
 * string by fixed positions, stores results in shared fields such as name and StaticValue, and
 * posts a code to MyHandler, which updates the list, the database slots, dialogs or the screen on
 * the UI thread. If no reply hides the spinner within 30 seconds, the list is rebuilt from
 * DBHelper instead. SCFlag1 marks screen changes started here, so onStop skips Close() for them.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltazo.broadcast.ScreenObserver;
import com.meltazo.ip116.screenLock.CGF;

import java.util.ArrayList;

public class ManagerUser extends Client {
	LinearLayout ButtonLayout;
	ListView ManagerList;
	Button Back, Add;
	RelativeLayout Layout;
	ImageView TopLine;
	/**
	 * Names shown in the list, in server order; the adapter reads it, and a confirmed delete
	 * removes from it by index.
	 */
	ArrayList<String> mylist;
	SharedPreferences preferences;
	Client.MyThread myThread2;
	/**
	 * Reply pairs laid out as length then name, so names sit at odd indices; 20 slots whenever it
	 * is set in this class.
	 */
	String[] name;
	boolean Flag = false;
	boolean Flags = false;
	int[] code = new int[6];
	Resources resources;
	int Second = 0;
	ProgressDialog myprogress;
	MyHandler handler;
	/**
	 * Text for the next dialog or for the Login screen, set before the matching handler code is
	 * posted.
	 */
	String complete, StaticValue;
	/**
	 * List position of the row whose delete was confirmed last; handler case 3 removes that index.
	 */
	int butchange = 0;
	int state = 0;
	boolean flag = false;
	String username;
	String listusername;
	DBHelper dbHelper;
	myAdapter adapter;
	Myreciver myreciver;
	boolean connect = true;
	ScreenObserver mScreenObserver;
	/**
	 * Database slot keys in list order: index 0 takes the first name, then five more accounts, six
	 * slots in all.
	 */
	String[] Account = new String[] { Constant.UserName, Constant.Account1, Constant.Account2,
			Constant.Account3, Constant.Account4, Constant.Account5 };
	String AlarmID;
	/**
	 * Set true before each screen change started here, so onStop does not call Close() for it.
	 */
	boolean SCFlag1 = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Constant.preferences = getSharedPreferences(Constant.FileName,
				MODE_PRIVATE);

		setContentView(R.layout.manageruser);
		Looper loop = Looper.myLooper();
		dbHelper = new DBHelper(this);
		adapter = new myAdapter(this);
		// Bound to the looper of the thread running onCreate, so messages from the receiver and
		// the timer reach the views on the UI thread.
		handler = new MyHandler(loop);
		resources = getResources();
		// resources must be set before this, because Process reads a string from it; FindView must
		// also run before LoadLayout, which sizes the views it looks up.
		FindView();
		LoadLayout();
	}

	public void FindView() {

		// The spinner stays until a reply of code 14, 15 or 16 dismisses it or the 30-second timer
		// fires.
		Process();
		Second = 20;
		complete = Constant.QueryHostAccount;
		// The answer is handled by Myreciver under code 14.
		Send(complete.getBytes());
		ManagerList = (ListView) findViewById(R.id.listview);
		Add = (Button) findViewById(R.id.adduser);
		Layout = (RelativeLayout) findViewById(R.id.layoutback);
		TopLine = (ImageView) findViewById(R.id.topline);
		Back = (Button) findViewById(R.id.back);
		ButtonLayout = (LinearLayout) findViewById(R.id.buttonlayout);
		ManagerList.setDivider(null);
		/**************************** 后退 *********************************/
		Back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Marks the move as started here so onStop does not call Close(); Add and Edit do
				// the same.
				SCFlag1 = true;
				Intent intent = new Intent(ManagerUser.this, MainMenu.class);
				startActivity(intent);
				finish();
			}
		});
		/********************** 增加用户 *********************************/
		Add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SCFlag1 = true;
				Intent intent = new Intent(ManagerUser.this, AddUser.class);
				startActivity(intent);
				finish();
			}
		});
	}

	/********************** 处理等待 ************************/
	public void Process() {

		myprogress = new ProgressDialog(this);
		// 这个ProgressDialog是属于Dialog家族的,同样它也是我们可以自已进行窗口风格设置的
		myprogress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// 消息内容
		myprogress.setMessage(resources.getString(R.string.wait));
		// //是否滚动的
		myprogress.setIndeterminate(false);
		// //是不是可以回退的？
		myprogress.setCancelable(true);
		// 显示
		myprogress.show();
		// 线程
		new Thread() {
			public void run() {
				try {
					sleep(30000);
					// A reply that dismissed the spinner makes isShowing false, so the fallback
					// runs only when no reply came; nulling myprogress tells the receiver there is
					// nothing left to dismiss.
					if (myprogress != null && myprogress.isShowing()) {
						myprogress.dismiss();
						myprogress = null;
						StaticValue = resources
								.getString(R.string.networkconnectfailed);
						Message m = new Message();
						// Code 10 makes the handler load the locally stored names and show the
						// network failure text.
						m.what = 10;
						handler.sendMessage(m);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	public void Dailog(final String strs) {
		new AlertDialog.Builder(ManagerUser.this)
				.setMessage(resources.getString(R.string.delete))
				.setPositiveButton(resources.getString(R.string.finish),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The request is the head, the value of JunageNetWork.length for
								// the name, the name itself and CRLF; the answer comes back as
								// code 16.
								String complete1 = Constant.DeleteHostAccountHead
										+ JunageNetWork.length(strs) + strs
										+ "\r\n";
								System.out.println(complete1);
								Send(complete1.getBytes());
							}
						})
				.setNegativeButton(resources.getString(R.string.Cancel), null)
				.create().show();
	}

	/**
	 * Builds mylist from the odd slots of name, skipping null and empty ones, then mirrors the
	 * first six names into the database. Example: name = {"04","anna","03","bob",null,...} gives
	 * mylist [anna, bob]; Account[0] gets anna, Account[1] gets bob, and Account[2] to Account[5]
	 * are written as empty strings.
	 */
	public void showlistview() {
		mylist = new ArrayList<String>();
		for (int i = 0; i < name.length; i++) {
			if (name[i] != null) {
				if (name[i].length() > 0) {
					if (i % 2 == 1) {
						mylist.add(name[i]);
					}
				}
			}
		}
		// Slots past the end of the list are cleared, so accounts no longer listed do not stay in
		// the local copy.
		for (int i = 0; i < 6; i++) {
			if (i < mylist.size()) {
				dbHelper.updatechild(Account[i], mylist.get(i), Constant.UserName,
						Name());
			} else {
				dbHelper.updatechild(Account[i], "", Constant.UserName, Name());
			}
		}

		// Add is hidden when all six slots are full or the stored difference value is "1".
		if (mylist.size() == 6 || IsRegister().equals("1")) {
			Add.setVisibility(View.GONE);
		} else {
			Add.setVisibility(View.VISIBLE);
		}
		ManagerList.setAdapter(adapter);
	}

	/**
	 * Offline fallback: fills name from preferences and the five stored account slots, in the same
	 * layout as a server reply, so showlistview can read it unchanged.
	 */
	public void GetLocalDatas() {
		name = new String[20];
		mylist = new ArrayList<String>();
		// at the odd places, where showlistview reads the names of the server's length-name pairs
		name[1] = Name();
		name[3] = dbHelper.QUERYSTATUE(Constant.Account1, Name());
		name[5] = dbHelper.QUERYSTATUE(Constant.Account2, Name());
		name[7] = dbHelper.QUERYSTATUE(Constant.Account3, Name());
		name[9] = dbHelper.QUERYSTATUE(Constant.Account4, Name());
		name[11] = dbHelper.QUERYSTATUE(Constant.Account5, Name());
	}

	/**
	 * Returns the "difference" value of the "account" preferences, or an empty string if unset;
	 * "1" hides Add and every Delete button.
	 */
	public String IsRegister() {
		preferences = getSharedPreferences("account", MODE_PRIVATE);
		return preferences.getString("difference", "");
	}

	/**
	 * Current user's name from the same preferences, empty if unset; the row with this name gets
	 * Edit instead of Delete.
	 */
	public String Name() {
		preferences = getSharedPreferences("account", MODE_PRIVATE);
		return preferences.getString("name", "");
	}

	class MyHandler extends Handler {
		public MyHandler(Looper loop) {
			super(loop);
		}

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			// Codes come from Myreciver and the timeout thread; any other code, including 0 when a
			// reply matched nothing, does nothing.
			switch (msg.what) {
			case 1:
				showlistview();
				break;
			case 2:
				Dialog();
				break;
			case 3:
				System.out.println("butchange=======" + butchange);
				// Removes by the index saved when the delete was confirmed, before the list view
				// and the database slots are updated.
				mylist.remove(butchange);
				adapter.notifyDataSetChanged();
				// the accounts after the deleted one move up a slot, as they do in the list
				for (int i = butchange; i < 6; i++)
					dbHelper.updatechild(Account[i], i < mylist.size() ? mylist.get(i) : "", Constant.UserName, Name());
				if (mylist.size() < 6) {
					Add.setVisibility(View.VISIBLE);
				}
				break;
			// After an add succeeds, the list is queried again.
			case 5:
				Send(Constant.QueryHostAccount.getBytes());
				break;
			// Both codes leave for Login and pass StaticValue as the Loginout extra.
			case 4:
			case 7:
				SCFlag1 = true;
				Intent intent = new Intent(ManagerUser.this, Login.class);
				intent.putExtra("Loginout", StaticValue);
				startActivity(intent);
				finish();
				break;
			// Codes 57 and 58 from the server also trigger a fresh account query.
			case 9:
				Send(Constant.QueryHostAccount.getBytes());
				break;
			case 10:
				GetLocalDatas();
				showlistview();
				Dialog();
				break;
			}

		}

	}

	/**
	 * Draws one row per name in mylist; getItem returns null, so rows are reached only by
	 * position.
	 */
	class myAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public myAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mylist.size();
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = null;
			viewhodler holder;
			// 改进ListView
			if (convertView == null) {
				holder = new viewhodler();
				view = mInflater.inflate(R.layout.listmanager, null);
				holder.Username = (TextView) view.findViewById(R.id.username);
				holder.UserBack = (ImageView) view.findViewById(R.id.backview);
				holder.DeleteUser = (Button) view
						.findViewById(R.id.deleteuser);
				holder.EditUser = (Button) view.findViewById(R.id.edituser);
				holder.UserIcon = (ImageView) view.findViewById(R.id.usricon);
				view.setTag(holder);
			} else {
				holder = (viewhodler) convertView.getTag();
				view = convertView;
			}
			holder.Username.setText(String.valueOf(mylist.get(position)));
			// Background by position: a single row uses newuserbg01; otherwise the first row is
			// userbg01, the last userbg03 and any in between userbg02. Example: with 4 names,
			// positions 1 and 2 get userbg02.
			if (mylist.size() == 1) {
				holder.UserBack.setBackgroundResource(R.drawable.newuserbg01);
			} else if (mylist.size() == 2) {
				if (position == 0) {
					holder.UserBack.setBackgroundResource(R.drawable.userbg01);
				} else if (position == 1) {
					holder.UserBack.setBackgroundResource(R.drawable.userbg03);
				}
			} else if (mylist.size() == 3) {
				if (position == 0) {
					holder.UserBack.setBackgroundResource(R.drawable.userbg01);
				} else if (position == 1) {
					holder.UserBack.setBackgroundResource(R.drawable.userbg02);
				} else if (position == 2) {
					holder.UserBack.setBackgroundResource(R.drawable.userbg03);
				}
			} else if (mylist.size() > 3) {
				if (position == 0) {
					holder.UserBack.setBackgroundResource(R.drawable.userbg01);
				} else if (position > 0 && position < mylist.size() - 1) {
					holder.UserBack.setBackgroundResource(R.drawable.userbg02);
				} else {
					holder.UserBack.setBackgroundResource(R.drawable.userbg03);
				}
			}
			if (IsRegister().equals("1")) {
				holder.DeleteUser.setVisibility(View.GONE);
			} else {
				holder.DeleteUser.setVisibility(View.VISIBLE);
			}
			// The current user's row never shows Delete, whatever was set above, and is the only
			// row with Edit; both are set on each call because rows are recycled.
			if (mylist.get(position).equals(Name())) {
				holder.DeleteUser.setVisibility(View.GONE);
				holder.EditUser.setVisibility(View.VISIBLE);
			} else {
				holder.EditUser.setVisibility(View.GONE);
			}

			holder.EditUser.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					SCFlag1 = true;
					Intent intent = new Intent(ManagerUser.this,
							ChangePassword.class);
					startActivity(intent);
					finish();
				}
			});

			holder.DeleteUser.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only the position is saved here; the list changes after the server confirms,
					// in handler case 3.
					butchange = position;
					Dailog(holder.Username.getText().toString());

				}
			});
			DisplayMetrics metric = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metric);
			int width = metric.widthPixels; // 屏幕宽度（像素）
			int height = metric.heightPixels; // 屏幕高度（像素）
			// Sizes are fractions of the screen, with +0.5 rounding to nearest on the int cast.
			// Example on 720x1280: buttons 35x35 px with a 64 px right margin, name at 132 px,
			// background 642x125 px, icon 38x42 px at 72 px.
			FrameLayout.LayoutParams ButtonParams = new FrameLayout.LayoutParams(
					(int) (0.0486111f * width + 0.5f),
					(int) (0.0486111f * width + 0.5f));
			// Adding these gravity constants works like OR because their bits do not overlap.
			ButtonParams.gravity = Gravity.RIGHT + Gravity.CENTER_VERTICAL;
			ButtonParams.rightMargin = (int) (0.088333f * width + 0.5f);
			holder.DeleteUser.setLayoutParams(ButtonParams);
			holder.EditUser.setLayoutParams(ButtonParams);

			FrameLayout.LayoutParams TextParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			TextParams.gravity = Gravity.LEFT + Gravity.CENTER_VERTICAL;
			TextParams.leftMargin = (int) (0.183333f * width + 0.5f);
			holder.Username.setLayoutParams(TextParams);

			FrameLayout.LayoutParams UserBackParams = new FrameLayout.LayoutParams(
					(int) (0.891777f * width + 0.5f),
					(int) (0.09765625f * height + 0.5f));
			UserBackParams.gravity = Gravity.CENTER_HORIZONTAL;
			holder.UserBack.setLayoutParams(UserBackParams);

			FrameLayout.LayoutParams UserIconParams = new FrameLayout.LayoutParams(
					(int) (0.0527777f * width + 0.5f),
					(int) (0.032815f * height + 0.5f));
			UserIconParams.gravity = Gravity.CENTER_VERTICAL;
			UserIconParams.leftMargin = (int) (0.1f * width + 0.5f);
			holder.UserIcon.setLayoutParams(UserIconParams);
			return view;
		}

	}

	/**
	 * One row's views, stored as the row's tag.
	 */
	class viewhodler {
		TextView Username;
		Button DeleteUser;
		Button EditUser;
		ImageView UserBack;
		ImageView UserIcon;
	}

	/**
	 * Reads a reply by fixed positions: characters 5-6 give the command code, 7 the result ("1"
	 * success, "0" failure), and 8-9 an error code or, on a successful code 14, the entry count.
	 * The checks run in order, and a later match overwrites m.what.
	 */
	class Myreciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String Array;
			if (intent.getStringExtra("Array") != null) {
				Array = intent.getStringExtra("Array");
			} else {
				// Eight characters, so the position checks below stay inside the string when the
				// extra is missing.
				Array = "00000000";
			}
			connect = intent.getBooleanExtra("connect", true);
			Message m = new Message();
			if (Array.substring(5, 7).equals("14")) {
				if (myprogress != null) {
					myprogress.dismiss();
					myprogress = null;
				}
				if (Array.substring(7, 8).equals("1")) {
					String[] mys;
					// Each entry is a two-digit length followed by a name of that length. Example:
					// "CGS011410204anna03bob" gives count 2 and mys = {"04","anna","03","bob"}.
					Integer count1 = Integer.parseInt(Array.substring(8, 10));
					mys = new String[count1.intValue() * 2];
					int i, count2, count3 = 0;
					String CGS0114complete = Array.substring(10,
							Array.length());
					for (i = 0; i < count1 * 2; i = i + 2) {
						count2 = count3 + 2;
						mys[i] = CGS0114complete.substring(count3, count2);
						count3 = count2 + Integer.parseInt(mys[i]);
						mys[i + 1] = CGS0114complete.substring(count2, count3);
					}

					// Copied into a fresh 20-slot array, the layout showlistview reads, which has
					// room for ten pairs.
					name = new String[20];
					for (int j = 0; j < mys.length; j++) {
						name[j] = mys[j];
					}
					m.what = 1;
				} else if (Array.substring(8, 10).equals("10")) {
					StaticValue = resources.getString(R.string.parametererror);
					m.what = 2;
				} else if (Array.substring(8, 10).equals("99")) {
					StaticValue = resources.getString(R.string.unknowerror);
					m.what = 2;
				}
			}

			if (Array.substring(5, 7).equals("15")) {
				if (myprogress != null) {
					myprogress.dismiss();
				}
				// Code 15 shows the dialog by default; only the exact string "CGS01151" re-queries
				// instead.
				m.what = 2;
				if (Array.equals("CGS01151")) {
					StaticValue = resources
							.getString(R.string.tianjiayonghuchenggongshifoujixutianjia);
					m.what = 5;
				}
				if (Array.substring(7, 8).equals("0")) {
					if (Array.substring(8, 10).equals("11")) {
						StaticValue = resources.getString(R.string.isexist);
					} else if (Array.substring(8, 10).equals("10")) {
						StaticValue = resources
								.getString(R.string.parametererror);
					}
				}
			}

			if (Array.substring(5, 7).equals("16")) {
				if (myprogress != null) {
					myprogress.dismiss();
				}
				if (Array.substring(7, 8).equals("1")) {
					// Success goes on to handler case 3, which removes the row at butchange.
					m.what = 3;
					state = 2;
				} else if (Array.substring(7, 8).equals("0")) {
					if (Array.substring(8, 10).equals("01")) {
						StaticValue = resources.getString(R.string.noauthorized);
						m.what = 2;
					} else if (Array.substring(8, 10).equals("10")) {
						StaticValue = resources
								.getString(R.string.parametererror);
						m.what = 2;
					}
				}
			}

			// This exact string sends the user to Login with the logged-in text.
			if (Array.equals("CGS0151")) {
				StaticValue = resources.getString(R.string.loggedin);
				m.what = 4;
			}

			/*************************** 用户删除 *********************************/

			if (Array.substring(5, 7).equals("56")) {
				StaticValue = resources.getString(R.string.CurrentUserDeleted);
				m.what = 7;
			} else {
				// A false connect extra also sends the user to Login, replacing any earlier code.
				if (!connect) {
					m.what = 7;
				}
			}
			
			// Checked last, so codes 57 and 58 win over the connect check.
			if (Array.substring(5, 7).equals("58")
					|| Array.substring(5, 7).equals("57")) {
				m.what = 9;
			}
			// Sent even when nothing matched; m.what then stays 0, which the handler ignores.
			handler.sendMessage(m);
		}
	}

	@Override
	protected void onStart() {

		// A receiver is created and registered on each start and unregistered in onStop, so
		// replies reach this screen only between the two.
		myreciver = new Myreciver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.pass");
		registerOwnReceiver(myreciver, filter);

		/************************* 屏幕开关广播对象 ****************************/
		mScreenObserver = new ScreenObserver(this);
		super.onStart();
	}

	@Override
	protected void onStop() {
		// Moves started here set SCFlag1; any other stop calls Close() and sets Constant.SCFlag so
		// the next onResume starts a new Client.MyThread.
		if (!SCFlag1) {
			Close();
			Constant.SCFlag = true;
		}
		unregisterReceiver(myreciver);
		mScreenObserver.stopScreenStateUpdate();
		super.onStop();
	}

	@Override
	protected void onResume() {
		// Clearing the flag means one new thread per stop that called Close().
		if (Constant.SCFlag) {
			myThread2 = new Client.MyThread();
			myThread2.start();
			Constant.SCFlag = false;
		}
		// When PassONOFF holds "1" or "2", SCFlag1 is cleared, so the next onStop calls Close()
		// even after a move started here.
		if (CGF.getSaveData("PassONOFF").equals("1")
				|| CGF.getSaveData("PassONOFF").equals("2")) {
			SCFlag1 = false;
		}
		super.onResume();
	}

	/**
	 * Shows StaticValue in the dialog_1 layout; the Enter button only closes it. The text is set
	 * after show() on the same inflated view, so it still appears.
	 */
	public void Dialog() {
		LayoutInflater mInflater = this.getLayoutInflater();
		View view = mInflater.inflate(R.layout.dialog_1, (ViewGroup) this
				.findViewById(R.id.dialog_1));
		new AlertDialog.Builder(this)
				.setView(view)
				.setPositiveButton(
						resources.getString(R.string.enter),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {

							}
						})
				// 创建一个消息框
				.show();
		TextView diaview = (TextView) view.findViewById(R.id.diaview);
		diaview.setText(StaticValue);
	}

	/**
	 * Back goes to MainMenu rather than the previous screen; false is returned for every key, Back
	 * included.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SCFlag1 = true;
			Intent intent = new Intent(ManagerUser.this, MainMenu.class);
			startActivity(intent);
			finish();
		}
		return false;
	}

	/**
	 * Sizes the header, Add button and list as fractions of the screen, rounded by +0.5 before the
	 * int cast. Example at 1280 px height: Add is 113 px tall with a 51 px top margin.
	 */
	public void LoadLayout() {
		/***********************************************************************
		 * 获取屏幕分辨率
		 **********************************************************************/
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		int height = metric.heightPixels; // 屏幕高度（像素）
		/********************************************************************************
		 * 后退按钮
		 *******************************************************************************/
		LinearLayout.LayoutParams BackParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				(int) (0.034375f * height + 0.5f));
		BackParams.gravity = Gravity.CENTER_VERTICAL;
		BackParams.leftMargin = (int) (0.0417 * width + 0.5);
		Back.setLayoutParams(BackParams);
		/*******************************************************************************
		 * 添加用户
		 *******************************************************************************/
		LinearLayout.LayoutParams AddParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (0.08828125f * height + 0.5f));
		AddParams.topMargin = (int) (0.04f * height + 0.5f);
		// 1 is Gravity.CENTER_HORIZONTAL.
		AddParams.gravity = 1;
		Add.setLayoutParams(AddParams);
		/*******************************************************************************
		 * 按钮区域
		 *******************************************************************************/
		RelativeLayout.LayoutParams ButtonParams = new RelativeLayout.LayoutParams(
				(int) (0.27777f * width + 0.5f),
				(int) (0.06328125f * height + 0.5f));
		// Rule 15 is RelativeLayout.CENTER_VERTICAL.
		ButtonParams.addRule(15, 1);
		ButtonLayout.setLayoutParams(ButtonParams);

		LinearLayout.LayoutParams LayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (0.0703125f * height + 0.5f));
		Layout.setLayoutParams(LayoutParams);

		// 分割线
		LinearLayout.LayoutParams TopParams = new LinearLayout.LayoutParams(
				2, (int) (0.06328125f * height + 0.5f));
		// The divider is a fixed 2 px wide, while its height follows screen height like the button
		// area.
		TopParams.leftMargin = (int) (0.0417f * width + 0.5f);
		TopLine.setLayoutParams(TopParams);

		/*******************************************************************************
		 * 用户列表
		 *******************************************************************************/
		LinearLayout.LayoutParams ListParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ListParams.gravity = Gravity.CENTER;
		ListParams.topMargin = (int) (height * 0.0417f + 0.5f);
		ManagerList.setLayoutParams(ListParams);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// When UnitSuo.isJizhumima reports true on return, this screen is replaced by
		// Pass1Activity; SCFlag1 keeps onStop from calling Close() for that move.
		if (UnitSuo.isJizhumima(ManagerUser.this)) {
			UnitSuo.shuru = true;
			SCFlag1 = true;
			// 需要验证密码
			Intent intent = new Intent(ManagerUser.this, Pass1Activity.class);
			intent.putExtra("choose", "ManagerUser");
			startActivity(intent);
			finish();
		}
	}
}
