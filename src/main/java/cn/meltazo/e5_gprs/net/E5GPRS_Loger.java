/*
 * Forwards each message to the matching Android Log level, always under the single fixed tag held
 * in tag.
 */
package cn.meltazo.e5_gprs.net;

import android.util.Log;

public class E5GPRS_Loger {
	private static String tag = "TCPSocketConnect";
	
	public static void i(String log)
	{
		Log.i(tag,log);
	}
	
	public static void e(String log)
	{
		Log.e(tag,log);
	}
	
	public static void d(String log)
	{
		Log.d(tag,log);
	}
	
	public static void v(String log)
	{
		Log.v(tag,log);
	}
	
	public static void w(String log)
	{
		Log.w(tag,log);
	}

}
