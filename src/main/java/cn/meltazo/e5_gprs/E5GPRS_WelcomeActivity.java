/*
 * Shows a splash layout and, when its fade-in ends, routes by stored state. Without a saved device
 * ID it opens the login screen; with one it restores the app and device IDs, opens the main screen
 * and starts a login session whose replies go to the main screen's handler.
 */
package cn.meltazo.e5_gprs;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.LinearLayout;

import cn.meltazo.e5_wifi.data.E5wifi_SendData;
import cn.meltazo.e5_gprs.net.E5GPRS_Net;
import cn.meltazo.e5_gprs.util.E5GPRS_CG;
import cn.meltazo.e5_gprs.util.E5GPRS_GShare;

//欢迎界面
public class E5GPRS_WelcomeActivity extends E5GPRS_BaseActivity {
	private LinearLayout welcomeLinear;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,     
				WindowManager.LayoutParams.FLAG_FULLSCREEN);   
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome_e5gprs);

		welcomeLinear=(LinearLayout) findViewById(R.id.welcomeLinear);
		//透明动画
		AnimationSet anim=new AnimationSet(true);
		// Zero duration, so the end callback fires almost at once; fill-after keeps the layout
		// fully opaque.
		AlphaAnimation aa=new AlphaAnimation(0.3f, 1.0f);
		aa.setDuration(0);//时长
		anim.addAnimation(aa);//加入动画
		anim.setFillBefore(false);
		anim.setFillAfter(true);
		welcomeLinear.setAnimation(anim);
		anim.setAnimationListener(new Wel());
	}
	/*
	 * wel类用于动画时自动跳转
	 */
	class Wel implements Animation.AnimationListener{
		@Override
		public void onAnimationEnd(Animation arg0) {
			if(E5GPRS_GShare.getDeviceID(E5GPRS_WelcomeActivity.this)==null){//设备号为空
				Intent intent = new Intent(E5GPRS_WelcomeActivity.this,E5GPRS_LoginActivity.class);//继续登陆
				startActivity(intent);
			}else{//设备号不为空
				E5GPRS_CG.ID=E5GPRS_GShare.getAppID(E5GPRS_WelcomeActivity.this);
				E5GPRS_CG.deviceID=E5GPRS_GShare.getDeviceID(E5GPRS_WelcomeActivity.this);
				Intent intent=new Intent(E5GPRS_WelcomeActivity.this,E5GPRS_MainActivity.class);//则进入主界面
				startActivity(intent);
				// Replies to this login go to the main screen's static handler, read at this
				// point, not to this splash screen, which finishes below.
				E5GPRS_Net.handler=E5GPRS_MainActivity.handle;
				E5GPRS_Net.boolAcceptData=false;
				E5GPRS_Net.getStart(E5wifi_SendData.getLogin(E5GPRS_CG.ID));//验证主机当前状态
				System.out.println("ID:"+E5GPRS_CG.ID);
			}
			// Finishes on both paths, so Back from the next screen does not return to the splash.
			finish();
		}
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
		@Override
		public void onAnimationStart(Animation animation) {
		}
	}
}
