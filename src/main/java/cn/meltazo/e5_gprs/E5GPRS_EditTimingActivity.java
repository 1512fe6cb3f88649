package cn.meltazo.e5_gprs;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.meltazo.e5_gprs.net.E5GPRS_Net;
import cn.meltazo.e5_gprs.util.E5GPRS_CG;
import cn.meltazo.e5_gprs.util.E5GPRS_MeltazoDialog;
import cn.meltazo.e5_gprs.view.SlipButton;
import cn.meltazo.e5_wifi.data.E5wifi_AcceptData;
import cn.meltazo.e5_wifi.data.E5wifi_SendData;
import cn.meltazo.e5_wifi.entity.E5wifi_Timing;

/**
 * Edits one timing of an E5 socket (GPRS or WiFi): its days, time, whether it is on, and whether
 * it switches the socket on or off. It takes the "Timing" and "entryNum" (2 from the host page, 1
 * from the timings page), sends it with getTimingOne and, once the 0214 reply is good, goes back
 * to the main screen on the page it came from.
 */
public class E5GPRS_EditTimingActivity extends E5GPRS_BaseActivity {
	private static final int[] WEEK = {R.id.editWeek1, R.id.editWeek2, R.id.editWeek3, R.id.editWeek4,
			R.id.editWeek5, R.id.editWeek6, R.id.editWeek7};
	private E5wifi_Timing timing;
	private int entryNum;
	private TimePicker picker;
	private SlipButton slipOnoff, slipState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_timing_e5gprs);
		E5GPRS_Net.handler = handler;
		timing = (E5wifi_Timing) getIntent().getSerializableExtra("Timing");
		entryNum = getIntent().getIntExtra("entryNum", 1);

		((TextView) findViewById(R.id.titleTextTitle)).setText(R.string.e5gprs_edit_timing);
		String repeat = timing.getRepeat() == null ? "" : timing.getRepeat();
		for (int i = 0; i < WEEK.length; i++) {
			((CheckBox) findViewById(WEEK[i])).setChecked(i < repeat.length() && repeat.charAt(i) == '1');
		}
		picker = (TimePicker) findViewById(R.id.editTimePicker);
		picker.setIs24HourView(true);
		String time = timing.getTime() == null ? "0000" : timing.getTime();
		picker.setHour(Integer.parseInt(time.substring(0, 2)));
		picker.setMinute(Integer.parseInt(time.substring(2, 4)));
		slipOnoff = (SlipButton) findViewById(R.id.editSlipOnoff);
		slipOnoff.setCheck("1".equals(timing.getOnoff()));
		slipState = (SlipButton) findViewById(R.id.editSlipState);
		slipState.setCheck("N".equals(timing.getStateOnoff()));

		findViewById(R.id.titleImageBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		findViewById(R.id.titleTextSave).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private void save() {
		StringBuilder repeat = new StringBuilder();
		for (int id : WEEK) {
			repeat.append(((CheckBox) findViewById(id)).isChecked() ? "1" : "0");
		}
		timing.setRepeat(repeat.toString());
		timing.setTime(String.format("%02d%02d", picker.getHour(), picker.getMinute()));
		timing.setOnoff(slipOnoff.getCheck() ? "1" : "0");
		timing.setStateOnoff(slipState.getCheck() ? "N" : "F");
		E5GPRS_MeltazoDialog.showUploading.show(E5GPRS_CG.outTime);
		E5GPRS_Net.getSend(E5wifi_SendData.getTimingOne(E5GPRS_CG.ID, E5GPRS_CG.deviceID, timing));
	}

	/**
	 * The host page finished the main screen when it opened this editor, so a new one is started:
	 * on the host page it asks for the switch and next timing again (SendLogin 2).
	 */
	private void back() {
		Intent intent = new Intent(this, E5GPRS_BaseFragmentActivity.main);
		intent.putExtra("num", entryNum == 2 ? 0 : 1);
		if (entryNum == 2) {
			intent.putExtra("SendLogin", 2);
		}
		startActivity(intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		back();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			E5GPRS_MeltazoDialog.showUploading.close();
			if (msg.what == 2) {
				E5GPRS_MeltazoDialog.showMessageDialog((String) msg.obj);
				return;
			}
			String accept = (String) msg.obj;
			if (accept.length() < 39 || !"0214".equals(accept.substring(29, 33))) {
				return;
			}
			if (E5wifi_AcceptData.getTimingOne(accept)) {
				back();
			} else {
				E5GPRS_MeltazoDialog.showMessageDialog(R.string.caozuoshibai);
			}
		}
	};
}
