/*
 * Asks a server to send back a forgotten password for a device, given a user name, device ID and
 * random code. Pressing Get shows a spinner, restarts the MyThread watchdog and sends the request
 * on a worker thread. It goes to the stored server, or, when none is stored, a lookup goes to a
 * fixed host, and a CGS1 reply stores a new server address and sends the request again. Replies
 * arrive as broadcasts handled by Myreciver, which fills StaticValue and posts to MessageHandler
 * so the result dialog is built on the UI thread. The watchdog, the receiver and the handler all
 * share Flag, Flags and myprogress.
 */
package com.meltazo.b11;

import android.app.Activity;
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
import android.view.LayoutInflater;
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

public class ForgetPassword extends Client {
	EditText  Username,DeviceID,Randomcode;
	Button    Get,Back;
	LinearLayout    ButtonLayout;
	ImageView      Phonenumber,DevicesID,DeviceRadom,Topline;
	RelativeLayout	relativeLayout;
	FrameLayout     layout1,layout2,layout3;
	MessageHandler  handler;
	/**
	 * Set to 1 only when a success reply arrives; the dialog's OK button then opens Login instead
	 * of only closing.
	 */
	int intvalue;
	 /**
	  * Flag is true while a request is pending; handler case 1 clears it, which stops the
	  * watchdog's resend and timeout.
	  */
	 boolean Flag=false;
	 /**
	  * Flags records that the watchdog already resent the request once; the timeout dialog is only
	  * possible after that resend.
	  */
	 boolean Flags=false;
	 boolean connect=true;
	MyThread myThread;
	/**
	 * complete holds the last request line built by a worker thread; the watchdog resends exactly
	 * this string.
	 */
	String name,deviceid,random,complete;
	String DIP;
	int    DPort;
	String pass;
	MyThreads myThreads;
	Myreciver myreciver;
	/**
	 * IP and PORT keep the address parsed from the last CGS1 reply, which is also stored in
	 * preferences.
	 */
	String arrayvalue,IP,PORT;
	OutMyThread outMyThread;
	String values="";
	DBHelper dbHelper;
	ProgressDialog myprogress;
	/**
	 * Text shown by Dialog; it is set before each handler message with what 1.
	 */
	String StaticValue;
	Resources resources;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.forgetpassword);
		dbHelper=new DBHelper(this);
		// Preferences must be loaded here because the Get listener reads KeyServerIp from them.
		Constant.preferences=getSharedPreferences(Constant.FileName, MODE_PRIVATE);
		FindView();
		Listeners();
		LoadLayout();
		// onCreate runs on the UI thread, so the handler is bound to the main looper and
		// handleMessage can build dialogs even when worker threads post to it.
		Looper looper=Looper.myLooper();
		handler=new MessageHandler(looper);
		resources=getResources();
	}
	private void FindView() {
		ButtonLayout=(LinearLayout)findViewById(R.id.buttonlayout);
		relativeLayout=(RelativeLayout)findViewById(R.id.layoutback);
		Username=(EditText)findViewById(R.id.editText1);
		DeviceID=(EditText)findViewById(R.id.editText2);
		Randomcode=(EditText)findViewById(R.id.editText3);
		Get=(Button)findViewById(R.id.getpassword);
		Back=(Button)findViewById(R.id.back);
		Phonenumber=(ImageView)findViewById(R.id.phonenumber);
		DevicesID=(ImageView)findViewById(R.id.deviceid);
		DeviceRadom=(ImageView)findViewById(R.id.deviceradom);
		layout1=(FrameLayout)findViewById(R.id.layout1);
		layout2=(FrameLayout)findViewById(R.id.layout2);
		layout3=(FrameLayout)findViewById(R.id.layout3);
		Topline=(ImageView)findViewById(R.id.topline);
	}
	private void Listeners() {
		Get.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View view) {
				// Process starts the spinner and watchdog first; the fields are then copied into
				// name, deviceid and random for the worker threads to read.
				Process();
				name=Username.getText().toString();
				deviceid=DeviceID.getText().toString();
				random=Randomcode.getText().toString();
				// An empty stored server IP means no server is known yet, so OutMyThread queries
				// the fixed host; otherwise MyThreads sends the password request at once.
				if(Constant.GetSpData(Constant.preferences, Constant.KeyServerIp).length()>0)
				{
				myThreads=new MyThreads();
				myThreads.start();
				}
				else{
					outMyThread=new OutMyThread();
					outMyThread.start();
				}
			}
		});
		// The back area and the Back button both go to FindNameAndPassword and finish this screen.
		ButtonLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(ForgetPassword.this,FindNameAndPassword.class);
	       		startActivity(intent);
	       		finish();
			}
		});
		Back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(ForgetPassword.this,FindNameAndPassword.class);
	       		startActivity(intent);
	       		finish();
			}
		});
		
	}
	/**
	 * Resets the watchdog for a new request: a running MyThread is interrupted, which makes it
	 * return from its first sleep, then a fresh one starts with Flag set and Flags cleared. Both
	 * branches end the same way; the first only stops the old thread.
	 */
	public void Process(){
		myprogress=new ProgressDialog(this);
		myprogress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		myprogress.setMessage(resources.getString(R.string.wait));
		myprogress.setIndeterminate(false);
		myprogress.setCancelable(true);//返回键是否能使progressdialog消失
		myprogress.show();
		if(myThread!=null)
     	{
			myThread.interrupt();
			myThread=null;
			Flag=true;
			Flags=false;
			myThread=new MyThread();
			myThread.start();
     	}
      else
      {
    	  Flag=true;
    	  Flags=false;
      		myThread=new MyThread();
      		myThread.start();
      }
	}
    /**
     * Shows StaticValue in a custom dialog. OK opens Login only after a success reply, and in
     * every case closes and clears the shared Client.socket.
     */
    public void Dialog(){
	    LayoutInflater inflater=getLayoutInflater();
		View  layout=inflater.inflate(R.layout.dialog_1,  (ViewGroup)findViewById(R.id.dialog_1));
	   			// 通过LayoutInflater来加载一个xml的布局文件作为一个View对象
    	AlertDialog.Builder  customizeDialog=new AlertDialog.Builder(this).setView(layout).setPositiveButton(resources.getString(R.string.enter), new DialogInterface.OnClickListener() {
    		@Override
			public void onClick(DialogInterface dialog, int which) {
    			if(intvalue==1)
		    	   {
    				    Intent intent=new Intent(ForgetPassword.this,Login.class);
    				    startActivity(intent);
    				    finish();
		    	   }
    			try {
    				if(Client.socket!=null){
			 				Client.socket.close();
			 				Client.socket=null;
			 				}
	    	} catch (IOException e) {
			e.printStackTrace();
		}
    		}
    	}); 	
    	customizeDialog.show();
    	TextView textView=(TextView)layout.findViewById(R.id.diaview);
    	textView.setText(StaticValue);
    }
	@Override
	protected void onStart() {		//注册广播接收器
		// Each start registers a fresh receiver for the pass action and onStop unregisters it, so
		// the two calls must stay paired.
		myreciver=new Myreciver();
		IntentFilter filter=new IntentFilter();
		filter.addAction("android.intent.action.pass");
		registerOwnReceiver(myreciver, filter);
         super.onStart();
	}
	@Override
	protected void onStop() {		//取消注册广播接收器
			 unregisterReceiver(myreciver);
		super.onStop();
	}
	
	public void LoadLayout(){
		// Sizes each view as a fraction of the screen, rounded to the nearest pixel by adding 0.5
		// before the int cast. On a 720 by 1280 screen the input boxes come to 625 by 118 and the
		// first block's top margin to 60.
		DisplayMetrics metrics=new DisplayMetrics();
		((Activity) ForgetPassword.this).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		int width=metrics.widthPixels;
		int height=metrics.heightPixels;
		LinearLayout.LayoutParams linearlayout=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linearlayout.topMargin=(int)(0.046875f*height+0.5f);
		layout1.setLayoutParams(linearlayout);
		LinearLayout.LayoutParams layoutparams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutparams.topMargin=(int)(0.00625f*height+0.5f);
		layout2.setLayoutParams(layoutparams);
		// layout2 and layout3 share one params object, as do the three images and the three edit
		// texts below, so changing one object moves every view that uses it.
		layout3.setLayoutParams(layoutparams);
		FrameLayout.LayoutParams imageview=new FrameLayout.LayoutParams((int)(0.8680555f*width+0.5f), (int)(0.0921875f*height+0.5f));
		imageview.gravity=Gravity.CENTER;
		Phonenumber.setLayoutParams(imageview);
		DevicesID.setLayoutParams(imageview);
		DeviceRadom.setLayoutParams(imageview);
		FrameLayout.LayoutParams edittext=new FrameLayout.LayoutParams((int)(0.8680555f*width+0.5f), (int)(0.0921875f*height+0.5f));
		edittext.gravity=Gravity.LEFT|Gravity.CENTER_VERTICAL;
		// Edit texts start a quarter of the width in from the left, 180 px on a 720-wide screen,
		// while keeping the same size as the images.
		edittext.leftMargin=(int)(0.25f*width+0.5f);
		DeviceID.setLayoutParams(edittext);
		Randomcode.setLayoutParams(edittext);
		Username.setLayoutParams(edittext);
		LinearLayout.LayoutParams Back1=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int)(0.034375f*height+0.5f));
		Back1.gravity=Gravity.CENTER_VERTICAL;
		Back1.leftMargin=(int)(0.0417f*width+0.5f);
		Back.setLayoutParams(Back1);
		RelativeLayout.LayoutParams buttonlayout=new RelativeLayout.LayoutParams((int)(0.27777f*width+0.5f), (int)(0.0703125f*height+0.5f));
		buttonlayout.addRule(RelativeLayout.CENTER_VERTICAL, 1);
		ButtonLayout.setLayoutParams(buttonlayout);
		LinearLayout.LayoutParams get=new LinearLayout.LayoutParams((int)(0.869444f*width+0.5f), (int)(0.08828125f*height+0.5f));
		get.gravity=Gravity.CENTER_HORIZONTAL;
		get.topMargin=(int)(0.1171875f*height+0.5f);
		Get.setLayoutParams(get);
		LinearLayout.LayoutParams relativelayout=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(0.0703125f*height+0.5f));
		relativeLayout.setLayoutParams(relativelayout);
		// Topline is fixed at 2 px wide and as tall as the top bar.
		LinearLayout.LayoutParams topline=new LinearLayout.LayoutParams(2,(int)(0.0703125f*height+0.5f));
		topline.leftMargin=(int) (0.0417f*width+0.5f);
		Topline.setLayoutParams(topline);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back acts like the Back button; every key, back included, returns false without calling
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(ForgetPassword.this,
					FindNameAndPassword.class));
			finish();
		}
		return false;
	}
		@Override
		protected void onRestart() {
			super.onRestart();
			// When UnitSuo.isJizhumima holds, returning to this screen goes through Pass1Activity
			// first, and the choose extra names this screen as the caller.
			if (UnitSuo.isJizhumima(ForgetPassword.this)) { // 如果是记住密码
				UnitSuo.shuru = true;
				Intent intent = new Intent(ForgetPassword.this, Pass1Activity.class);
				intent.putExtra("choose", "ForgetPassword");
				startActivity(intent);
				finish();
			}
		}
	/**
	 * What 1 shows the result dialog, clears Flag and interrupts the watchdog. What 2 follows a
	 * CGS1 reply: it closes the current socket and hands a new MyThreads to startInASecond, so the
	 * request goes to the newly stored server.
	 */
	class MessageHandler extends Handler{
		 public MessageHandler(Looper looper)
		 {
			 super(looper);
		 }
		 @Override
	    	public void handleMessage(Message msg){
	 		super.handleMessage(msg);
	 		switch(msg.what)
	 		{ 
	 		case 1:
	 				Dialog();
	 				 Flag=false;
		 		     if(myThread!=null)
		        	{
		    		   	 myThread.interrupt();
		    		   	 myThread=null;
		        	}
	 			break;
	 		case 2:
				 if(Client.socket!=null)
	 		    {
	 		    	try{
	 				Client.socket.close();
	 				Client.socket=null;
	 				}catch(IOException e){
	 					e.printStackTrace();
	 				}
	 		    }
					myThreads=new MyThreads();
					startInASecond(myThreads);
					break;
		}
	    }
	}
	class Myreciver extends BroadcastReceiver{
   	/**
   	 * Reads two decimal digits at start and returns -1 if the string is too short, the digits
   	 * don't parse or the number is negative, so callers reject bad replies with one check.
   	 */
   	private int twoDigits(String value, int start) {
   		if(value.length()<start+2)
   			return -1;
   		try {
   			int n=Integer.parseInt(value.substring(start, start+2));
   			return n<0?-1:n;
   		} catch (NumberFormatException e) {
   			return -1;
   		}
   	}
   	@Override
   	public void onReceive(Context context, Intent intent) {
   		// With no Array extra this default is used: its code at 5..7 is 00, not 13, and it doesn't
   		// start with CGS, so nothing happens.
   		String password="00000000";
   		if(intent.getStringExtra("Array")!=null)
   		password=intent.getStringExtra("Array");
   		connect=intent.getBooleanExtra("connect", true);//动态注册反向传值负责是否存在socket
   		Message msg=new Message();
   		// 短于7位的回复（如"CGS01"）没有命令码
   		String hash=password.length()>=7?password.substring(5, 7):"";
   		msg.what=1;
   		// Chars 5..7 hold the command code, and 13 is the password reply: char 7 is the result,
   		// chars 8..10 a length or error code, and the password follows from 10.
   		if(hash.equals("13"))
   		{
   			// The result is read only from replies of at least ten characters, which keeps the
   			// substrings at 8..10 and from 10 below in range.
   			String result=password.length()>=10?password.substring(7, 8):"";
   			if(result.equals("1"))//成功，返回密码
   			{
   				   if(myprogress!=null)
		    		{
						myprogress.dismiss();
						myprogress=null;
		    		}
   	         // This two-digit length is only printed; the shown password is everything after index
   	         // 10, not cut to this length.
   	         int lengths=twoDigits(password, 8);
   	         System.out.println("leng====="+lengths);
   	         // For xxxxx13104abcd the dialog shows the password label, a colon and abcd.
   	         StaticValue=resources.getString(R.string.password)+":"+password.substring(10, password.length());
   			 // The dialog reads intvalue only when OK is pressed, so setting it after sending
   			 // still takes effect.
   			 handler.sendMessage(msg);
   			 intvalue=1;
   			}
   			else if(result.equals("0"))//失败
   			{
   				if(myprogress!=null)
	    		{
				   myprogress.dismiss();
				   myprogress=null;
	    		}
   				// A failure code not listed below leaves StaticValue as it was and sends no
   				// message, so the spinner closes but no dialog appears.
   				String hashcode=password.substring(8, 10);
   				if(hashcode.equals("00"))//主机不存在
   				{
   					StaticValue=resources.getString(R.string.hostnotexist);
   					handler.sendMessage(msg);
   				}
   				else if(hashcode.equals("07"))
   				{
   					StaticValue=resources.getString(R.string.wrongrandom);
   					handler.sendMessage(msg);
   				}
   				else if(hashcode.equals("06"))//name不存在
   				{
   					StaticValue=resources.getString(R.string.namenotexist);
   					handler.sendMessage(msg);
   				}
   				else if(hashcode.equals("10"))//参数错误
   				{
   					StaticValue=resources.getString(R.string.parametererror);
   					handler.sendMessage(msg);
   				}
   				else if(hashcode.equals("12"))//不匹配
   				{
   					StaticValue=resources.getString(R.string.notmatch);
   					handler.sendMessage(msg);
   				}
   			}
   		}
   		else if(password.startsWith("CGS")&&password.length()>=4)
    	{
   			if(password.substring(3, 4).equals("1"))
   			{
   				// The layout is CGS1, a two-digit host length, the host, a two-digit port length,
   				// then the port. For CGS105abcde049000 the host is abcde (index 6 to 11), the port
   				// length 04 sits at 11 and the port is 9000. Any failed length, range or port
   				// check drops the reply without a message.
   				arrayvalue=password;
            	int length1=twoDigits(arrayvalue, 4);
            	if(length1<0||arrayvalue.length()<8+length1)
            		return;
        		int length2=twoDigits(arrayvalue, 6+length1);
        		if(length2<0||arrayvalue.length()<8+length1+length2)
        			return;
        		String newPort=arrayvalue.substring(8+length1,8+length1+length2);
        		try {
        			int port=Integer.parseInt(newPort);
        			// Ports outside 0..65535 are dropped before anything is stored.
        			if(port<0||port>65535)
        				return;
        		} catch (NumberFormatException e) {
        			return;
        		}
        		  IP=arrayvalue.substring(6, 6+length1);
        		  PORT=newPort;
        		// MyThreads reads these stored values after the handler's what 2.
        		Constant.StoreSpData(Constant.preferences, Constant.KeyServerIp, IP);
				Constant.StoreSpData(Constant.preferences, Constant.KeyServerPort, PORT);
				msg.what=2;
				handler.sendMessage(msg);
   			}
   		else if(password.equals("CGS01"))
   		{
   			  if(myprogress!=null)
		    		{
					myprogress.dismiss();
					myprogress=null;
					 // Flag is cleared here only when a spinner was still open; handler case 1
					 // clears it anyway.
					 Flag=false;
		    		}
   			StaticValue=resources.getString(R.string.hostnotexist);
        	msg.what=1;
        	handler.sendMessage(msg);
   		}
    }
	 
	 }	
    }
    /**
     * Lookup used when no server is stored: it resolves a fixed host, connects on the default port
     * and sends CGC, the device ID and CRLF through the inherited connect and Send.
     */
    class OutMyThread extends Thread
    {
    	
    	public void run()
    	{
        	DIP=Constant.GetIPAdress("www.alarm-host.example");
        	DPort=Constant.PortNumber;
        	complete="CGC"+deviceid+"\r\n";
    		connect(DIP,DPort);
    		Send(complete.getBytes());
    		  System.out.println("complete======="+complete);
    	}
    }
    /**
     * Sends the password request to the stored server. A handshake string goes first, then
     * ForgetPasswordHead, device ID, random code, two-digit name length and name, ending in CRLF;
     * for the name alice the length field is 05.
     */
    class MyThreads extends Thread
    {
    	public void run()
    	{
        	DIP=Constant.GetIPAdress(Constant.GetSpData(Constant.preferences, Constant.KeyServerIp));
        	DPort=Integer.parseInt(Constant.GetSpData(Constant.preferences, Constant.KeyServerPort));
    		connect(DIP,DPort);
    		// complete is assigned before sending so the watchdog can resend the same line.
    		complete=Constant.ForgetPasswordHead+deviceid+random+JunageNetWork.length(name)+name+"\r\n";
    		Send(Constant.ShakeHands.getBytes());
    		Send(complete.getBytes());
    	}
    }
	/**
	 * Watchdog with two 20-second phases. After the first, a still-pending request is resent once
	 * and Flags is set. After the second, if the request is still pending and the spinner is
	 * showing, the spinner is dismissed and a network-failure dialog is requested through the
	 * handler. An interrupt in the first sleep ends the thread; in the second it only skips the
	 * timeout.
	 */
	class MyThread extends Thread
	{
		public void run()
		{
					try {
						sleep(20000);
							if(Flag)
							{
								Send(complete.getBytes());
								 Flags=true;
							}
					} catch (InterruptedException e) {
						return;
					}
					try {
						sleep(20000);
						if(Flag)
						{
							if(Flags)
							{
								// The field is copied to a local because other code sets
								// myprogress to null, possibly between the check and the dismiss.
								ProgressDialog shown=myprogress;
								if(shown!=null&&shown.isShowing()){
									shown.dismiss();
									StaticValue=resources.getString(R.string.networkconnectfailed) ;
									Message msg=new Message();
									msg.what=1;
				        			handler.sendMessage(msg);
						        	}
								}
							}
					} catch (InterruptedException e) {
					}
		}		
	}
}
