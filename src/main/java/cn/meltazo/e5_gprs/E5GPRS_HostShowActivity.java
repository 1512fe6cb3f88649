/*
 * Shows the host's on/off state and its next timing, with images for the menu, the switch and
 * refresh, and a label for the time. The views and the nextTimingSwitch record are static, so they
 * are shared by every instance and reachable from other classes. Tapping the switch flips the
 * record, changes the picture and sends the new state. Tapping the time copies the record's
 * next-timing fields into a timing object and opens the timing editor.
 */
package cn.meltazo.e5_gprs;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.meltazo.e5_wifi.data.E5wifi_SendData;
import cn.meltazo.e5_wifi.entity.E5wifi_NextTimingSwitch;
import cn.meltazo.e5_wifi.entity.E5wifi_Timing;
import cn.meltazo.e5_gprs.net.E5GPRS_Net;
import cn.meltazo.e5_gprs.util.E5GPRS_CG;
import cn.meltazo.e5_gprs.util.E5GPRS_MeltazoDialog;

/**
 * 主机定时界面
 * */
public class E5GPRS_HostShowActivity extends E5GPRS_BaseActivity{
	
	private ImageView showImageMenu;//菜单
	public static TextView showTextWeek;//星期
	public static ImageView showImageONOFF;//开关
	public static TextView showTextkaiguan;//开关
	public static TextView showTextTime;//时间
	public ImageView showImageFresh;//刷新
	
	public LinearLayout showLinearadd;
	/**
	 * Holds the last known switch state and next timing; this screen changes only its on/off
	 * field.
	 */
	public static E5wifi_NextTimingSwitch nextTimingSwitch = new E5wifi_NextTimingSwitch();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_host_show_e5gprs);
		
		/**控件*/
		findViews();
		/**监听器*/
		listener();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void findViews() {
		showImageMenu = (ImageView) findViewById(R.id.showImageMenu);
		showTextWeek = (TextView) findViewById(R.id.showTextWeek);
		showImageONOFF = (ImageView) findViewById(R.id.showImageONOFF);
		showImageFresh = (ImageView) findViewById(R.id.showImageFresh);
		showTextkaiguan = (TextView) findViewById(R.id.showTextkaiguan);
		showTextTime = (TextView) findViewById(R.id.showTextTime);
		
	}

	/**监听器*/
	private void listener() {
		/** 菜单 */
		showImageMenu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				E5GPRS_MainActivity.mDrawerLayout.openDrawer(Gravity.LEFT);
			}
		});
		/** 开关 */
		showImageONOFF.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sets the shared kongjianNum to 1 before the switch request; refresh sets it to
				// 0.
				E5GPRS_MainActivity.kongjianNum=1;
				// Only "1" counts as on, so null or any other value is treated as off and the tap
				// sends "1"; the picture changes before any reply arrives.
				if ("1".equals(nextTimingSwitch.getOnoff())) {
					nextTimingSwitch.setOnoff("0");
					showImageONOFF
							.setBackgroundResource(R.drawable.btn_show_off);
					E5GPRS_MeltazoDialog.showUploading.show(E5GPRS_CG.outTime,E5GPRS_MainActivity.callback1);
					E5GPRS_Net.getSend(E5wifi_SendData.getSwitch(E5GPRS_CG.ID, E5GPRS_CG.deviceID, "0"));
				} else {
					nextTimingSwitch.setOnoff("1");
					showImageONOFF
							.setBackgroundResource(R.drawable.btn_show_on);
					E5GPRS_MeltazoDialog.showUploading.show(E5GPRS_CG.outTime,E5GPRS_MainActivity.callback1);
					E5GPRS_Net.getSend(E5wifi_SendData.getSwitch(E5GPRS_CG.ID, E5GPRS_CG.deviceID, "1"));
				}
			}
		});
		
		/** 刷新 */
		showImageFresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				E5GPRS_MainActivity.kongjianNum=0;
				// Unlike the switch, the refresh dialog is given no callback; the request asks for
				// both the switch state and the next timing.
				E5GPRS_MeltazoDialog.showUploading.show(E5GPRS_CG.outTime);
				E5GPRS_Net.getSend(E5wifi_SendData.getSwitchAndNextTiming(E5GPRS_CG.ID,E5GPRS_CG.deviceID));
			}
		});
		/** 时间 */
		if(nextTimingSwitch.getNextTimingOnoff() != null &&
				!nextTimingSwitch.getNextTimingOnoff().equals("0")){
			// The label is enabled only when the next-timing on/off is present and not "0". This
			// is decided once, when the listeners are set up, so later changes to the record leave
			// it as it was.
			showTextTime.setEnabled(true);
		}else{
			showTextTime.setEnabled(false);
		}
		showTextTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The five next-timing fields are copied into a new timing object that travels as
				// the serializable "Timing" extra.
				E5wifi_Timing timing = new E5wifi_Timing();
				timing.setNum(nextTimingSwitch.getNextNum());
				timing.setRepeat(nextTimingSwitch.getNextWeek());
				timing.setOnoff(nextTimingSwitch.getNextTimingOnoff());
				timing.setStateOnoff(nextTimingSwitch.getNextStateOnoff());
				timing.setTime(nextTimingSwitch.getNextTime());
				Intent intent = new Intent(E5GPRS_HostShowActivity.this,
						E5GPRS_EditTimingActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("Timing", timing);
				// entryNum is fixed at 2 for this entry point into the editor.
				bundle.putInt("entryNum", 2);
				intent.putExtras(bundle);
				E5GPRS_HostShowActivity.this.startActivity(intent);
				// This screen finishes right after starting the editor, so backing out of the
				// editor does not return to it.
				E5GPRS_HostShowActivity.this.finish();
			}
		});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a marker is logged; no result is handled here.
		System.out.println("-------->HostShowActivity");
	}
}
