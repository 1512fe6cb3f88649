/*
 * Drives the alarm-host control screen: it sends framed commands over the socket inherited from
 * Client and redraws the arm, disarm and at-home buttons from the replies. Button clicks turn the
 * stored account name into a payload ending in a three-digit command code, wrap it with name() and
 * Send it, together with Process(), which shows a spinner and starts a 30-second timeout thread.
 * Replies arrive as "Array" strings through the Myreciver broadcast receiver. It parses fixed
 * character positions, stores results in shared fields (codes, OrderCode, strs, StaticValue,
 * Title, Message) and posts a numbered Message to MyHandler. MyHandler then does the UI work on
 * the looper captured in onCreate, so each field must be set before its message is sent. onStart
 * and onStop pair the receiver registration, and navigating together with Constant.SCFlag decides
 * whether onStop closes the connection and onResume restarts it.
 */
package com.meltazo.b11;

import android.annotation.SuppressLint;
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltazo.broadcast.ScreenObserver;
import com.meltazo.ip116.screenLock.CGF;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class MainMenu extends Client {
	/**
	 * Set to true just before this screen opens another one itself, so onStop leaves the
	 * connection open; onResume sets it back to false when CGF's PassONOFF value is "1" or "2".
	 */
	boolean navigating = false;

	Resources resources;
	Myreciver myreciver;
	Button Back, Delete, Arm, Disarm, Athome, message, phones, EnterIpc,
			SetQuery, Refresh, Smson;
	LinearLayout ButtonLayout, ArmLayout, DeleteLayout, ButtonsLayout;
	RelativeLayout layout;
	ImageView TopLine, TopLine1;
	/**
	 * Indexed by the system-state digit of a "18" settings reply: 0 disarmed, 1 armed, 2 at home;
	 * see ShowQueryResult.
	 */
	int[] state = { R.string.SystemDisarmed, R.string.SystemArmed,
			R.string.SystemInhomeMode };
	/**
	 * Indexed by the siren-volume digit of the same reply: 0 high, 1 low, 2 mute.
	 */
	int[] volunm = { R.string.High, R.string.Low, R.string.Mute };
	/**
	 * array holds the latest received frame; codes and OrderCode hold the status digit and
	 * two-digit order code taken from a "10" reply; Complete is the last frame built for Send;
	 * Title and Message carry alarm text into MyHandler.
	 */
	String array, AlarmID, codes, OrderCode, Complete, Time, Title, Message;
	SharedPreferences preferences, sp;
	/**
	 * Fields split from the latest "16", "18" or "54" reply, read later by MyHandler on the main
	 * looper.
	 */
	String[] strs;
	/**
	 * Copied from the broadcast's "connect" extra, which counts as true when absent.
	 */
	boolean connected = false;
	MyHandler handler;
	/**
	 * Becomes 1 once a delete succeeds, so pressing the button of the following dialog returns to
	 * Login; MyHandler case 11 does nothing while it is 99.
	 */
	int exitFlag = 0;
	/**
	 * Set to 1 after a deleted-user, logged-in-elsewhere or delete-success reply, so a later lost
	 * connection does not send the user to Login a second time.
	 */
	int loggedIn = 0;
	/**
	 * Stays 1 until onResume has shown the startup spinner once over an open socket.
	 */
	int needProcess = 0;
	/**
	 * True while a spinner waits for a reply; MyThread reports a timeout only if it is still true
	 * after 30 seconds.
	 */
	boolean waiting = false;
	/**
	 * Text for the next Dialog, DialogQuery or Login hand-off; each path sets it before posting
	 * its message.
	 */
	String StaticValue;
	ScreenObserver mScreenObserver;
	DBHelper dbHelper;
	ProgressDialog myprogress;
	/**
	 * myThread is the reply timeout started by Process(); myThread2 is Client's thread, started
	 * from onResume.
	 */
	MyThread myThread;
	Client.MyThread myThread2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.armdisarm);
		// Makes the first onResume over an open socket show the waiting spinner for the device
		// query sent below.
		needProcess = 1;
		preferences = getSharedPreferences("account", MODE_PRIVATE);
		Constant.preferences = getSharedPreferences(Constant.FileName,
				MODE_PRIVATE);
		dbHelper = new DBHelper(this);
		Looper myLoop = Looper.myLooper();
		// onCreate runs on the main thread, so MyHandler handles receiver results on the UI
		// looper.
		handler = new MyHandler(myLoop);

		FindView();
		SetListener();
		LoadLayout(); 

		// Process, the dialogs and the receiver all read this; it is set here, before onResume can
		// call Process.
		resources = this.getResources();
		Complete = Constant.QueryCurrentDevicesMessage;
		// Asks for the current device as soon as the screen opens; a "12" reply whose character 7
		// is "1" then leads to the state query in MyHandler case 1.
		Send(Complete.getBytes());

		// ID saved by an earlier GetAlarmID, used by name() until a fresh one arrives.
		AlarmID = preferences.getString("AlarmID", "");
	} 

	private void FindView() {
		layout = (RelativeLayout) findViewById(R.id.layoutback);
		TopLine = (ImageView) findViewById(R.id.topline);
		TopLine1 = (ImageView) findViewById(R.id.topline1);

		Back = (Button) findViewById(R.id.back);
		ButtonLayout = (LinearLayout) findViewById(R.id.buttonlayout);
		Delete = (Button) findViewById(R.id.save);
		ArmLayout = (LinearLayout) findViewById(R.id.armlayout);
		Arm = (Button) findViewById(R.id.arm);
		Disarm = (Button) findViewById(R.id.disarm);
		Athome = (Button) findViewById(R.id.athome);
		message = (Button) findViewById(R.id.leavemess);
		phones = (Button) findViewById(R.id.monitors);
		ButtonsLayout = (LinearLayout) findViewById(R.id.buttonslayout);
		Refresh = (Button) findViewById(R.id.refresh);
		Smson = (Button) findViewById(R.id.smson);
		DeleteLayout = (LinearLayout) findViewById(R.id.deletelayout);
		EnterIpc = (Button) findViewById(R.id.enteripc);
		SetQuery = (Button) findViewById(R.id.enterquery);

		// An account whose "difference" value is "1" has its delete control hidden.
		String s = IsRegister();
		if (s.equals("1")) {
			DeleteLayout.setVisibility(View.GONE);
		}
	} 

	/**
	 * Returns the raw "difference" value from the account preferences, or an empty string when
	 * none is stored.
	 */
	public String IsRegister() {
		SharedPreferences sp = getSharedPreferences("account",
				Context.MODE_PRIVATE);
		String s = sp.getString("difference", "");
		return s;
	}

	/**
	 * Shows a modal spinner that cannot be cancelled and starts a new MyThread timeout. The
	 * receiver dismisses the spinner when a matching reply arrives, or MyThread does after 30
	 * seconds. Each call replaces myThread and myprogress, so only the newest pair is tracked.
	 */
	public void Process() {
		myprogress = new ProgressDialog(this);
		myprogress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		myprogress.setMessage(resources.getString(R.string.wait));
		myprogress.setIndeterminate(false);
		myprogress.setCancelable(false);
		myprogress.show();
		waiting = true;
		myThread = new MyThread();
		myThread.start();
	}

	/**
	 * Builds one command frame: Constant.SendDataHead, the alarm ID, a zero char, a char holding
	 * the payload length, the payload, "$", a char from JunageNetWork.ASCII(payload), then CRLF.
	 * For an 11-char phone string plus "001", s has 14 chars, so n[1] is (char) 14.
	 */
	public String name(String AlarmID, String s) {
		int x = s.length();
		char n[] = new char[2];
		n[0] = 0x00;
		n[1] = (char) x;
		int l = JunageNetWork.ASCII(s);
		String buff = Constant.SendDataHead + AlarmID + n[0] + n[1] + s + "$" + (char) l
				+ "\r\n";
		return buff;
	}

	/**
	 * Asks for confirmation before sending the delete frame; the "08" branch in Myreciver closes
	 * the spinner and reports the outcome. Cancel only closes the dialog.
	 */
	public void DeleteHost() {
		AlertDialog.Builder builder = new AlertDialog.Builder(MainMenu.this);
		builder.setTitle(resources.getString(R.string.hint));
		builder.setMessage(resources.getString(R.string.delete));
		builder.setPositiveButton(resources.getString(R.string.enter),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Process();
						// Unlike the other commands, this frame is not built by name(): it is the
						// delete head, the ID and CRLF.
						Complete = Constant.DeleteDevicesHead + AlarmID + "\r\n";
						System.out.println("complete=========" + Complete);
						Send(Complete.getBytes());
					}
				});
		builder.setNegativeButton(resources.getString(R.string.Cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		builder.create().show();
	}

	/**
	 * Each command button appends a three-digit code to the phone string made from the account
	 * name and sends it through name(): 016 refresh, 001 arm, 000 disarm, 002 at home, 004
	 * message, 003 monitors, 018 settings query.
	 */
	private void SetListener() {
		// Leaves for Login: closes the socket first, clears waiting and interrupts the timeout so
		// it cannot show a failure dialog later, and sets navigating so onStop does not close
		// again.
		ButtonLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {
					if (socket != null) {
						socket.close();
						socket = null;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				waiting = false;
				navigating = true;
				if (myThread != null) {
					myThread.interrupt();
					myThread = null;
				}
				Intent intent = new Intent(MainMenu.this, Login.class);
				startActivity(intent);
				MainMenu.this.finish();
			}
		});
		// Same exit path as the top button layout.
		Back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				try {
					if (socket != null) {
						socket.close();
						socket = null;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				waiting = false;
				navigating = true;
				if (myThread != null) {
					myThread.interrupt();
					myThread = null;
				}
				Intent intent = new Intent(MainMenu.this, Login.class);
				startActivity(intent);
				MainMenu.this.finish();
			}
		});
		Delete.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				DeleteHost();
			}
		});
		Refresh.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String phonen = JunageNetWork.phonenumber(filename())
						+ "016";
				Complete = name(AlarmID, phonen);
				Send(Complete.getBytes());
				Process();
			}
		});
		Smson.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// navigating is set, so onStop keeps the connection open for ManagerUser.
				navigating = true;
				Intent intent = new Intent(MainMenu.this, ManagerUser.class);
				startActivity(intent);
				MainMenu.this.finish();
			}
		});
		Arm.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Process();
				String phonen = JunageNetWork.phonenumber(filename())
						+ "001";
				Complete = name(AlarmID, phonen);
				Send(Complete.getBytes());
			}
		});
		Disarm.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Process();
				String phonen = JunageNetWork.phonenumber(filename())
						+ "000";
				Complete = name(AlarmID, phonen);
				Send(Complete.getBytes());
			}
		});
		Athome.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Process();
				String phonen = JunageNetWork.phonenumber(filename())
						+ "002";
				Complete = name(AlarmID, phonen);
				Send(Complete.getBytes());
			}
		});
		message.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Process();
				String phonen = JunageNetWork.phonenumber(filename())
						+ "004";
				Complete = name(AlarmID, phonen);
				Send(Complete.getBytes());
			}
		});
		phones.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Process();
				String phonen = JunageNetWork.phonenumber(filename())
						+ "003";
				Complete = name(AlarmID, phonen);
				Send(Complete.getBytes());
			}
		});
		EnterIpc.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Closes the connection here and leaves navigating false, so onStop also runs
				// Close and sets Constant.SCFlag, and returning to this screen starts
				// Client.MyThread again in onResume. This screen is not finished, unlike the other
				// exits.
				Close();
				Intent intent = new Intent(MainMenu.this, IP116TypeActivity.class);
				startActivity(intent);
			}
		});
		SetQuery.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String phonen = JunageNetWork.phonenumber(filename())
						+ "018";
				Complete = name(AlarmID, phonen);
				System.out.println("Complete------->" + Complete);
				Send(Complete.getBytes());
				Process();
			}
		});
	}

	/**
	 * Trimmed account name, or an empty string when none is stored; it also refreshes the sp
	 * field.
	 */
	public String filename() {
		sp = getSharedPreferences("account", MODE_PRIVATE);
		String name = sp.getString("name", "").trim();
		return name;
	}

	/**
	 * Takes characters 10 to 17 of the current frame as the host ID and saves it under "AlarmID";
	 * a frame shorter than 18 characters throws here.
	 */
	public void GetAlarmID() {
		AlarmID = array.substring(10, 18);// 识别码
		preferences.edit().putString("AlarmID", AlarmID).commit();
	}

	/**
	 * Redraws the buttons from the states saved in DBHelper for this account instead of from a
	 * reply. A null ARM value shows the plain arm icon, "1" lights arm and "0" lights disarm. An
	 * at-home value of "1" then lights at home and unlights disarm.
	 */
	public void GetLocalID() {
		if (AlarmID == null) {
			AlarmID = preferences.getString("AlarmID", "");
		}
		if (dbHelper.QUERYSTATUE(Constant.ARM, Strings(filename())) == null) {
			Arm.setBackgroundResource(R.drawable.mainiconlock);
		} else if (dbHelper.QUERYSTATUE(Constant.ARM, Strings(filename())).equals("1")) {
			Arm.setBackgroundResource(R.drawable.mainiconlockon);
		} else if (dbHelper.QUERYSTATUE(Constant.ARM, Strings(filename())).equals("0")) {
			Arm.setBackgroundResource(R.drawable.mainiconlock);
			Disarm.setBackgroundResource(R.drawable.mainiconunlockon);
			Athome.setBackgroundResource(R.drawable.mainiconstay);
		}

		if (dbHelper.QUERYSTATUE(Constant.Athome, Strings(filename())) == null) {
			Athome.setBackgroundResource(R.drawable.mainiconstay);
		} else if (dbHelper.QUERYSTATUE(Constant.Athome, Strings(filename())).equals(
				"1")) {
			Athome.setBackgroundResource(R.drawable.mainiconstayon);
			Disarm.setBackgroundResource(R.drawable.mainiconunlock);
		}
	}

	/**
	 * Doubles each single quote, the escaping a single-quoted SQL literal needs; for example a'b
	 * becomes a''b.
	 */
	public String Strings(String s) {
		s = s.replace("'", "''");
		return s;
	}

	/**
	 * Applies an arm, disarm or at-home acknowledgement: icons change only when the status digit
	 * is "0", and order code 00, 01 or 02 picks the lit button. Order codes 03 and 04 reach here
	 * but change nothing.
	 */
	public void SwitchStatue() {
		if (codes.equals("0")) {
			if (OrderCode.equals("00")) {
				Disarm.setBackgroundResource(R.drawable.mainiconunlockon);
				Arm.setBackgroundResource(R.drawable.mainiconlock);
				Athome.setBackgroundResource(R.drawable.mainiconstay);
			} else if (OrderCode.equals("01")) {
				Disarm.setBackgroundResource(R.drawable.mainiconunlock);
				Arm.setBackgroundResource(R.drawable.mainiconlockon);
				Athome.setBackgroundResource(R.drawable.mainiconstay);
			} else if (OrderCode.equals("02")) {
				Athome.setBackgroundResource(R.drawable.mainiconstayon);
				Disarm.setBackgroundResource(R.drawable.mainiconunlock);
				Arm.setBackgroundResource(R.drawable.mainiconlock);
			}
		}
	}

	/**
	 * Lights one of the three buttons from a status digit: "0" disarm, "1" arm, "2" at home; any
	 * other value leaves the icons as they are.
	 */
	public void Query() {
		if (codes.equals("0")) {
			Disarm.setBackgroundResource(R.drawable.mainiconunlockon);
			Arm.setBackgroundResource(R.drawable.mainiconlock);
			Athome.setBackgroundResource(R.drawable.mainiconstay);
		} else if (codes.equals("1")) {
			Disarm.setBackgroundResource(R.drawable.mainiconunlock);
			Arm.setBackgroundResource(R.drawable.mainiconlockon);
			Athome.setBackgroundResource(R.drawable.mainiconstay);
		} else if (codes.equals("2")) {
			Athome.setBackgroundResource(R.drawable.mainiconstayon);
			Disarm.setBackgroundResource(R.drawable.mainiconunlock);
			Arm.setBackgroundResource(R.drawable.mainiconlock);
		}
	}

	/**
	 * Shows StaticValue in a one-button dialog; after a successful delete (exitFlag 1) the button
	 * opens Login and finishes this screen.
	 */
	public void Dialog() {
		LayoutInflater layoutinflater = getLayoutInflater();
		final View layout = layoutinflater.inflate(R.layout.dialog_1,
				(ViewGroup) findViewById(R.id.dialog_1));
		new AlertDialog.Builder(MainMenu.this).setView(layout)
				.setPositiveButton(resources.getString(R.string.enter),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								if (exitFlag == 1) {
									Intent intent = new Intent(MainMenu.this,
											Login.class);
									startActivity(intent);
									finish();
								}
							}
						}).show();

		// The text is set after show(), on the same inflated view the dialog already holds, so it
		// appears in the open dialog.
		TextView textview = (TextView) layout.findViewById(R.id.diaview);
		textview.setText(StaticValue);
	}

	/**
	 * Left-aligned variant used for the multi-line settings summary; its button only closes it.
	 */
	public void DialogQuery() {
		LayoutInflater layoutinflater = getLayoutInflater();
		final View layout = layoutinflater.inflate(R.layout.dialog_left,
				(ViewGroup) findViewById(R.id.dialog_left));
		new AlertDialog.Builder(MainMenu.this)
				.setView(layout)
				.setPositiveButton(resources.getString(R.string.enter),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();

		TextView textview = (TextView) layout.findViewById(R.id.diaview_left);
		textview.setText(StaticValue);
	}

	/**
	 * Reply timeout: sleeps 30 seconds, then, if no reply has cleared waiting, posts case 12 with
	 * the connection-failure text. interrupt() ends the sleep early through the catch, so a
	 * cancelled timeout posts nothing.
	 */
	class MyThread extends Thread {
		public void run() {
			try {
				Thread.sleep(30000);
				if (waiting) {
					StaticValue = resources
							.getString(R.string.networkconnectfailed);
					Message message = new Message();
					message.what = 12;
					handler.sendMessage(message);
					// Reads myprogress once, so the null check and dismiss() use the same
					// reference even if the receiver sets the field to null meanwhile.
					ProgressDialog shown = myprogress;
					if (shown != null) {
						shown.dismiss();
						myprogress = null;
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

	class Myreciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Frames are read by fixed positions: characters 5 and 6 give the reply type,
			// character 15 is "1" for success or "0" for failure, and characters 16 and 17 hold an
			// error code.
			array = intent.getStringExtra("Array");
			if (array == null) {
				// The placeholder's type field, characters 5 and 6, is "00", which matches none of
				// the type checks below, so only the disconnect check can act on it.
				array = "00000000";
			}

			System.out.println("array==" + array);

			connected = intent.getBooleanExtra("connect", true);

			if (array.substring(5, 7).equals("12")) {
				// Character 7 equal to "1" means a device was found: case 1 stores its ID and asks
				// for its state with code 016.
				if (array.substring(7, 8).equals("1")) {
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				} else if (array.substring(15, 16).equals("0")) {
					// Error codes other than 00 and 02 leave StaticValue as an earlier message set
					// it.
					if (array.substring(16, 18).equals("00")) {
						StaticValue = resources.getString(R.string.hostnotexist);
					}
					if (array.substring(16, 18).equals("02")) {
						StaticValue = resources.getString(R.string.offline);
					}
					Message message = new Message();
					message.what = 10;
					handler.sendMessage(message);
				}
			}
			Message message = new Message();

			// Type 56: this user was removed, so the spinner closes and case 11 returns to Login
			// with the reason.
			if (array.substring(5, 7).equals("56")) {
				if (myprogress != null) {
					waiting = false;
					myprogress.dismiss();
					myprogress = null;
				}
				StaticValue = resources.getString(R.string.CurrentUserDeleted);
				message.what = 11;
				handler.sendMessage(message);
				loggedIn = 1;
			} else if (array.equals("CGS0151")) {
				if (myprogress != null) {
					waiting = false;
					myprogress.dismiss();
					myprogress = null;
				}
				StaticValue = resources.getString(R.string.loggedin);
				message.what = 11;
				handler.sendMessage(message);
				loggedIn = 1;
			} else if (!connected && loggedIn == 0) {
				if (myprogress != null) {
					waiting = false;
					myprogress.dismiss();
					myprogress = null;
				}
				Message message1 = new Message();
				message1.what = 11;
				handler.sendMessage(message1);
			} else if (array.substring(5, 7).equals("08")) {
				if (myprogress != null) {
					waiting = false;
					myprogress.dismiss();
					myprogress = null;
				}
				if (myThread != null) {
					myThread.interrupt();
					myThread = null;
				}
				// If the flag or error code matches none of the cases, message1 keeps what 0, for
				// which MyHandler has no case.
				Message message1 = new Message();
				if (array.substring(15, 16).equals("1")) {
					message1.what = 11;
					exitFlag = 1;
					StaticValue = resources
							.getString(R.string.deletesuccessed);
					dbHelper.delete(Constant.EquipID, AlarmID);
					loggedIn = 1;
				} else if (array.substring(15, 16).equals("0")) {
					if (array.substring(16, 18).equals("00")) {
						StaticValue = resources
								.getString(R.string.hostnotexist);
						message1.what = 12;
					} else if (array.substring(16, 18).equals("10")) {
						StaticValue = resources
								.getString(R.string.parametererror);
						message1.what = 12;
					}
				}
				handler.sendMessage(message1);
			}

			// Type 10 is a command reply; it is tested apart from the chain above, so it runs even
			// after a branch there has run.
			if (array.substring(5, 7).equals("10")) {
				if (myprogress != null) {
					myprogress.dismiss();
					waiting = false;
					myprogress = null;
					if (myThread != null) {
						myThread.interrupt();
						myThread = null;
					}
				}
				Message message1 = new Message();
				if (array.substring(15, 16).equals("0")) {
					if (array.substring(16, 18).equals("02")) {
						StaticValue = resources.getString(R.string.offline);
						message1.what = 10;
						handler.sendMessage(message1);
					}
				} else if (array.substring(15, 16).equals("1")) {
					// The payload ends at the first "$" from position 38; with "$" at 41,
					// OrderCode is characters 38 and 39 and codes is character 40. If no "$" is
					// found, index is -1 and the substring throws.
					int index = array.indexOf("$", 38);
					OrderCode = array.substring(index - 3, index - 1);
					// Frames longer than 43 characters carry a query body: "16" is a status list
					// split on '#' with strs[1] as the status digit, and "18" is a settings list
					// split on '*'. Shorter frames are plain command acknowledgements.
					if (array.length() > 43) {
						String subs = array.substring(38, index);
						if (subs.substring(0, 2).equals("16")) {
							strs = subs.split("#");
							message1.what = 2;
							handler.sendMessage(message1);
						} else if (subs.substring(0, 2).equals("18")) {
							strs = subs.split("\\*");
							StaticValue = ShowQueryResult(strs);
							message1.what = 4;
							handler.sendMessage(message1);
						}
					}

					else {
						// Only order codes 00 to 04 update codes; other codes post nothing.
						if (OrderCode.equals("00") || OrderCode.equals("01")
								|| OrderCode.equals("02")
								|| OrderCode.equals("03")
								|| OrderCode.equals("04")) {
							codes = array.substring(index - 1, index);
							message1.what = 3;
							handler.sendMessage(message1);
						}
					}
				}
			}

			if (array.substring(5, 7).equals("54")) {
				// Type 54 is an alarm push: after the first 7 characters are dropped,
				// '#'-separated fields 0, 2 and 3 are the alarm type, the hex-encoded message and
				// a time; fewer than four fields throws.
				array = array.substring(7, array.length());
				strs = new String(array).split("#");
				Title = Constant.AlarmType(strs[0]);
				Message = UniChangeUTF(strs[2]);
				System.out.println("Message------> " + Message);
				Time = strs[3];
				Message message1 = new Message();
				message1.what = 5;
				handler.sendMessage(message1);
			}

		}
	}

	class MyHandler extends Handler {
		/**
		 * Handles receiver results on the looper passed in from onCreate, keyed by message number.
		 */
		public MyHandler(Looper looper) {
			super(looper);
		}

		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Case 1: device found, so store its ID and send refresh (016) to learn its state.
				GetAlarmID();
				String phonen1 = JunageNetWork.phonenumber(filename())
						+ "016";
				Complete = name(AlarmID, phonen1);
				Send(Complete.getBytes());
				break;
			case 2:
				// Case 2: status list, so light the matching button, then look for a stored push
				// message.
				codes = strs[1];
				Query();
				this.sendEmptyMessage(6);
				break;
			case 3:
				SwitchStatue();
				break;
			case 4:
				DialogQuery();
				break;
			case 5:
				AlarmDialog(MainMenu.this, Title, Message);
				break;
			case 6:
				// Case 6 shows a push message saved under "pushdata" once, then removes both keys
				// so it is not shown again; it also overwrites the Message and Title fields.
				SharedPreferences preferences = getSharedPreferences(
						"pushdata", MODE_PRIVATE);
				Message = preferences.getString("PushContent", "");
				Title = preferences.getString("PushTitle", "");
				if (Message.length() > 0) {
					StaticValue = Message;
					Dialog();
					preferences.edit().remove("PushTitle").commit();
					preferences.edit().remove("PushContent").commit();
				}
				break;
			case 10:
				// Case 10: host missing or offline, so show why and fall back to the states saved
				// in the database.
				Dialog();
				GetLocalID();
				break;
			case 11:
				// Case 11 returns to Login, passing StaticValue as the "Loginout" extra.
				if (exitFlag != 99) {
					Intent intent = new Intent(MainMenu.this, Login.class);
					intent.putExtra("Loginout", StaticValue);
					startActivity(intent);
					MainMenu.this.finish();
				}
				break;
			case 12:
				Dialog();
				break;
			}
		}
	}

	/**
	 * Formats a "18" settings reply as nine labelled lines from strs[1] to strs[9]. strs[1] and
	 * strs[6] index state and volunm, so values outside 0 to 2 throw; strs[4] and strs[5] must be
	 * six-digit HHMMSS strings, e.g. "073000" becomes 07:30:00.
	 */
	public String ShowQueryResult(String[] strs) {
		// 系统状态
		String SystemStates = getResources().getString(
				state[Integer.parseInt(strs[1])])
				+ "\n";
		// 退出时间
		String ExitDelay = getResources().getString(R.string.ExitDelay)
				+ strs[2] + getResources().getString(R.string.Second) + "\n";
		// 进入时间
		String EnterDelay = getResources().getString(R.string.EnterDelay)
				+ strs[3] + getResources().getString(R.string.Second) + "\n";

		// 自动布防时间
		String AutoArm = getResources().getString(R.string.AutoArm)
				+ strs[4].substring(0, 2) + ":" + strs[4].substring(2, 4) + ":"
				+ strs[4].substring(4, 6) + "\n";

		// 自动撤防时间
		String AutoDisArm = getResources().getString(R.string.AutoDisarm)
				+ strs[5].substring(0, 2) + ":" + strs[5].substring(2, 4) + ":"
				+ strs[5].substring(4, 6) + "\n";

		// 警号音量
		String SirenVolume = getResources().getString(R.string.SirenVolume)
				+ getResources().getString(volunm[Integer.parseInt(strs[6])])
				+ "\n";

		// 警号报警时间
		String SirenAlertTime = getResources()
				.getString(R.string.SirenAlertTime) + strs[7]
				+ getResources().getString(R.string.Second) + "\n";

		// 报警号码
		String AlarmNumber = getResources().getString(R.string.AlarmNumber)
				+ strs[8] + "\n";

		// CMS号码
		String CMSNumber = getResources().getString(R.string.CMSNumber)
				+ strs[9] + "\n";

		return SystemStates + ExitDelay + EnterDelay + AutoArm + AutoDisArm
				+ SirenVolume + SirenAlertTime + AlarmNumber + CMSNumber;
	}

	// 动态更改窗口的布局，以实现与分辨率的完美契合
	private void LoadLayout() {
		// Sizes each view as a fixed fraction of the screen in pixels, rounded by adding 0.5
		// before the int cast. On a 720×1280 screen the bar height is 1280 × 0.06328125 = 81, the
		// top-left button 720 × 0.27777 + 0.5 ≈ 200.5, so 200, and each large button 233 × 206.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int wdith = dm.widthPixels;
		int height = dm.heightPixels;

		int TopAndQueryHeight = (int) (height * 0.06328125f + 0.5f);
		LinearLayout.LayoutParams ToplayParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, TopAndQueryHeight);
		layout.setLayoutParams(ToplayParams);

		LinearLayout.LayoutParams ArmLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ArmLayoutParams.topMargin = (int) (height * 0.12734374f + 0.5f);
		ArmLayout.setLayoutParams(ArmLayoutParams);

		LinearLayout.LayoutParams toplineparams = new LinearLayout.LayoutParams(
				2, TopAndQueryHeight);
		toplineparams.leftMargin = (int) (wdith * 0.0417f + 0.5f);
		TopLine.setLayoutParams(toplineparams);

		LinearLayout.LayoutParams topline1Params = new LinearLayout.LayoutParams(
				2, TopAndQueryHeight);
		TopLine1.setLayoutParams(topline1Params);

		RelativeLayout.LayoutParams ButtonLayoutParams = new RelativeLayout.LayoutParams(
				(int) (wdith * 0.27777f + 0.5f), TopAndQueryHeight);
		ButtonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 1);
		ButtonLayout.setLayoutParams(ButtonLayoutParams);

		RelativeLayout.LayoutParams DeleteLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, TopAndQueryHeight);
		DeleteLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 1);
		DeleteLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
		DeleteLayoutParams.rightMargin = (int) (wdith * 0.0417 + 0.5);
		DeleteLayout.setLayoutParams(DeleteLayoutParams);

		LinearLayout.LayoutParams backParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, (int) (height * 0.034375f + 0.5f));
		backParams.gravity = Gravity.CENTER_VERTICAL;
		backParams.leftMargin = (int) (wdith * 0.0417 + 0.5);
		Back.setLayoutParams(backParams);

		LinearLayout.LayoutParams deleteParams = new LinearLayout.LayoutParams(
				(int) (wdith * 0.05 + 0.5), (int) (wdith * 0.05 + 0.5));
		deleteParams.gravity = Gravity.CENTER;
		deleteParams.leftMargin = (int) (wdith * 0.0417 + 0.5);
		Delete.setLayoutParams(deleteParams);

		// One params object is shared by all six large buttons, so they all get the same size.
		FrameLayout.LayoutParams ArmParams = new FrameLayout.LayoutParams(
				(int) (wdith * 0.323611f + 0.5f), (int) (height * 0.1609375f + 0.5f));
		ArmParams.gravity = Gravity.CENTER;
		Arm.setLayoutParams(ArmParams);

		Disarm.setLayoutParams(ArmParams);

		Athome.setLayoutParams(ArmParams);
		message.setLayoutParams(ArmParams);
		phones.setLayoutParams(ArmParams);
		EnterIpc.setLayoutParams(ArmParams);

		LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		buttonsParams.topMargin = (int) (height * 0.140625f + 0.5f);
		ButtonsLayout.setLayoutParams(buttonsParams);

		LinearLayout.LayoutParams buttonparam = new LinearLayout.LayoutParams(
				(int) (wdith * 0.2819444f + 0.5f),
				(int) (height * 0.13046876f + 0.5f));
		buttonparam.gravity = Gravity.CENTER_HORIZONTAL;
		Refresh.setLayoutParams(buttonparam);
		Smson.setLayoutParams(buttonparam);
		SetQuery.setLayoutParams(buttonparam);
	}

	@Override
	protected void onStart() {
		// A new receiver is registered on each start and unregistered in onStop, so the two calls
		// must stay paired.
		myreciver = new Myreciver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.pass");
		registerOwnReceiver(myreciver, intentFilter);
		mScreenObserver = new ScreenObserver(MainMenu.this);
		super.onStart();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onStop() {
		// Only a stop that this screen did not start itself closes the connection; SCFlag tells
		// the next onResume to start Client.MyThread again.
		if (!navigating) {
			Close();
			Constant.SCFlag = true;
		}
		unregisterReceiver(myreciver);
		mScreenObserver.stopScreenStateUpdate();
		super.onStop();
	}

	@Override
	protected void onResume() {
		// After a background stop, or with no socket, this starts Client.MyThread and clears the
		// flag; otherwise the first resume shows the spinner once for the query sent in onCreate.
		// If the first resume takes the first branch, needProcess stays 1 and the spinner appears
		// on a later resume instead.
		if (Constant.SCFlag || socket == null) {
			myThread2 = new Client.MyThread();
			myThread2.start();
			Constant.SCFlag = false;
		} else {
			if (needProcess == 1) {
				Process();
				needProcess = 0;
			}
		}
		// PassONOFF values "1" or "2" reset navigating, so a later stop closes the connection
		// again.
		if (CGF.getSaveData("PassONOFF").equals("1")
				|| CGF.getSaveData("PassONOFF").equals("2")) {
			navigating = false;
		}
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling super skips Activity's default key handling, so the
		// hardware back key does not close this screen; leaving goes through the Back and top-bar
		// handlers.
		return false;
	}

	// 显示小区、报警类型、时间和详细信息
	public void AlarmDialog(Context c, String title, String message) {
		// The time shown is the phone's current time when the dialog opens, not the time field of
		// the alarm frame; the title goes into the zone view.
		LayoutInflater layoutinflater = getLayoutInflater();
		final View layout = layoutinflater.inflate(R.layout.dialog_alarm,
				(ViewGroup) findViewById(R.id.dialog_alarm));
		new AlertDialog.Builder(MainMenu.this).setView(layout)
				.setPositiveButton(resources.getString(R.string.enter),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
		TextView textview = (TextView) layout
				.findViewById(R.id.alarmTextContent);
		TextView zone = (TextView) layout.findViewById(R.id.alarmZone);
		TextView time = (TextView) layout.findViewById(R.id.alarmTextTime);
		zone.setText(title);
		textview.setText(message);// 设置详细信息
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy HH:mm");
		time.setText(sdf.format(new Date()));
	}

	// 4位16进制转换为unicode字符
	public String UniChangeUTF(String i) {
		// Reads the input as 4-hex-digit UTF-16 units, e.g. "00410042" becomes "AB". A length not
		// divisible by 4 makes the last substring run past the end and throw, and a group that is
		// not hex throws NumberFormatException.
		StringBuffer sb = new StringBuffer();
		String[] bytes = new String[i.length() / 4];
		System.out.println(bytes.length);
		for (int start = 0; start < i.length();) {
			bytes[start / 4] = i.substring(start, start + 4);
			start += 4;
		}
		for (int end = 0; end < bytes.length; end++) {
			int code = Integer.parseInt(bytes[end], 16);
			sb.append((char) code);
		}
		System.out.println("");
		return sb.toString();
	}
}
