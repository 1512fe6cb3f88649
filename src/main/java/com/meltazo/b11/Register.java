/*
 * Registers a new account in two network rounds and reports the outcome in a dialog. Pressing
 * register validates the form, then opens a progress dialog with a 30-second timeout and starts
 * MyThread, which asks a fixed host for a server address by device id. Replies arrive as
 * "android.intent.action.pass" broadcasts, which Myreciver parses. An address reply triggers
 * MessageHandler case 2, which starts GetMyThread to send the full registration packet; a result
 * reply or the timeout triggers case 1, which shows Dialog. Form strings, IP, PORT, StaticValue
 * and intvalue are fields shared by the UI thread, the worker threads and the receiver.
 */
package com.meltazo.b11;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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
import android.widget.Toast;

import java.io.IOException;

public class Register extends Client{
    Button Register_2,Back;
    EditText Username,Password,Confirmpassword,DeviceID,Randomcode;
    MyThread thread;
    GetMyThread getMyThread;
   /**
    * Text fields written by the click handler, the receiver and the worker threads; StaticValue
    * holds the message Dialog shows next.
    */
   String StaticValue,IP,PORT,DIP,complete,name,password,confirmpassword
	    ,deviceid,randomid,Sim,Devicesname,AlarmID;
   LinearLayout  ButtonLayout;
   RelativeLayout layout;
   ProgressDialog myprogress;
   boolean connect=true;
   ImageView IUsername,IPassword,IConfirmpassword,IdeviceID,IRandomcode,TopLine;
   FrameLayout layout1,layout2,layout3,layout4,layout5;
   /**
    * intvalue becomes 1 only on a successful registration reply; Dialog's confirm button checks it
    * to decide whether to leave for Login.
    */
   int intvalue,DPORT;
   Resources resources;
   MessageHandler handler;
   Myreciver myreciver;
   SharedPreferences sp;
   DBHelper dbHelper;
    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.register);
	// Constant.preferences must be set before any reply arrives, because the receiver stores the
	// server IP and port into it.
	Constant.preferences = this.getSharedPreferences(Constant.FileName,
			0);
	FindView();
	Listeners();
	LoadLayout();
	// Handler bound to this thread's looper, so worker threads and the timeout can hand UI work
	// such as Dialog back to it.
	Looper looper=Looper.myLooper();
	handler=new MessageHandler(looper);
	resources=getResources();
	dbHelper=new DBHelper(Register.this);
    }
    public void FindView()
    {
    	ButtonLayout=(LinearLayout)findViewById(R.id.buttonlayout);
    	Register_2=(Button)findViewById(R.id.register);
    	Back=(Button)findViewById(R.id.back);
    	Username=(EditText)findViewById(R.id.editText1);
    	Password=(EditText)findViewById(R.id.editText2);
    	Confirmpassword=(EditText)findViewById(R.id.editText3);
    	DeviceID=(EditText)findViewById(R.id.editText4);
    	Randomcode=(EditText)findViewById(R.id.editText5);
    	layout=(RelativeLayout)findViewById(R.id.layoutback);
    	layout1=(FrameLayout)findViewById(R.id.layout1);
    	layout2=(FrameLayout)findViewById(R.id.layout2);
    	layout3=(FrameLayout)findViewById(R.id.layout3);
    	layout4=(FrameLayout)findViewById(R.id.layout4);
    	layout5=(FrameLayout)findViewById(R.id.layout5);
    	IUsername=(ImageView)findViewById(R.id.phonenumber);
    	IPassword=(ImageView)findViewById(R.id.password);
    	IConfirmpassword=(ImageView)findViewById(R.id.password2);
    	IdeviceID=(ImageView)findViewById(R.id.deviceid);
    	IRandomcode=(ImageView)findViewById(R.id.devicerandom);
    	TopLine=(ImageView)findViewById(R.id.topline);
    }
    public void Listeners()
    {
    	// Both the button strip and the back button return to Login and finish this screen.
    	ButtonLayout.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(Register.this,Login.class);
				startActivity(intent);
				finish();
			}
    		
    	});
    	Back.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(Register.this,Login.class);
				startActivity(intent);
				finish();
			}
    		
    	});
    	Register_2.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				 // The fields are copied into shared strings because GetMyThread builds the packet
				 // from them later, on another thread.
				 name=Username.getText().toString().trim();
				 password=Password.getText().toString().trim();
				 confirmpassword=Confirmpassword.getText().toString().trim();
				 deviceid=DeviceID.getText().toString().trim();
				 randomid=Randomcode.getText().toString().trim();
				 // Fixed SIM and device-name values that GetMyThread packs into the registration
				 // request.
				 Sim="111111";
				 Devicesname="MeltazoSocket";
				// Checks run in order and stop at the first failure: a username of at least 6
				// characters, matching passwords, then a password of at least 6. For example, name
				// "abc" shows only the length toast. A mismatch also clears both password fields.
				if(name.length()<6)
				{
					Toast.makeText(Register.this, resources.getString(R.string.usernamelength), Toast.LENGTH_SHORT).show();
				}
				else 
					if(!password.equals(confirmpassword))
					{
						Password.setText("");
						Confirmpassword.setText("");
						Toast.makeText(Register.this, resources.getString(R.string.password_notmatch), Toast.LENGTH_SHORT).show();
					}
					else 
						 if(password.length()<6){
							 Toast.makeText(Register.this, resources.getString(R.string.passwordlength), Toast.LENGTH_SHORT).show(); 
						 }
						 else
						 {
							 // The progress dialog is shown before the thread starts, so a reply
							 // handled by Myreciver finds myprogress set and can dismiss it.
							 Process();
							 	thread=new MyThread();
							 	thread.start();
						 }
			}});
    }
	  public void Process()
	  {
	       myprogress = new ProgressDialog(this);  
	       myprogress.setProgressStyle(ProgressDialog.STYLE_SPINNER);  
	       myprogress.setMessage(resources.getString(R.string.wait));  
	       myprogress.setIndeterminate(false);  
	       // If the user cancels the dialog, isShowing becomes false and the timeout below stays
	       // silent.
	       myprogress.setCancelable(true);  
	       myprogress.show(); 
      	  
      	  // Times the request out after 30 seconds if no answer has closed this dialog
      	  final ProgressDialog shown=myprogress;
      	  Thread thread=new Thread()
      	  {
      		  public void run()
      		  {
      			  try {
					sleep(30000);
					
					// Fires only if this same dialog is still current and visible. A reply sets
					// myprogress to null and a later request replaces it, so the identity check
					// stops a stale timer from closing a newer dialog.
					if(shown==myprogress&&shown.isShowing())
					{
						 shown.dismiss(); 
						 myprogress=null;
						 // The timeout is reported through the same what=1 path as a server
						 // result, so Dialog shows the failure text. intvalue is not changed here,
						 // so confirming goes to Login only if an earlier success set it.
						 StaticValue=resources.getString(R.string.operationfail);
						 Message message=new Message();message.what=1;
						 handler.sendMessage(message);
					}
				} catch (InterruptedException e) 
				{
					e.printStackTrace();
				}
      		  }
      	  };
      	  
      	  thread.start();
      
    }
	  /**
	   * Saves the current username and password field text, with an isSave flag, in the
	   * "sharefile" preferences; called only after a successful registration reply.
	   */
	  private void SaveUsersData()
		{
			SharedPreferences sp=getSharedPreferences("sharefile", MODE_PRIVATE);
			Editor edit=sp.edit();
			edit.putBoolean("isSave", true);
			edit.putString("IP", Username.getText().toString());
			edit.putString("PORT", Password.getText().toString());
			edit.commit();
		}
	@Override
	protected void onStart() 
	{
		// Registered in onStart and unregistered in onStop, so the receiver is live only while the
		// screen is visible and a reply arriving while stopped is not seen.
		myreciver=new Myreciver();
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("android.intent.action.pass");
		registerOwnReceiver(myreciver, intentFilter);
		super.onStart();
	}
	@Override
	protected void onStop() 
	{
		unregisterReceiver(myreciver);
		super.onStop();
	}
	
	class GetMyThread extends Thread
	{
		/**
		 * Second round: connects to the address delivered in the CGS reply and sends the handshake
		 * followed by the registration packet.
		 */
		public void run()
    	{
			DIP=Constant.GetIPAdress(IP);
			  // PORT comes from the reply as text; a non-numeric value throws here, on this worker
			  // thread.
			  DPORT =Integer.parseInt(PORT);
    		  System.out.println("DIP========="+DIP);
    		   System.out.println("DPORT=========="+DPORT);
        	  // Packet layout: RegisterHead, length-prefixed name and password, device id and
        	  // random code without prefixes, length-prefixed SIM and device name, then "1", the
        	  // device token, "123456", the registration token and CRLF.
        	  complete=Constant.RegisterHead+JunageNetWork.length(name)+name+JunageNetWork.length(password)+password+deviceid
    		    +randomid+JunageNetWork.length(Sim)+Sim+JunageNetWork.length(Devicesname)+Devicesname
    		    +"1"+Constant.DeviceToken(context)+"123456"+Constant.RegDeviceToken(context)+"\r\n";
        	 connect(DIP, DPORT);
        	 // The handshake goes before the packet on the same connection.
        	 Send(Constant.ShakeHands.getBytes());
        	 Send(complete.getBytes());
    	}
	}
    class MyThread extends Thread
    {
    	/**
    	 * First round: sends "CGC" plus the device id and CRLF to the fixed host and port. The
    	 * expected reply is a CGS address message, handled in Myreciver.
    	 */
    	public void run()
    	{
    		  DIP=Constant.GetIPAdress("www.server.example");
			  DPORT =Constant.PortNumber;
    		   complete="CGC"+ deviceid+"\r\n";
        	 connect(DIP, DPORT);
        	 Send(complete.getBytes());
        	 System.out.println("complete========"+complete);
    	}
    }
    
    /**
     * Shows StaticValue in a dialog. Its confirm button closes any open socket; only after a
     * success (intvalue 1) does it record the username and device id in DBHelper and go to Login.
     */
    public void Dialog()
    {
    	 LayoutInflater inflater  =this.getLayoutInflater();  
  	    final View view = inflater.inflate(R.layout.dialog_1, (ViewGroup) this.findViewById(R.id.dialog_1));  
  	    new AlertDialog.Builder(this)
    	 .setView(view)
    	 .setPositiveButton(resources.getString(R.string.enter), new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface arg0, int arg1) 
			{
				try 
				{
					if(socket!=null)
					{
						socket.close();
						socket=null;
					}
				} catch (IOException e){  
					e.printStackTrace();
				}  
				if(intvalue==1)
				{
					
					dbHelper.insert(Username.getText().toString(), DeviceID.getText().toString());
					Intent intent=new Intent(Register.this,Login.class);
					startActivity(intent);
					finish();
				}
			}}).show();
    	  // The text is set after show(). The view is the same instance passed to the builder, so
    	  // the change appears in the open dialog.
    	  TextView tv=(TextView) view.findViewById(R.id.diaview);
  	    tv.setText(StaticValue);
    }
	
	public void LoadLayout()
	{
		// Every size is a fraction of the screen in pixels, with +0.5 rounding to the nearest
		// value before the int cast. For example, on a 1280-pixel-high screen the first top margin
		// is 1280*0.178125+0.5 = 228.5, so 228.
		DisplayMetrics metrics=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width=metrics.widthPixels;
		int height=metrics.heightPixels;
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
				(LinearLayout.LayoutParams.FILL_PARENT),(LinearLayout.LayoutParams.WRAP_CONTENT));
		params.topMargin=(int) (height*0.178125f+0.5f);
		layout1.setLayoutParams(params);
		
		RelativeLayout.LayoutParams params1=new RelativeLayout.LayoutParams(
				(int)(width*0.27777f+0.5f),(int)(height*0.0703125f+0.5f));
		params1.addRule(RelativeLayout.CENTER_VERTICAL,1);
		ButtonLayout.setLayoutParams(params1);
		
		// Four images share one params object; IRandomcode gets a separate object with the same
		// values.
		FrameLayout.LayoutParams params10=new FrameLayout.LayoutParams(
				(int)(width*0.8917777f+0.5f),(int)(height*0.09765625f+0.5f));
		params10.gravity=Gravity.CENTER;
		IUsername.setLayoutParams(params10);
		IPassword.setLayoutParams(params10);
		IConfirmpassword.setLayoutParams(params10);
		IdeviceID.setLayoutParams(params10);
		
		FrameLayout.LayoutParams params2=new FrameLayout.LayoutParams(
				(int)(width*0.8917777f+0.5f),(int)(height*0.09765625f+0.5f));
		params2.gravity=Gravity.CENTER;
		IRandomcode.setLayoutParams(params2);
		
		params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,(int)(height*0.034375f+0.5f));
		params.gravity=Gravity.CENTER_VERTICAL;
		params.leftMargin=(int) (width*0.0417f+0.5f);
		Back.setLayoutParams(params);
		
		
		params=new LinearLayout.LayoutParams((int)(width*0.9361111f+0.5f),(int)(height*0.12734374f+0.5f));
		params.gravity=Gravity.CENTER_HORIZONTAL;
		params.topMargin=(int) (height*0.0625f+0.5f);
		Register_2.setLayoutParams(params);
		
		params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)(height*0.0703125f+0.5f));
		layout.setLayoutParams(params);
		
		// A divider 2 pixels wide, as tall as the top bar.
		params=new LinearLayout.LayoutParams(2, (int)(height*0.0703125f+0.5f));
		params.leftMargin=(int) (width*0.0417f+0.5f);
		TopLine.setLayoutParams(params);
		
		params=new LinearLayout.LayoutParams((LinearLayout.LayoutParams.FILL_PARENT),
				(LinearLayout.LayoutParams.WRAP_CONTENT));
		layout2.setLayoutParams(params);
		layout3.setLayoutParams(params);
		layout4.setLayoutParams(params);
		layout5.setLayoutParams(params);
	}
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			startActivity(new Intent(Register.this,Login.class));
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// When UnitSuo.isJizhumima returns true, this sets UnitSuo.shuru and routes to
		// Pass1Activity with "Register" as the choose extra, closing this screen.
		if (UnitSuo.isJizhumima(this)) {
			UnitSuo.shuru = true;
			Intent intent = new Intent(this, Pass1Activity.class);
			intent.putExtra("choose", "Register");
			startActivity(intent);
			finish();
		}
	}
	class MessageHandler extends Handler
	{
		public MessageHandler(Looper looper) {
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// what 1 shows the result dialog; what 2 drops the first-round socket and starts the
			// second round through startInASecond. Any other value, such as 0 from an unrecognised
			// reply, is ignored.
			switch (msg.what) {
			case 1:
				System.out.println("\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7....");
				Dialog();
				break;
			case 2:
				System.out.println("123456....");
				if(socket!=null)
				{
					try {  
						socket.close();
						socket=null;
					} catch (IOException e) {  
						e.printStackTrace();
						
					}  
				}
				  getMyThread=new GetMyThread();
				  startInASecond(getMyThread);
		    break;
			}
		}
	}
    class Myreciver extends BroadcastReceiver
    {
    	@Override
    	public void onReceive(Context context, Intent intent) {
    		String array;
    		// A missing "Array" extra becomes "00000000". Its characters 5-6 are "00" and its
    		// prefix is not "CGS", so it matches neither branch and sends an ignored what=0
    		// message.
    		if(intent.getStringExtra("Array")!=null)
        	{
    			array=intent.getStringExtra("Array");
        	}
    		else
    		{
    			array="00000000";
    		}
    		connect=intent.getBooleanExtra("connect", true);
    		System.out.println("array======"+array);
    		// Characters 5-6 equal to "02" mark a registration result. Character 7 is then "1" for
    		// success, or "0" for failure with a two-digit code at 8-9.
    		String r1=array.length()>=7?array.substring(5,7):"";
    		Message message1=new Message();
    		 if(r1.equals("02"))
    		 {
    			if(myprogress!=null)
        		{
   				 // Any result reply ends the wait, and nulling myprogress also disarms the
   				 // timeout's identity check.
   				 myprogress.dismiss();
   				 myprogress=null;
        		}
         	String r2=array.substring(7,8);
         	if(r2.equals("1"))
         	{
         		StaticValue=resources.getString(R.string.regstersuccessfully);
         		// On success, this sets "keys" to "1" in the "autologin" preferences, saves the
         		// form, stores the hostID string with the device id, and sets intvalue so Dialog
         		// will go to Login.
         		sp=getSharedPreferences("autologin", MODE_PRIVATE);
         		sp.edit().putString("keys", "1").commit();
     			SaveUsersData();
     			dbHelper.insert(resources.getString(R.string.hostID), DeviceID.getText().toString());
     			intvalue=1;message1.what=1;
         	}
         	else
         		if(r2.equals("0"))
         		{
             	String r3=array.substring(8,10);
             	// Codes not listed leave StaticValue as it was, so the dialog repeats the previous
             	// message.
             	if(r3.equals("00"))
             	{
                 	StaticValue=resources.getString(R.string.hostnotexist);
               	}
            	else if(r3.equals("07"))
               	{
               		StaticValue=resources.getString(R.string.wrongrandom);
               	}
            	else if(r3.equals("02"))
               	{
               		StaticValue=resources.getString(R.string.offline);
               	}
            	else if(r3.equals("10"))
               	{
               		StaticValue=resources.getString(R.string.parametererror);
               	}
            	else if(r3.equals("03"))
               	{
               		StaticValue=resources.getString(R.string.occupied);
               	}
            	else if(r3.equals("04"))
               	{
               		StaticValue=resources.getString(R.string.nameexist);
               	}
         		message1.what=1;
         		}
    		 }
    		 else
    		 {
    	    	 // Otherwise, a "CGS" reply with flag "1" at index 3 carries the server address.
    	    	 String title=array.substring(0,3);
    	    	 if(title.equals("CGS"))
    	    	 {
    	    		 String judge=array.substring(3,4);
    	    		 if(judge.equals("1"))
    	    		 {
    	    			 // Server address reply: two-digit IP length, IP, two-digit port length, port
    	    			 int length1=Integer.parseInt(array.substring(4,6));
    	    			 // Example: "CGS108host.abc048080" gives length1 8, length2 from indices
    	    			 // 14-15 ("04") = 4, IP "host.abc" and PORT "8080".
    	    			 int length2=Integer.parseInt(array.substring(6+length1,8+length1));
    	  	    		 IP=array.substring(6,6+length1);
    	  	    		 PORT=array.substring(8+length1,8+length1+length2);
    	  	    		 // The address is saved in Constant.preferences, then what=2 starts the
    	  	    		 // second round.
    	  	    		 Constant.StoreSpData(Constant.preferences, Constant.KeyServerIp, IP);
    					 Constant.StoreSpData(Constant.preferences, Constant.KeyServerPort, PORT);
    	  	    		 message1.what=2;
    	    		 }
    	    	 }
    	     }
    		// A message is sent for every broadcast; the handler ignores what values other than 1
    		// and 2.
    		handler.sendMessage(message1);
    	}
    }
}
