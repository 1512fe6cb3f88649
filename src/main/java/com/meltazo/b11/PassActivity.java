/*
 * Runs the same four-digit keypad as Pass1Activity in two modes chosen by the "choose" extra,
 * which defaults to "ON" when absent. In ON mode the code is typed twice: the first entry is kept
 * in str1, UnitSuo.cishu goes from 1 to 2, and the second entry must equal it before
 * UnitSuo.setJizhumima stores it. In OFF mode the typed code must equal UnitSuo.getJizhumima
 * before UnitSuo.setBujizhumima is called. Success, Cancel and Back all lead to
 * PassChooseActivity, while a failure shows an error and a delayed thread posts message 1 so the
 * handler blanks the masks about 500 ms later. On restart, if UnitSuo.isJizhumima holds, this
 * screen hands over to Pass1Activity.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PassActivity extends Activity {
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
	private TextView passText1;
	private TextView passText2;
	private TextView passText3;
	private TextView passText4;

	private Button passCancel;
	private TextView passTishi;

	private Handler handler;
	private int displayWidth;
	private int displayHeight;
	int num = 0;
	/**
	 * Digits of the current entry, at most four.
	 */
	String str = "";
	/**
	 * First ON-mode entry; set only while empty, so it keeps the first four digits even after a
	 * mismatched second entry.
	 */
	String str1 = "";
	/**
	 * Mode flag; any value other than "OFF" takes the ON path in jianPan.
	 */
	String choose = "ON";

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
		choose = getIntent().getStringExtra("choose");
		if (choose == null) {
			choose = "ON";
		}
		findViews();
		// 当第一次设置密码时cishu=1
		UnitSuo.cishu = 1;
		handler = new Handler() {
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
		// Same scaling as Pass1Activity: sizes are fractions of a 720 × 1280 reference, e.g.
		// 0.034375 × 1280 = 44 pixels for the cancel button's height.
		params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (0.0703125f * displayHeight + 0.5f));
		passLinearTitle.setLayoutParams(params);

		LinearLayout.LayoutParams temp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				(int) (0.034375f * displayHeight + 0.5f));
		temp.gravity = Gravity.CENTER_VERTICAL;
		temp.leftMargin = ((int) (0.0417f * displayWidth + 0.5f));
		passCancel.setLayoutParams(temp);

		LinearLayout.LayoutParams temp1 = new LinearLayout.LayoutParams(
				(int) (float) (displayWidth * 137 / 720), (int) (float) (displayHeight * 117 / 1280));
		passLinear1.setLayoutParams(temp1);
		passLinear2.setLayoutParams(temp1);
		passLinear3.setLayoutParams(temp1);
		passLinear4.setLayoutParams(temp1);
		LinearLayout.LayoutParams temp2 = new LinearLayout.LayoutParams(
				(int) (float) (displayWidth * 218 / 720), (int) (float) (displayHeight * 108 / 1280));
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
		// Cancel goes to PassChooseActivity without checking or saving any code; finish keeps this
		// screen out of the back stack.
		passCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PassActivity.this, PassChooseActivity.class);
				startActivity(intent);
				finish();
			}
		});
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
				// No-op when empty; otherwise removes the newest digit and redraws the masks.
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
		// A digit is ignored while four are already held.
		if ((str.length()) == 4) {

		} else {
			str += string;
			int len = str.length();
			xianshi(len);
			// Exact, case-sensitive test: only "OFF" selects enterOFF; "ON", a missing extra
			// (turned into "ON" in onCreate) or any other value selects enterON.
			if (choose.equals("OFF")) {
				enterOFF(len);
			} else {
				enterON(len);
			}
		}
	}

	/**
	 * 关闭记住密码"choose=OFF"时使用
	 * 
	 * @param len
	 *            输入的位数
	 */
	private void enterOFF(int len) {
		if (len == 4) {
			// The stored code is checked first; only on a match is UnitSuo.setBujizhumima called
			// and PassChooseActivity opened.
			if (str.equals(UnitSuo.getJizhumima(this))) {
				// 正确时不启动等待线程直接跳转到显示页面
				UnitSuo.setBujizhumima(this);
				UnitSuo.shuru = false;
				passTishi.setText("");
				Intent intent = new Intent(this, PassChooseActivity.class);
				startActivity(intent);
				finish();
			} else {
				passTishi.setText(R.string.nowrongpassword);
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
			str = "";
			// cishu goes back to 1 after every OFF attempt, the same value onCreate gives it.
			UnitSuo.cishu = 1;
		}
	}

	/**
	 * 开启记住密码"choose=ON"时使用
	 * 
	 * @param len
	 *            输入的位数
	 */
	private void enterON(int len) {
		if (len == 4) {
			// cishu counts entries: 1 means the first four digits, 2 or more means the
			// confirmation. Trace: "1234" then "1234" stores the code; "1234" then "5678" shows an
			// error, keeps cishu at 2 and str1 at "1234", so the next try must again equal "1234".
			if (UnitSuo.cishu >= 2) {
				if (str.equals(str1)) {
					UnitSuo.setJizhumima(this, str);
					UnitSuo.shuru = false;
					passTishi.setText("");
					Intent intent = new Intent(this, PassChooseActivity.class);
					startActivity(intent);
					finish();

				} else {
					passTishi.setText(R.string.nowrongpassword);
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
					// 返回到第一次输入密码次数=2
					UnitSuo.cishu = 2;
				}
			} else {
				if ("".equals(str1)) {
					str1 = str;
				}
				// Moves to the confirmation step; the hint asks for the code again and the thread
				// below blanks the four masks after about 500 ms so the second entry starts
				// visibly empty.
				UnitSuo.cishu++;
				passTishi.setText(R.string.reenterpassword);
				str = "";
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
			// Also runs after the success and mismatch paths, so every four-digit attempt leaves
			// str empty.
			str = "";
		}
	}

	private void xianshi(int len) {
		// Length 0 or above 4 blanks all four fields; 1 to 4 fill that many from the left.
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

	/**
	 * Back opens PassChooseActivity instead of just closing this screen; other keys keep their
	 * usual handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(PassActivity.this, PassChooseActivity.class);
			startActivity(intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Runs when this screen returns after being stopped: if UnitSuo.isJizhumima reports true, it
	 * sets UnitSuo.shuru and replaces this screen with Pass1Activity, whose "choose" extra makes a
	 * correct entry open PassChooseActivity.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (UnitSuo.isJizhumima(this)) {
			UnitSuo.shuru = true;
			Intent intent = new Intent(this, Pass1Activity.class);
			intent.putExtra("choose", "PassChooseActivity");
			startActivity(intent);
			finish();
		}
	}

}
