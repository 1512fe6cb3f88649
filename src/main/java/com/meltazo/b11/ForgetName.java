/*
 * Lets a user recover a forgotten username by sending a device ID and a random code to a server,
 * then shows the reply in a dialog. Tapping Get starts a spinner, a watchdog thread and a sender
 * thread. If a server address is stored, the request goes straight to that server. Otherwise the
 * device ID goes first to a fixed relay host, whose reply supplies the address; the address is
 * saved and then used for the real request. Replies arrive as broadcasts that Myreciver parses,
 * and results reach MessageHandler on the UI looper. The threads, receiver and handler share Flag,
 * Flags, StaticValue, complete and the inherited socket.
 */
package com.meltazo.b11;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;

/**
 * Relies on the Client superclass for socket, connect, Send, registerOwnReceiver and
 * startInASecond, which the threads and handler below call.
 */
public class ForgetName extends Client
{
    LinearLayout ButtonLayout;
    RelativeLayout relativeLayout;
    EditText DeviceID, Randomcode;
    Button Get, Back;
    /**
     * Captured on each Get tap and later read by MyThreads when it builds the request line.
     */
    String deviceid, random;
    DBHelper dbHelper;
    /**
     * Set to 1 only when a username reply arrives; the dialog's OK button then opens Login instead
     * of leaving the user on this screen.
     */
    int intvalue;
    /**
     * StaticValue is the text Dialog shows; the receiver or the watchdog writes it before each
     * SHOW message.
     */
    String AlarmID, StaticValue;
    MessageHandler handler;
    ImageView DevicesID, DeviceRadom,Topline;
    FrameLayout layout2, layout3;
    /**
     * Last request line sent; the sender threads write it and the watchdog resends it.
     */
    String complete;
    private final static int SHOW = 1;
    private final static int GOTO=2;
    Resources resources;
    /**
     * Flag is true while a reply is awaited; Process sets it and SHOW clears it. Flags becomes
     * true once the watchdog has resent the request.
     */
    boolean Flag = false,Flags=false;
    boolean connect=true;
    /**
     * IP and PORT come from the relay reply, while DIP and DPORT are the resolved address actually
     * passed to connect.
     */
    String IP,PORT,DIP;
    int DPORT;
    ProgressDialog myprogress;
    MyThread myThread;
    Myreciver myreciver;
    MyThreads myThreads;
    OutMyThread outMyThread;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.forgetusername);
        dbHelper = new DBHelper(this);
        FindView();
        Listeners();
        LoadLayout();
        // The handler is bound to the looper of the thread running onCreate, the UI thread, so
        // Dialog runs there even when worker threads send the messages.
        Looper looper = Looper.myLooper();
        handler = new MessageHandler(looper);
        // Process and the receiver read resources, but they only run after onCreate has returned,
        // so this late assignment is in time.
        resources = getResources();
    }
    private void FindView()
    {
        ButtonLayout=(LinearLayout)findViewById(R.id.buttonlayout);
        relativeLayout=(RelativeLayout)findViewById(R.id.layoutback);
        DeviceID = (EditText) findViewById(R.id.editText2);
        Randomcode = (EditText) findViewById(R.id.editText3);
        Get = (Button) findViewById(R.id.getpassword);
        Back = (Button) findViewById(R.id.back);
        DevicesID = (ImageView) findViewById(R.id.deviceid);
        DeviceRadom = (ImageView) findViewById(R.id.deviceradom);
        layout2 = (FrameLayout) findViewById(R.id.layout2);
        layout3 = (FrameLayout) findViewById(R.id.layout3);
        Topline = (ImageView) findViewById(R.id.topline);
    }
    // 事件监听方法
    private void Listeners()
    {
        Get.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                deviceid = DeviceID.getText().toString();
                random = Randomcode.getText().toString();
                if (deviceid.equals("") || random.equals("")) {

                }
                // Process runs before the sender starts so the spinner and watchdog exist before
                // any reply broadcast can arrive.
                Process();
                // A non-empty stored server IP means an earlier relay reply already gave the
                // address, so the relay step is skipped.
                if(Constant.GetSpData(Constant.preferences, Constant.KeyServerIp).length()>0)
                {
                    myThreads=new MyThreads();
                    myThreads.start();
                }else {
                    outMyThread=new OutMyThread();
                    outMyThread.start();
                }
            }
        });
        // The title-bar area and the Back button both return to FindNameAndPassword and finish
        // this screen.
        ButtonLayout.setOnClickListener(new OnClickListener()
                                        {
                                            @Override
                                            public void onClick(View v)
                                            {
                                                Intent intent=new Intent(ForgetName.this,FindNameAndPassword.class);
                                                startActivity(intent);
                                                ForgetName.this.finish();
                                            }
                                        });
        Back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ForgetName.this,FindNameAndPassword.class);
                startActivity(intent);
                ForgetName.this.finish();
            }
        });
    }
    class MessageHandler extends Handler
    {
        public MessageHandler(Looper looper)
        {
            super(looper);
        }
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            switch (msg.what)
            {
                // Clearing Flag and interrupting the watchdog stops a pending resend or timeout
                // dialog once a result has been shown.
                case SHOW:
                    Dialog();
                    Flag=false;
                    if(myThread!=null)
                    {
                        myThread.interrupt();
                        myThread = null;
                    }
                    break;
                // Reached after the relay reply stored the server address; the relay socket is
                // closed before MyThreads opens a new connection through startInASecond.
                case GOTO:
                    if (socket != null) {
                        try {
                            socket.close();
                            socket = null;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    myThreads=new MyThreads();
                    startInASecond(myThreads);
                    break;
            }
        }
    }
    /**
     * Shows a cancellable spinner and starts a fresh watchdog, with Flag set to true and Flags
     * reset to false for the new request.
     */
    public void Process()
    {
        myprogress = new ProgressDialog(ForgetName.this);
        myprogress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        myprogress.setMessage(resources.getString(R.string.wait));
        myprogress.setIndeterminate(false);
        myprogress.setCancelable(true);
        myprogress.show();
        // Interrupting the old watchdog ends it whichever sleep it is in, so only one watchdog
        // acts on Flag at a time.
        if(myThread!=null)
        {
            myThread.interrupt();
            myThread=null;
            Flag=true;
            Flags=false;
            myThread=new MyThread();
            myThread.start();
        }else {
            Flag=true;
            Flags=false;
            myThread=new MyThread();
            myThread.start();
        }
    }
    public void Dialog()
    {
        View view = getLayoutInflater().inflate(R.layout.dialog_1,(ViewGroup) findViewById(R.id.dialog_1));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view)
                .setPositiveButton(resources.getString(R.string.enter), new AlertDialog.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Only a successful username lookup leaves for Login; any error message
                        // keeps the user here to try again.
                        if(intvalue==1)
                        {
                            Intent intent=new Intent(ForgetName.this,Login.class);
                            startActivity(intent);
                            ForgetName.this.finish();
                        }
                        // The socket is closed on OK in every case, so the next Get tap connects
                        // anew.
                        try {
                            if(socket!=null)
                            {
                                socket.close();
                                socket=null;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .show();
        TextView textView = (TextView) view.findViewById(R.id.diaview);
        textView.setText(StaticValue);
    }
    @Override
    protected void onStart() {
        // Registered in onStart and unregistered in onStop, so replies are handled only while the
        // screen is visible.
        myreciver =new Myreciver();
        IntentFilter intentFilter =new IntentFilter();
        intentFilter.addAction("android.intent.action.pass");
        registerOwnReceiver(myreciver,intentFilter);
        super.onStart();
    }
    @Override
    protected void onStop() {
        unregisterReceiver(myreciver);
        super.onStop();
    }
    class Myreciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String array;
            if (intent.getStringExtra("Array") != null) {
                array = intent.getStringExtra("Array");
            } else {
                array = "00000000";
            }
            if (array != null) {
                connect=intent.getBooleanExtra("connect",true);
                System.out.println("array======"+array);
                String action;
                // Characters 5-7 hold the reply type; a shorter reply, such as the relay's "CGS01",
                // has none. The eight-character default for a missing extra matches neither the
                // "19" branch nor the "CGS" branch.
                action = array.length() >= 7 ? array.substring(5, 7) : "";
                // One Message is built up front; each branch sets StaticValue and sends it, with
                // what left as SHOW unless the branch is a relay address reply.
                Message message = new Message();
                message.what = SHOW;
                if (action.equals("19")) {
                    if(myprogress!=null)
                    {
                        myprogress.dismiss();
                    }
                    // Character 7 is a result flag: "1" means a username follows, and "0" means
                    // characters 8-9 hold an error code.
                    String isLogin = array.substring(7, 8);
                    if (isLogin.equals("1")) {
                        // Characters 8-9 are parsed as a length but only printed; the username is
                        // everything from index 10 to the end. For example, characters 5-9 reading
                        // "19105" followed by "alice" give the username label plus ":alice".
                        String leng = array.substring(8, 10);
                        int length = Integer.parseInt(leng);
                        System.out.println("leng====="+length);
                        StaticValue=resources.getString(R.string.username)+":"
                        +array.substring(10, array.length());
                        handler.sendMessage(message);
                        intvalue=1;
                    } else if (isLogin.equals("0")) {
                        // Codes 00, 07, 10 and 17 map to message strings; any other code sends no
                        // message, although the spinner has already been dismissed.
                        String result=array.substring(8, 10);
                        System.out.println("result===="+result);
                        if(result.equals("00"))
                        {
                            StaticValue=resources.getString(R.string.hostnotexist);
                            handler.sendMessage(message);
                        }else if (result.equals("07"))
                        {
                            StaticValue=resources.getString(R.string.wrongrandom);
                            handler.sendMessage(message);
                        }else if (result.equals("10"))
                        {
                            StaticValue=resources.getString(R.string.parametererror);
                            handler.sendMessage(message);
                        }else if (result.equals("17"))
                        {
                            StaticValue=resources.getString(R.string.nousername);
                            message.what=SHOW;
                            handler.sendMessage(message);
                        }
                    }
                }else if(array.substring(0,3).equals("CGS")) {
                    String StaticLeve="";
                    int ipleng=0;
                    //获取IP以及PORT
                    if(array.substring(3,4).equals("1"))
                    {
                        StaticLeve =array.substring(4,6);
                        ipleng=Integer.parseInt(StaticLeve);
                        IP=array.substring(6,6+ipleng);
                        PORT=array.substring(8+ipleng,8+ipleng+Integer.parseInt(array.substring(6+ipleng,8+ipleng)));
                        // Storing the address makes later Get taps take the direct-server path in
                        // Listeners.
                        Constant.StoreSpData(Constant.preferences, Constant.KeyServerIp,IP);
                        Constant.StoreSpData(Constant.preferences, Constant.KeyServerPort,PORT);
                        message.what=GOTO;
                        handler.sendMessage(message);

                    }else if(array.equals("CGS01"))
                    {
                        if(myprogress!=null)
                        {
                            myprogress.dismiss();
                            myprogress=null;
                            Flag=false;
                        }
                        StaticValue=resources.getString(R.string.hostnotexist);
                        message.what=SHOW;
                        handler.sendMessage(message);
                    }
                }
            }
        }
    }
    /**
     * Sizes every view as a fraction of the screen, and the +0.5f rounds to the nearest pixel. On
     * a 720x1280 screen, layout2's top margin is 1280*0.046875 = 60, and each image background is
     * 625x125.
     */
    public void LoadLayout() {
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int Width = dm.widthPixels;
        int Height = dm.heightPixels;
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.topMargin = (int) (Height * 0.046875f + 0.5f);
        layout2.setLayoutParams(layoutParams2);
        LinearLayout.LayoutParams layoutParams3= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams3.topMargin = (int) (Height * 0.00625f + 0.5f);
        layout3.setLayoutParams(layoutParams3);

        // One params object serves both image backgrounds, so they always share the same size and
        // centring.
        FrameLayout.LayoutParams layoutParams4 = new FrameLayout.LayoutParams((int) (0.8680555f * Width + 0.5f),(int) (0.09765625f * Height + 0.5f));
        layoutParams4.gravity = Gravity.CENTER;
        DevicesID.setLayoutParams(layoutParams4);
        DeviceRadom.setLayoutParams(layoutParams4);

        // The two text fields share one params object, offset 0.125 of the width from the left, so
        // on a 720-wide screen they start 90 pixels in.
        FrameLayout.LayoutParams layoutParams6 = new FrameLayout.LayoutParams((int) (0.8916667f * Width + 0.5f),(int) (0.0921875f * Height + 0.5f));
        layoutParams6.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        layoutParams6.leftMargin = (int) (0.125f* Width + 0.5f);
        DeviceID.setLayoutParams(layoutParams6);
        Randomcode.setLayoutParams(layoutParams6);

        LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,(int) (0.034375f * Height + 0.5f));
        layoutParams5.gravity=Gravity.CENTER_VERTICAL;
        layoutParams5.leftMargin = (int) (0.0417f * Width + 0.5f);
        Back.setLayoutParams(layoutParams5);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (0.27777f * Width + 0.5f),(int) (0.0703125f * Height + 0.5f));
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL,1);
        ButtonLayout.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams((int) (0.869444f * Width + 0.5f),(int) (0.08828125f * Height + 0.5f));
        layoutParams1.gravity= Gravity.CENTER_HORIZONTAL;
        layoutParams1.topMargin = (int) (0.1171875f * Height + 0.5f);
        Get.setLayoutParams(layoutParams1);

        LinearLayout.LayoutParams layoutParams0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int) (0.0703125f * Height + 0.5f));
        relativeLayout.setLayoutParams(layoutParams0);

        // Topline is a fixed 2-pixel-wide divider with the same height as the title bar, 0.0703125
        // of the screen height.
        LinearLayout.LayoutParams layoutParams7 = new LinearLayout.LayoutParams(2,(int) (0.0703125f * Height+0.5f));
        layoutParams7.leftMargin=(int)(0.0417f * Width+0.5f);
        Topline.setLayoutParams(layoutParams7);

    }
    /**
     * Watchdog: after 20 s it resends the request once, and after another 20 s it reports a
     * network failure, unless a result has cleared Flag or it has been interrupted.
     */
    class MyThread extends Thread
    {
        @Override
        public void run()
        {
            try {
                sleep(20000);
                // Flag still true means no result has been shown yet, so the same request line is
                // sent again.
                if(Flag)
                {
                    Send(complete.getBytes());
                    System.out.println("senddata=========="+complete);
                    Flags=true;
                }
            } catch (InterruptedException e) {
                return;
            }
            try {
                sleep(20000);
                // Both flags true means the resend happened and no result followed; the failure
                // dialog only appears if the spinner is still showing.
                if(Flag&&Flags)
                {
                    // A local copy keeps the null check and dismiss on the same object even if the
                    // receiver sets myprogress to null in between.
                    ProgressDialog shown=myprogress;
                    if(shown!=null&&shown.isShowing())
                    {
                        shown.dismiss();
                        StaticValue=resources.getString(R.string.networkconnectfailed);
                        Message message=new Message();
                        message.what=SHOW;
                        handler.sendMessage(message);
                    }

                }
            } catch (InterruptedException e) {
            }
        }
    }
    class MyThreads extends Thread
    {
        @Override
        public void run() {
            // The stored IP text is resolved through Constant.GetIPAdress, and the stored port
            // text is parsed as an int.
            DIP=Constant.GetIPAdress(Constant.GetSpData(Constant.preferences, Constant.KeyServerIp));
            DPORT=Integer.parseInt(Constant.GetSpData(Constant.preferences, Constant.KeyServerPort));
            connect(DIP,DPORT);
            // complete is built before sending so the watchdog resends exactly this request; the
            // handshake always goes out first.
            complete=Constant.ForgetUsernameHead+deviceid+random+"\r\n";
            Send(Constant.ShakeHands.getBytes());
            Send(complete.getBytes());
        }
    }
    class OutMyThread extends  Thread
    {
        @Override
        public void run()
        {
            // The relay request carries only the device ID, prefixed with "CGC", and its reply is
            // handled by the CGS branch of the receiver.
            String deviceids=DeviceID.getText().toString();
            // The relay host name is fixed, and its port comes from Constant.PortNumber rather
            // than from stored preferences.
            DIP=Constant.GetIPAdress("relay.example");
            complete="CGC"+deviceids+"\r\n";
            connect(DIP,Constant.PortNumber);
            Send(complete.getBytes());
            System.out.println("complete======="+complete);
        }
    }
    /**
     * 按下返回键
     */
    public boolean onKeyDown(int keyCode,KeyEvent event)
    {
        // The hardware back key behaves like the Back button, opening FindNameAndPassword and
        // finishing this screen.
        if(keyCode==KeyEvent.KEYCODE_BACK)
        {
            Intent intent = new Intent(ForgetName.this, FindNameAndPassword.class);
            startActivity(intent);
            ForgetName.this.finish();
        }
        return false;
    }
    protected void onRestart() {
        super.onRestart();
        // When UnitSuo.isJizhumima returns true on return to this screen, UnitSuo.shuru is set and
        // Pass1Activity opens with choose set to "ForgetName", and this screen finishes.
        if(UnitSuo.isJizhumima(this))
        {
            UnitSuo.shuru=true;
            Intent intent=new Intent(ForgetName.this,Pass1Activity.class);
            intent.putExtra("choose","ForgetName");
            startActivity(intent);
            finish();
        }
    }
}
