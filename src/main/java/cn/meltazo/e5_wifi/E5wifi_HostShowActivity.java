/*
 * Shows the host device's switch state and next scheduled timing, and sends switch and refresh
 * commands. The views and the nextTimingSwitch state are public static fields, so they can be
 * reached without an instance of this screen. The ON/OFF button flips the local state and its
 * image at once, then shows an upload dialog and sends a switch command. Refresh sends a combined
 * switch-and-next-timing request. Tapping the time copies the next timing into an E5wifi_Timing
 * object, opens the edit screen and closes this one.
 */
package cn.meltazo.e5_wifi;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.meltazo.e5_gprs.E5GPRS_EditTimingActivity;
import cn.meltazo.e5_gprs.E5GPRS_BaseActivity;
import cn.meltazo.e5_wifi.data.E5wifi_SendData;
import cn.meltazo.e5_wifi.entity.E5wifi_NextTimingSwitch;
import cn.meltazo.e5_wifi.entity.E5wifi_Timing;
import cn.meltazo.e5_gprs.net.E5GPRS_Net;
import cn.meltazo.e5_gprs.util.E5GPRS_CG;
import cn.meltazo.e5_gprs.util.E5GPRS_MeltazoDialog;

/**
 * 居家主机页面信息展示类
 */
public class E5wifi_HostShowActivity extends E5GPRS_BaseActivity {
	//显示屏标题
	public LinearLayout showLinearadd;
	private ImageView showImageMenu;

	//中间时间，开关，主机名称
	public static  TextView showTextWeek;
	/**
	 * The static view fields are reassigned by findViews on every onCreate, so they always point
	 * at the views of the most recently created screen.
	 */
	public static  TextView showTextTime;
	public static  TextView showTextkaiguan;

	//拨动开关，更新按钮
	public static  ImageView showImageONOFF;
	public  ImageView showImageFresh;

	    /**
	     * Created once when the class loads and shared by all instances, so it keeps the last
	     * known state across recreations of this screen; the switch and time handlers both read
	     * it.
	     */
	    public static E5wifi_NextTimingSwitch nextTimingSwitch = new E5wifi_NextTimingSwitch();

	@Override   
	protected void onCreate(Bundle savedInstanceState) {   
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_host_show_e5wifi);
	    // findViews must run before listener, because listener attaches handlers to the views it
	    // looks up and reads their state.
	    findViews();
	    listener();
	} 
	
	protected void onResume() {
	    super.onResume();
	    

	}  

	/**
	 * 初始化控件
	 */
	 private void findViews(){
		  showImageMenu = (ImageView) findViewById(R.id.showImageMenu);
		  showTextWeek = (TextView)findViewById(R.id.showTextWeek);
		  showImageONOFF = (ImageView)findViewById(R.id.showImageONOFF);
		  showImageFresh = (ImageView)findViewById(R.id.showImageFresh);
		  showTextkaiguan = (TextView)findViewById(R.id.showTextkaiguan);
          showTextTime = (TextView) findViewById(R.id.showTextTime);
	}



    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("-------->HostShowActivity");
    }

	/**
	 * 监听事件
	 */
	 private void listener(){
          
		 	//标题菜单点击事件，打开菜单
	        showImageMenu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					  // Opens the drawer held in a static field of E5wifi_MainActivity, so that
					  // drawer must already exist when the menu is tapped.
					  E5wifi_MainActivity.mDrawerLayout.openDrawer(Gravity.LEFT);  
	                }   
	        });


            //开关按钮点击事件
            showImageONOFF.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // kongjianNum is set to 1 before sending a switch command, while refresh sets
                    // it to 0.
                    E5wifi_MainActivity.kongjianNum=1;
                    // Any value other than "1", including null, counts as off. For example, a null
                    // state takes the else branch, becomes "1", shows the on image and sends "1".
                    if("1".equals(nextTimingSwitch.getOnoff()))
                    {
                        // The state and image change before any reply arrives; the dialog uses the
                        // timeout outTime and callback1.
                        nextTimingSwitch.setOnoff("0");//button状态值
                        showImageONOFF.setBackgroundResource(R.drawable.btn_show_off);
                        E5GPRS_MeltazoDialog.showUploading.show(E5GPRS_CG.outTime, E5wifi_MainActivity.callback1);
                        E5GPRS_Net.getSend(E5wifi_SendData.getSwitch(E5GPRS_CG.ID, E5GPRS_CG.deviceID, "0"));
                    }
                    else
                    {
                        nextTimingSwitch.setOnoff("1");
                        showImageONOFF.setBackgroundResource(R.drawable.btn_show_on);
                        E5GPRS_MeltazoDialog.showUploading.show(E5GPRS_CG.outTime, E5wifi_MainActivity.callback1);
                        E5GPRS_Net.getSend(E5wifi_SendData.getSwitch(E5GPRS_CG.ID, E5GPRS_CG.deviceID, "1"));
                    }
                }
            });

            //刷新界面更新数据
            showImageFresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Refresh shows the dialog without a callback, unlike the switch button.
                    E5wifi_MainActivity.kongjianNum = 0;
                    E5GPRS_MeltazoDialog.showUploading.show(E5GPRS_CG.outTime);
                    E5GPRS_Net.getSend(E5wifi_SendData.getSwitchAndNextTiming(E5GPRS_CG.ID, E5GPRS_CG.deviceID));
                }
            });


            //下次定时开关为空或关闭时，时间不可点击
            if(nextTimingSwitch.getNextTimingOnoff()==null||nextTimingSwitch.getNextTimingOnoff().equals("0"))
            {
                showTextTime.setEnabled(false);
            }else
            {
                showTextTime.setEnabled(true);
            }
            //左下角时间设置点击事件
            showTextTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The edit screen takes a Serializable Timing, so the next-timing fields are
                    // copied one by one into a new object.
                    E5wifi_Timing timing = new E5wifi_Timing();
                    timing.setNum(nextTimingSwitch.getNextNum());
                    timing.setRepeat(nextTimingSwitch.getNextWeek());
                    timing.setOnoff(nextTimingSwitch.getNextTimingOnoff());
                    timing.setStateOnoff(nextTimingSwitch.getNextStateOnoff());
                    timing.setTime(nextTimingSwitch.getNextTime());

                    Intent intent = new Intent(E5wifi_HostShowActivity.this, E5GPRS_EditTimingActivity.class);
                    // 把对象存进去
                    Bundle data = new Bundle();
                    data.putSerializable("Timing", timing);
                    // entryNum 2 is passed next to the Timing in the same extras bundle.
                    data.putInt("entryNum", 2);
                    intent.putExtras(data);
                    E5wifi_HostShowActivity.this.startActivity(intent);
                    // Finishing after the start means Back from the edit screen doesn't return to
                    // this instance.
                    E5wifi_HostShowActivity.this.finish();
                }

            });
	 }

}
