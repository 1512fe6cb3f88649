/*
 * Base activity holding one process-wide socket connection in static fields shared by every
 * subclass. connect opens the socket, replaces the static streams and starts a reader thread that
 * runs this class's run loop. Send queues writes on a single executor. run broadcasts each
 * received chunk as "android.intent.action.pass" with the reply under "Array", and reports a
 * closed stream as "connect" false. MyThread connects with the stored server address, then sends a
 * handshake and a login request built from the stored credentials.
 */
package com.meltazo.b11;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;

import com.meltazo.ip116.BaseActivity;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Client extends BaseActivity implements Runnable {
	/**
	 * Static so every activity subclass reads and writes the same connection.
	 */
	public static  DataInputStream inputStream = null;
	public static  DataOutputStream outputStream= null;
	public static Socket socket = null;
	String str = "";
	Thread myThreads;
	private InetSocketAddress isa;

	/**
	 * Reader loop flag: connect sets it true before starting a reader, and it goes false when the
	 * stream ends, a current reader's read fails, or Close runs.
	 */
	static  boolean statue = true;
	// one sending thread, so messages leave in the order Send is called
	static final ExecutorService sender = Executors.newSingleThreadExecutor();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * An existing socket is closed first. Returns true once the new socket is connected and a
	 * reader is started; a failed connect broadcasts "00000000" with connect false and the method
	 * returns false.
	 */
	public  boolean connect(String ip, int port) {

		if(socket!=null){
			try {
			socket.close();
			socket=null;
			socket = new Socket();	
			isa = new InetSocketAddress(ip, port);
			// Waits at most 10 seconds for the connection.
			socket.connect(isa,10000);
			} catch (Exception e) {
				e.printStackTrace();	
			// Report the failed connection to the listening activities
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("Array", "00000000");
			bundle.putBoolean("connect", false);
			intent.setAction("android.intent.action.pass");
			intent.putExtras(bundle);
			sendBroadcast(intent);			
			}
		}else{
			try {
				socket = new Socket();	
				isa = new InetSocketAddress(ip, port);
				socket.connect(isa,10000);
				} catch (Exception e) {
					e.printStackTrace();	
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("Array", "00000000");
					bundle.putBoolean("connect", false);
					intent.setAction("android.intent.action.pass");
					intent.putExtras(bundle);
					sendBroadcast(intent);	
			}
		}
		// A failed connect leaves an unconnected Socket rather than null, so control falls through
		// to return false.
		if (socket != null) {
			if (socket.isConnected() == true) {
				try {
					
					// Old streams are closed before new ones wrap the new socket; a reader still
					// holding the old stream sees it replaced and ends.
					if (inputStream != null) {
						inputStream.close();
						inputStream = null;
						inputStream = new DataInputStream(socket.getInputStream());
					}else{
						inputStream = new DataInputStream(socket.getInputStream());
					}
				} catch (IOException e) {
					
					e.printStackTrace();
				}
				try {
					if (outputStream!= null) {
						outputStream.close();
						outputStream=null;
						outputStream = new DataOutputStream(
								socket.getOutputStream());
					}else{
						outputStream = new DataOutputStream(
								socket.getOutputStream());
					}
				} catch (IOException e) {
					e.printStackTrace();
				}	
					// Each connect starts a new reader; any earlier reader ends through the stream
					// check in run, not through statue.
					if(myThreads!=null){
						statue=true;
						myThreads = null;
						myThreads=new Thread(this);
						myThreads.start();
						}else{
							statue=true;	
							myThreads = new Thread(this);
							myThreads.start();
						}						
						return true;
		     }			
		}else{		
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("Array", "00000000");
			bundle.putBoolean("connect", false);
			intent.setAction("android.intent.action.pass");
			intent.putExtras(bundle);
			sendBroadcast(intent);
		}
		return false;
	}

	/**
	 * Registers a receiver for the app's own broadcasts. From Android 13 (API 33) a runtime
	 * receiver must declare its export state; not exported, it takes broadcasts from this app only.
	 */
	Intent registerOwnReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= 33)
			return registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		return registerReceiver(receiver, filter);
	}

	/** Starts thread a second from now, waiting on a thread of its own, not the screen's. */
	void startInASecond(final Thread thread) {
		new Thread() {
			public void run() {
				try {
					sleep(1000);
					thread.start();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Writes run in call order on the sender thread. Bytes are dropped when there is no socket or
	 * it is not connected, and write errors are only printed. outputStream is read at write time,
	 * so a queued message goes to whichever stream is current then.
	 */
	public void Send(final byte[] bs) {
		sender.execute(new Runnable() {
			public void run() {
				if (socket != null) {
					if (socket.isConnected()) {
						try {
							outputStream.write(bs,0,bs.length);
							System.out.println("bs.length-------->"+bs.length);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
	}
	
	
	public void run() {
		// this reader's socket and stream; once connect has opened others, this loop ends
		// without touching the flag the new reader runs on
		Socket mine = socket;
		DataInputStream in = inputStream;
		while (statue && in == inputStream) {
			// Each read yields at most 1024 bytes, broadcast as one reply.
			byte[] bs = new byte[1024];
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			try {
				int nSize = in.read(bs, 0, bs.length);
				if (nSize!=-1) {
					// The whole buffer is decoded; trim removes the unused zero bytes at the end.
					String s1 = new String(bs);
					System.out.println("s1=============="+s1.trim());
					// Comparisons strip non-word characters and underscores; a CGS0101 reply gets
					// no "Array", so receivers fall back to their default.
					if (s1.replaceAll("[^\\w]|_", "").equals("CGS01031")) {
						bundle.putString("Array", s1.trim());
						
					} else if (!s1.replaceAll("[^\\w]|_", "").equals(
							"CGS0101")) {
						
						if (s1.trim().length() > 0) {
							bundle.putString("Array", s1.trim());
							
						}
					}
					// A 16-character reply or CGS0151 is always carried in the broadcast.
					if (s1.trim().length() == 16 || s1.trim().equals("CGS0151")) {
						bundle.putString("Array", s1.trim());
					}
				}else{		
					// End of stream: stop the loop, close the output and socket, and report
					// connect false.
					statue=false;
					try {
						outputStream.close();
						if (socket != null){
							socket.close();
							socket=null;
						}
						System.out.println("task\ufffd\u0436\ufffd...");
						myThreads.interrupt();
						inputStream.close();
						bundle.putBoolean("connect",false);
					} catch (IOException e) {
						e.printStackTrace();
					}
				
					
				}
				
				// A broadcast goes out after every read, even when the bundle is empty.
				intent.setAction("android.intent.action.pass");
				intent.putExtras(bundle);
				sendBroadcast(intent);
			} catch (IOException e) {
				// Only the current reader clears the flag, so a reader replaced by connect cannot
				// stop its successor; it closes only its own socket.
				if (in == inputStream)
					statue = false;
				try {
					mine.close();
				} catch (IOException e1) {
				}
				e.printStackTrace();			
			}
		}
		
	}

	/**
	 * Connects off the main thread, since Socket.connect blocks. The handshake and login are
	 * queued only after connect returns, so both go out in that order on the new stream. A port
	 * that does not parse as an integer throws and ends the thread.
	 */
	class MyThread extends Thread {
		@Override
		public void run() {
			SharedPreferences preferences = getSharedPreferences("account",
					Context.MODE_PRIVATE);
			String name = preferences.getString("name", "");
			String password = preferences.getString("password", "");
			String ServerIp = Constant.GetIPAdress(Constant.GetSpData(
					Constant.preferences, Constant.KeyServerIp));
			int ServerPort = Integer.parseInt(Constant.GetSpData(
					Constant.preferences, Constant.KeyServerPort));
			connect(ServerIp, ServerPort);
			String complete = Constant.LoginHead + JunageNetWork.length(name) + name
					+ JunageNetWork.length(password)
					+ password
					+ "1"
					+ Constant.DeviceToken(context)
					+ Constant.RegDeviceToken(context)
					+ "\r\n";
			Send(Constant.ShakeHands.getBytes());
			
			Send(complete.getBytes());
			System.out.println("complete.length=======" + complete.length());
		}
	}

	/**
	 * Callable from anywhere to drop the connection: clearing statue ends the reader loop, and
	 * closing the socket makes a blocked read fail. Exceptions are ignored.
	 */
	public static void Close() {
		try {
			if (Client.socket != null) {
				Client.socket.close();
				Client.socket = null;
				Client.statue=false;
			}
		} catch (Exception e) {

		}
	}
}
