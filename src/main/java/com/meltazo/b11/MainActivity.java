/*
 * Runs the app's start screen in full screen. Four images slide in from the screen sides, and
 * after one second a worker thread posts a message that shows the button row and hides the machine
 * image. The images and the password text then open other activities. onCreate also marks the app
 * as open in CGF, may open PassActivity, sets up Firebase and GCM registration, listens for screen
 * broadcasts and asks for runtime permissions. A second back press within two seconds clears the
 * open mark and calls Meltazo's finishActivity.
 */
package com.meltazo.b11;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltazo.ip116.BaseActivity;
import com.meltazo.ip116.Meltazo;
import com.meltazo.ip116.screenLock.CGF;
import com.meltazo.ip116.screenLock.PassActivity;
import com.meltazo.ip116.utils.ToastUtil;
import com.google.firebase.FirebaseApp;

public class MainActivity extends BaseActivity{
    private ImageView LoadGsm,LoadPstn,LoadDual,LoadAlarm,LoadIcon,LoadMachine,Loadsms,Loadgprs,LoadLogo, loadwifi, loadipc;
    private LinearLayout ButtonLayout;
    private TextView pass;
    private myhandler handle;
    private Resources resources;
    /**
     * Time in milliseconds of the last back press that showed the toast. Starting at 0 means the
     * first press always shows the toast.
     */
    private long lastClickBack = 0;
    /**
     * Kept as a field so onDestroy unregisters the same instance that onCreate registered.
     */
    private ScreenBroadcastReceiver receiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws when the
        // feature request comes after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main_b11);

        resources=this.getResources();
        // Bound to the looper of the thread running onCreate, the main thread, so the worker
        // thread in MyThread can change views only through this handler.
        handle = new myhandler(Looper.myLooper());
        // FindView must run first, because SetListener, LoadLayout and the delayed handler message
        // all use the view fields it fills.
        FindView();
        SetListener();
        LoadLayout();
        MyThread();
        VerifyPassword();

        //-------------------------
        //Firebase push message:
        //-------------------------
        FirebaseApp.initializeApp(this);
        Constant.RegisterGCM(this);

        // Register receiver
        receiver = new ScreenBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.SCREEN_ON");
        filter.addAction("android.intent.action.SCREEN_OFF");
        filter.addAction("android.intent.action.USER_PRESENT");

        // SCREEN_ON and SCREEN_OFF are delivered only to receivers registered at runtime like this
        // one, not to manifest entries.
        registerReceiver(receiver, filter);

        PermissionUtils.onRequestPermissions(this);//android M system---->permission
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Only PermissionUtils' request is handled; results for any other code are dropped.
            case PermissionUtils.REQUEST_CODE:
                Boolean perssion = true;
                // Each result is checked by index against permissions[i]. Only a denial of record
                // audio, storage writing, contacts reading or SMS sending clears the flag; other
                // denials leave it true.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults.length > 0 && grantResults[i] == PackageManager.PERMISSION_GRANTED) {//permiss
                    } else {
                        if (permissions[i].equals(Manifest.permission.RECORD_AUDIO) || permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) || permissions[i].equals(Manifest.permission.READ_CONTACTS) || permissions[i].equals(Manifest.permission.SEND_SMS)) {//不允许的权限
                            perssion = false;
                        }
                    }

                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate. Unregistering a receiver that was
        // never registered throws IllegalArgumentException.
        unregisterReceiver(receiver);
    }

    private class ScreenBroadcastReceiver extends BroadcastReceiver {
        private String action = null;
        @Override
        public void onReceive(Context context, Intent intent) {
            // Stored in a field of the receiver and overwritten by every broadcast.
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                Log.e("Receiver", ".........screen_off.....................................");
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                // 开屏
            }
        }
    }

    public void VerifyPassword() {
        // A missing "flag" extra reads as false, so a plain launch never reaches the password
        // screen.
        boolean isshowpass = getIntent().getBooleanExtra("flag", false);
        if(isshowpass) {
            // Only a stored value of "1" or "2" opens PassActivity, and the stored value is first
            // rewritten to "2". For example, "1" becomes "2", and "2" is sent as the ONOFF extra.
            // Any other stored value skips the screen.
            if (CGF.getSaveData("PassONOFF").equals("1") || CGF.getSaveData("PassONOFF").equals("2")) {
                CGF.setSaveData("PassONOFF", "2");
                Intent intent = new Intent(Meltazo.getInstance(), PassActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("ONOFF", "2");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    public void MyThread() {
        Thread thread=new Thread()
        {
            public void run()
            {
                try {
                    // After a one second wait, message 1 goes to the handler. If the sleep is
                    // interrupted, only the stack trace is printed and no message is sent, so the
                    // button row stays hidden.
                    sleep(1000);
                    Message msg = new Message();
                    msg.what = 1;
                    handle.sendMessage(msg);
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }


            }
        };

        thread.start();
    }

    class myhandler extends Handler {
        public myhandler(Looper looper)
        {
            super(looper);
        }
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // Only message 1 is handled. It shows the buttons, removes the machine image from
            // layout and sets the password text.
            switch (msg.what) {
                case 1:
                    ButtonLayout.setVisibility(View.VISIBLE);
                    LoadMachine.setVisibility(View.GONE);
                    pass.setText(R.string.setpsw);
                    break;
            }
        }
    }

    public void FindView() {
        LoadGsm = (ImageView)findViewById(R.id.loadgsm);
        LoadPstn = (ImageView)findViewById(R.id.loadpstn);
        LoadDual = (ImageView)findViewById(R.id.loaddual);
        LoadAlarm = (ImageView)findViewById(R.id.loadalarm);
        LoadIcon = (ImageView)findViewById(R.id.loadicon);
        LoadMachine = (ImageView)findViewById(R.id.loadmachine);
        Loadsms = (ImageView)findViewById(R.id.loadsms);
        Loadgprs = (ImageView)findViewById(R.id.loadgprs);
        LoadLogo = (ImageView)findViewById(R.id.loadlogo);
        loadwifi = (ImageView) findViewById(R.id.loadwifi);
        loadipc = (ImageView) findViewById(R.id.loadipc);
        ButtonLayout = (LinearLayout)findViewById(R.id.buttonlayout);
        pass=(TextView)findViewById(R.id.pass);

        // This mark stays "1" while the screen is in use, and onKeyDown sets it back to "0" on
        // exit.
        CGF.setSaveData("AppOpen","1");
    }

    /**
     * Each listener starts a new activity on top of this one without finishing it, so back returns
     * here.
     */
    public void SetListener() {
        loadwifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(MainActivity.this, VersionChooseActivity.class);
                startActivity(intent);
            }
        });
        loadipc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(MainActivity.this, IP116TypeActivity.class);
                startActivity(intent);
            }
        });
        Loadsms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(MainActivity.this, SmsManagerUser.class);
                startActivity(intent);
            }
        });
        Loadgprs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(MainActivity.this, Login.class);
                startActivity(intent);
            }
        });
        pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, PassChooseActivity.class);
                startActivity(intent);
            }
        });

    }

    public void LoadLayout() {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int Width = metric.widthPixels;  // 屏幕宽度（像素）
        int Height = metric.heightPixels;  // 屏幕高度（像素）
        float x_begion,x_end,y_begion,y_end;
        // The delta runs from minus the screen width to 0, so LoadGsm slides in from off the left
        // edge. With a width of 1080 it starts at -1080 and reaches 0 after 400 ms.
        x_begion=-Width;
        y_begion=0;
        x_end=0;
        y_end=0;
        TranslateAnimation translateAnimation1 = new TranslateAnimation(x_begion, x_end, y_begion,y_end);
        translateAnimation1.setInterpolator(new LinearInterpolator());
        translateAnimation1.setDuration(400);
        // Fill-after keeps the view at the end offset once the animation stops, instead of letting
        // it jump back.
        translateAnimation1.setFillAfter(true);
        LoadGsm.startAnimation(translateAnimation1);
        // y_begion is reused here as the horizontal start offset. With a width of 1080, LoadPstn
        // starts at +1080 and slides in from the right edge.
        y_begion=Width;
        y_end=0;
        TranslateAnimation translateAnimation2 = new TranslateAnimation(y_begion, y_end, 0, 0);
        translateAnimation2.setInterpolator(new LinearInterpolator());
        translateAnimation2.setDuration(400);
        translateAnimation2.setFillAfter(true);
        LoadPstn.startAnimation(translateAnimation2);
        // The third and fourth animations repeat the pair: LoadDual comes in from the left and
        // LoadAlarm from the right, each over the same 400 ms.
        x_begion=-Width;
        y_begion=0;
        x_end=0;
        y_end=0;
        TranslateAnimation translateAnimation3 = new TranslateAnimation(x_begion, x_end, y_begion,y_end);
        translateAnimation3.setInterpolator(new LinearInterpolator());
        translateAnimation3.setDuration(400);
        translateAnimation3.setFillAfter(true);
        LoadDual.startAnimation(translateAnimation3);
        y_begion=Width;
        y_end=0;
        TranslateAnimation translateAnimation4 = new TranslateAnimation(y_begion, y_end, 0, 0);
        translateAnimation4.setInterpolator(new LinearInterpolator());
        translateAnimation4.setDuration(400);
        translateAnimation4.setFillAfter(true);
        LoadAlarm.startAnimation(translateAnimation4);



    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {//监听物理back键
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 如果是返回键,退出系统
            long currentTime = System.currentTimeMillis();
            // Worked case: a press at 10000 ms with the last press at 0 shows the toast and stores
            // 10000. A press at 11500 ms is 1500 apart and exits, while a press at 12500 ms shows
            // the toast again. A gap of exactly 2000 ms exits.
            if(currentTime - lastClickBack > 2000L){
                ToastUtil.showToast(R.string.click_back_again);
                lastClickBack = currentTime;
                return true;
            }
            CGF.setSaveData("AppOpen", "0");
            Meltazo.getInstance().finishActivity(); // 这里将退出整个程序
            return true;
        }
        // Keys other than back get the default handling.
        return super.onKeyDown(keyCode, event);
    }

}
