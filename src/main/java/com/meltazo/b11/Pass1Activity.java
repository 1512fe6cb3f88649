/*
 * Shows a four-digit numeric keypad that checks the typed code against the one returned by
 * UnitSuo.getJizhumima and, on a match, opens the activity named by the "choose" extra. Each digit
 * key appends to str through jianPan, which redraws the four mask fields with xianshi and lets
 * enterOther test the code once four digits are held. A wrong code shows an error and empties str
 * at once, and a short-lived thread posts message 1 to handler about half a second later, which
 * blanks the masks on the main thread. The delete key trims str and redraws. Key sizes are scaled
 * from the screen size read in onCreate, so findViews must run after displayWidth and
 * displayHeight are set.
 */
package com.meltazo.b11;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Pass1Activity extends Activity {
	LinearLayout passNum;

	private TextView passNum1;
	private TextView passNum2;
	private TextView passNum3;
	private TextView passNum4;
	private TextView passNum5;
	private TextView passNum6;
	private TextView passNum7;
	private TextView passNum8;
	private TextView passNum9;
	private TextView passNum10;
	private TextView passNum0;
	private TextView passdelete;
	private LinearLayout passLinear1;
	private LinearLayout passLinear2;
	private LinearLayout passLinear3;
	private LinearLayout passLinear4;
	private RelativeLayout passLinearTitle;
	private ImageView topline;

	private TextView passText1;
	private TextView passText2;
	private TextView passText3;
	private TextView passText4;

	private Button passCancel;
	private TextView passTishi;

	private Handler handler;
	/**
	 * Screen size in pixels, read in onCreate before findViews so that loadLayout can scale views
	 * from it.
	 */
	private int displayWidth;
	private int displayHeight;
	int num = 0;
	/**
	 * Digits typed so far, at most four; emptied after every four-digit attempt.
	 */
	String str = "";
	String choose = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_password);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		displayWidth = dm.widthPixels;
		displayHeight = dm.heightPixels;

		// Must be a simple class name in package com.meltazo.b11, such as "PassChooseActivity" as
		// sent by PassActivity.onRestart. It is joined to the package name in enterOther.
		choose=getIntent().getStringExtra("choose");
		findViews();
		// Only message 1 is handled; it is posted by the delayed thread in enterOther so the mask
		// fields are blanked on the main thread, where views may be changed.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					passText1.setText("");
					passText2.setText("");
					passText3.setText("");
					passText4.setText("");
				}
			}
		};

	}

	private void findViews() {
		passNum = (LinearLayout) findViewById(R.id.passNum);
		passLinear1 = (LinearLayout) findViewById(R.id.passLinear1);
		passLinear2 = (LinearLayout) findViewById(R.id.passLinear2);
		passLinear3 = (LinearLayout) findViewById(R.id.passLinear3);
		passLinear4 = (LinearLayout) findViewById(R.id.passLinear4);

		passNum1 = (TextView) this.findViewById(R.id.passNum1);
		passNum2 = (TextView) this.findViewById(R.id.passNum2);
		passNum3 = (TextView) this.findViewById(R.id.passNum3);
		passNum4 = (TextView) this.findViewById(R.id.passNum4);
		passNum5 = (TextView) this.findViewById(R.id.passNum5);
		passNum6 = (TextView) this.findViewById(R.id.passNum6);
		passNum7 = (TextView) this.findViewById(R.id.passNum7);
		passNum8 = (TextView) this.findViewById(R.id.passNum8);
		passNum9 = (TextView) this.findViewById(R.id.passNum9);
		passNum10 = (TextView) this.findViewById(R.id.passNum10);
		passNum0 = (TextView) this.findViewById(R.id.passNum0);
		passdelete = (TextView) this.findViewById(R.id.passdelete);
		passCancel = (Button) this.findViewById(R.id.passCancel);

		// This screen offers no cancel button or top line; it is left through enterOther.
		passCancel.setVisibility(View.GONE);

		topline = (ImageView) findViewById(R.id.topline);
		topline.setVisibility(View.GONE);

		passLinearTitle = (RelativeLayout) findViewById(R.id.passLinearTitle);

		passText1 = (TextView) this.findViewById(R.id.passText1);
		passText2 = (TextView) this.findViewById(R.id.passText2);
		passText3 = (TextView) this.findViewById(R.id.passText3);
		passText4 = (TextView) this.findViewById(R.id.passText4);
		passTishi = (TextView) findViewById(R.id.passTishi);
		loadLayout();
		listener();

	}

	private void loadLayout() {
		LinearLayout.LayoutParams params;
		// Heights scale from a 1280-pixel-tall reference: 0.0703125 × 1280 = 90, so a 1920-pixel
		// screen gives (int)(135 + 0.5) = 135 for the title bar; adding 0.5 before the cast rounds
		// to the nearest pixel.
		params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (0.0703125f * displayHeight + 0.5f));
		passLinearTitle.setLayoutParams(params);

		LinearLayout.LayoutParams temp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				(int) (0.034375f * displayHeight + 0.5f));
		temp.gravity = Gravity.CENTER_VERTICAL;
		temp.leftMargin = ((int) (0.0417f * displayWidth + 0.5f));
		passCancel.setLayoutParams(temp);

		// Integer division truncates before the float cast, so on a 1080 × 1920 screen each box is
		// 1080*137/720 = 205 (not 205.5) wide and 1920*117/1280 = 175 tall; the four boxes share
		// this one params object.
		LinearLayout.LayoutParams temp1 = new LinearLayout.LayoutParams(
				(int) (float) (displayWidth * 137 / 720), (int) (float) (displayHeight * 117 / 1280));
		passLinear1.setLayoutParams(temp1);
		passLinear2.setLayoutParams(temp1);
		passLinear3.setLayoutParams(temp1);
		passLinear4.setLayoutParams(temp1);
		LinearLayout.LayoutParams temp2 = new LinearLayout.LayoutParams(
				(int) (float) (displayWidth * 218 / 720), (int) (float) (displayHeight * 108 / 1280));
		// Weight 1 gives each key an equal share of any spare space in its parent LinearLayout on
		// top of the computed size.
		temp2.weight = 1.0f;
		passNum1.setLayoutParams(temp2);
		passNum2.setLayoutParams(temp2);
		passNum3.setLayoutParams(temp2);
		passNum4.setLayoutParams(temp2);
		passNum5.setLayoutParams(temp2);
		passNum6.setLayoutParams(temp2);
		passNum7.setLayoutParams(temp2);
		passNum8.setLayoutParams(temp2);
		passNum9.setLayoutParams(temp2);
		passNum10.setLayoutParams(temp2);
		passNum0.setLayoutParams(temp2);
		passdelete.setLayoutParams(temp2);
	}

	private void listener() {

		passNum1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				jianPan("1");
			}
		});

		passNum2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				jianPan("2");
			}
		});

		passNum3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				jianPan("3");
			}
		});

		passNum4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				jianPan("4");
			}
		});

		passNum5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				jianPan("5");
			}
		});

		passNum6.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				jianPan("6");
			}
		});

		passNum7.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				jianPan("7");
			}
		});

		passNum8.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				jianPan("8");
			}
		});

		passNum9.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				jianPan("9");
			}
		});

		passNum0.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				jianPan("0");
			}
		});
		passdelete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Does nothing on an empty entry; otherwise drops the newest digit, e.g. "123"
				// becomes "12" and two masks show.
				if (str.length() > 0) {
					int len = str.length();
					str = str.substring(0, len - 1);
					xianshi(str.length());
				}
			}
		});
	}

	/**
	 * 按键盘方法
	 * 
	 * @param string
	 *            数字0-9点击获取的值
	 */
	private void jianPan(String string) {
		// No length check here: enterOther empties str once it reaches four, so the next digit
		// starts a new attempt.
		str += string;
		int len = str.length();
		xianshi(len);
		enterOther(len);
	}

	private void enterOther(int len) {
		if (len == 4) {
			// On a match the hint and UnitSuo.shuru are cleared, then choose is joined to this
			// package to find the class, e.g. "PassChooseActivity" gives
			// com.meltazo.b11.PassChooseActivity; that screen is started and this one finished so
			// it leaves the back stack.
			if (str.equals(UnitSuo.getJizhumima(this))) {
				passTishi.setText("");
				UnitSuo.shuru = false;
				Class clazz = null;
				try {
					clazz = Class.forName("com.meltazo.b11." + choose);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				Intent intent = new Intent(this, clazz);
				System.out.println("choose--->" + choose);
				startActivity(intent);
				finish();
			} else {
				passTishi.setText(R.string.nowrongpassword);
				// Sleeps off the main thread so the four masks stay visible for about 500 ms
				// before the handler clears them.
				new Thread(new Runnable() {
					@Override
					public void run() {
						Message msg = new Message();
						msg.what = 1;
						try {
							Thread.sleep(500L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						handler.sendMessage(msg);
					}
				}).start();
			}
			// Runs after both outcomes, so the next digit begins a fresh attempt even while the
			// four masks are still shown.
			str = "";
		}
	}

	private void xianshi(int len) {
		// Maps the length to how many of the four fields show "*", filled from the left; 0 and any
		// length above 4 fall to default and blank them all.
		switch (len) {
		default:
			passText1.setText("");
			passText2.setText("");
			passText3.setText("");
			passText4.setText("");
			break;
		case 1:
			passText1.setText("*");
			passText2.setText("");
			passText3.setText("");
			passText4.setText("");
			break;
		case 2:

			passText1.setText("*");
			passText2.setText("*");
			passText3.setText("");
			passText4.setText("");
			break;
		case 3:
			passText1.setText("*");
			passText2.setText("*");
			passText3.setText("*");
			passText4.setText("");
			break;
		case 4:
			passText1.setText("*");
			passText2.setText("*");
			passText3.setText("*");
			passText4.setText("*");
			break;

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println("---------->");
	}
	
	/**
	 * Returns false for every key without calling super, so the Activity's default key handling,
	 * including Back closing the screen, does not run here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
       return false;
    
    }
}
