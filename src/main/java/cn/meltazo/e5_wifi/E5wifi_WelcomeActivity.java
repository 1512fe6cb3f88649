/*
 * Shows a full-screen welcome layout and uses the end of its animation as the signal to leave. If
 * no device ID is stored, it opens the login screen. Otherwise it copies the stored app and device
 * IDs into the static fields of E5GPRS_CG and opens the main screen. It then points E5GPRS_Net at
 * the main screen's handler and sends a login frame built from that ID. In both branches the
 * activity finishes itself, so it runs only once per launch.
 */
package cn.meltazo.e5_wifi;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.LinearLayout;

import cn.meltazo.e5_gprs.E5GPRS_BaseActivity;
import cn.meltazo.e5_wifi.data.E5wifi_SendData;
import cn.meltazo.e5_gprs.net.E5GPRS_Net;
import cn.meltazo.e5_gprs.util.E5GPRS_CG;
import cn.meltazo.e5_gprs.util.E5GPRS_GShare;

/**
 *  Welcome Activity
 * */
public class E5wifi_WelcomeActivity extends E5GPRS_BaseActivity{

	private LinearLayout welcomeLinear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The full-screen flag is set on the window before super.onCreate and setContentView
		// attach any content.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome_e5wifi);
        
        welcomeLinear = (LinearLayout) findViewById(R.id.welcomeLinear);
        AnimationSet animationSet = new AnimationSet(true);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1.0f);
        // A zero duration makes the fade end as soon as it starts, so onAnimationEnd, and with it
        // the redirect, runs almost at once.
        alphaAnimation.setDuration(0);//设置动画持续时间
        animationSet.addAnimation(alphaAnimation);

        animationSet.setFillBefore(false);
        // Fill-after keeps the final alpha of 1.0 instead of snapping back to 0.3 when the
        // zero-length animation ends.
        animationSet.setFillAfter(true);
        welcomeLinear.setAnimation(animationSet);
        animationSet.setAnimationListener(new Wel());

	}



    /**
     * In this Activity further operation has done when the Animation finish
     * */
    class Wel implements Animation.AnimationListener {
        Intent it= null;
        public void onAnimationEnd(Animation arg0) {
            String str=E5GPRS_GShare.getDeviceID(E5wifi_WelcomeActivity.this);// Get DeviceID
            // A null device ID is the only case that goes to login; any stored value, even an
            // empty one, takes the main-screen path.
            if(str==null){
                 it = new Intent(E5wifi_WelcomeActivity.this, E5wifi_LoginActivity.class);
                 startActivity(it);
            }else{
                 E5GPRS_CG.ID=E5GPRS_GShare.getAppID(E5wifi_WelcomeActivity.this);
                 E5GPRS_CG.deviceID=E5GPRS_GShare.getDeviceID(E5wifi_WelcomeActivity.this);
               // Jump to MainActivity
                 it = new Intent(E5wifi_WelcomeActivity.this, E5wifi_MainActivity.class);
                 startActivity(it);
                // Send login message First
                E5GPRS_Net.handler= E5wifi_MainActivity.handle;
                // The handler and boolAcceptData are both assigned before getStart is handed the
                // frame.
                E5GPRS_Net.boolAcceptData=false;
                E5GPRS_Net.getStart(E5wifi_SendData.getLogin(E5GPRS_CG.ID));// Send data
                System.out.println("ID:"+E5GPRS_CG.ID);
            }
            // Finishing in both branches removes the welcome screen from the back stack.
            finish();
        }
        public void onAnimationRepeat(Animation arg0) {
        }
        public void onAnimationStart(Animation arg0) {
        }
    }
	



}
