/*
 * Holds the protocol command strings and the database, column and file names shared across the
 * app. It also has static helpers that turn alarm codes into localized text, read and write
 * preferences, and build token strings for push registration. The push helpers share one
 * preferences file named after MainActivity's simple name. RegisterGCM starts an asynchronous
 * token request whose listener calls storeRegId, and getRegId later reads that id back only while
 * the app version still matches. DeviceToken and RegDeviceToken put a length from ByteLength
 * before each part, so the parts can be split by those counts.
 */
package com.meltazo.b11;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import com.meltazo.ip116.Meltazo;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.selnevik.NativeAgent;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Locale;

public class Constant {
	public static boolean SCFlag = false;
	/**
	 * Header-only codes carry no CRLF terminator, unlike the complete commands further down that
	 * already end in \r\n.
	 */
	public static final String LoginHead = "CGC0103";// 登录
	public static final String RegisterHead = "CGC0102";// 注册
	public static final String AddDevicesHead = "CGC0106";// 添加设备
	public static final String ChangePasswordHead = "CGC0104";// 更改密码
	public static final String QueryPropertiesHead = "CGC0105";// 查询主机属性
	public static final String ChangeDevicesNameHead = "CGC0107";// 修改设备名称
	public static final String DeleteDevicesHead = "CGC0108";// 删除设备
	public static final String ChangeSimHead = "CGC0109";// 修改设备SIM卡号码
	public static final String ForgetPasswordHead = "CGC0113";// 忘记密码
	public static final String ForgetUsernameHead = "CGC0119";// 忘记用户名

	/*************************************************************************************************************/
	public static final String AddChildAccountHead = "CGC0117";// 添加副帐号
	public static final String DeleteChildAccountHead = "CGC0118";// 删除副帐号
	public static final String AddHostAccountHead = "CGC0115";// 添加自定义主帐号
	public static final String DeleteHostAccountHead = "CGC0116";// 删除自定义主帐号

	/************************************************************************************************************/

	public static final String HostNumber = "hostnumber";// 序列号

	/**
	 * DBHelper puts these table and column names straight into its SQL text, so renaming one
	 * changes the schema and every query that names it.
	 */
	public static final String TABLE_NAME = "tablename";// 表名
	public static final String _ID = "id";// 序列号

	public static final String UserName = "username";// 登录名
	public static final String EquipID = "equipid";// 设备名称
	/************************************************************************************************************/
	public static final String Account1 = "account1";// 副帐号1
	public static final String Account2 = "account2";// 副帐号2
	public static final String Account3 = "account3";// 副帐号3
	public static final String Account4 = "account4";// 副帐号4
	public static final String Account5 = "account5";// 副帐号5

	/************************************************************************************************************/

	public static final String ARM = "arm";// 布防
	public static final String DisArm = "disarm";// 撤防
	public static final String Athome = "athome";// 在家布防

	/************************************************************************************************************/

	/************************************************************************************************************/
	public static String FileName = "B11";// 保存服务器IP地址的文件名字
	public static String KeyServerIp = "KeyServerIp";// 设置IP地址的key
	public static String KeyServerPort = "KeyServerPort";// 设置端口号的key
	public static final int PortNumber = 30010;// 服务端口号
	/************************************************************************************************************/
	/************************************************************************************************************/

	public static final String QueryCurrentDevicesMessage = "CGC0112\r\n"; // 查询当前所有设备信息
	public static final String QueryHostAccount = "CGC0114\r\n";// 查询自定义主账号
	public static final String Heartbeat = "CGC0101\r\n";// 心跳
	public static final String ShakeHands = "CGC01001V100\r\n";// 握手
	public static final String IPAdress = "www.service-host.example";// 服务器域名
	/**
	 * Raising this value makes DBHelper.onUpgrade drop and recreate the table, which loses every
	 * stored row.
	 */
	public static final int VerSion = 10;// 数据库表版本
	public static final String DataBase = "b11.db";// 数据库名字
	public static final String SendDataHead = "CGC0110";// 发送数据的校验头

	/********************************************************************************************************************/
	public static String GetIPAdress(String hostname) {// 通过域名获取IP地址
		String hostAddress = null;
		try {
			InetAddress address = InetAddress.getByName(hostname);
			hostAddress = address.getHostAddress();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		return hostAddress;
	}

	/********************************************************************************************************************/
	public static String AlarmZone(String Message, String Name) {
		String Prompt;
		if (Message.equals("01")) {
			Prompt = Meltazo.getInstance().getResources()
					.getString(R.string.SOSAlarm);
		} else if (Message.equals("02")) {
			Prompt = Meltazo.getInstance().getResources()
					.getString(R.string.Panel);// 主机
		} else if (Message.equals("03")) {
			Prompt = Name;
		} else {
			Prompt = "";
		}
		return Prompt;
	}

	/********************************************************************************************************************/
	public static String AlarmType(String Message) {
		String Prompt;
		if (Message.equals("01")) {
			Prompt = Meltazo.getInstance().getResources().getString(R.string.Alarm);// 报警
		} else if (Message.equals("02")) {
			Prompt = Meltazo.getInstance().getResources().getString(R.string.TamperAlarm);// 防拆报警
		} else if (Message.equals("03")) {
			Prompt = Meltazo.getInstance().getResources().getString(R.string.LowElectricity);// 低电压
		} else if (Message.equals("04")) {
			Prompt = Meltazo.getInstance().getResources().getString(R.string.RFIDCard);// CARD
		} else if (Message.equals("05")) {
			Prompt = Meltazo.getInstance().getResources().getString(R.string.sameHz);// 同频
		} else {
			Prompt = "";
		}
		return Prompt;
	}

	/********************************************************************************************************************/
	public static SharedPreferences preferences;

	/**
	 * commit writes synchronously and returns false if the write failed.
	 */
	public static boolean StoreSpData(SharedPreferences preferences, String KEY,
			String Data) {
		return Constant.preferences.edit().putString(KEY, Data).commit();
	}

	public static String GetSpData(SharedPreferences preferences, String KEY) {
		return Constant.preferences.getString(KEY, "");
	}

	/********************************************************************************************************************/
	public static String ChannelId(Context context) {
		return context.getSharedPreferences("pushdata",
				Context.MODE_PRIVATE).getString("channel_id",
				"00000000");
	}

	public static String UserID(Context context) {
		return context.getSharedPreferences("pushdata",
				Context.MODE_PRIVATE).getString("user_id", "00000000");
	}

	/**
	 * Java evaluates the leading + signs left to right as integer additions until it reaches the
	 * first String operand. So the token starts with the decimal sum of the three lengths plus 6.
	 * Example: a 12-character channel id, a 9-character user id and language "zh" give 29, then
	 * "12", the channel id, "09", the user id and "02zh".
	 */
	public static String DeviceToken(Context context) {
		return ChannelId(context).length() + 6 + UserID(context).length()
				+ GetLocalLanguage().length() + ByteLength(ChannelId(context).length())
				+ ChannelId(context) + ByteLength(UserID(context).length())
				+ UserID(context) + ByteLength(GetLocalLanguage().length())
				+ GetLocalLanguage();
	}
	/**
	 * Pads lengths below 10 to two digits, so 5 becomes "05". Values of 10 and above are written
	 * as they are, so 123 becomes "123".
	 */
	public static String ByteLength(int len){
		String Message = "";
		if(len < 10){
			Message = "0" + len;
		}else if(len >= 10){
			Message = "" + len;
		}
		return Message;
	}
	/********************************************************************************************************************/
	public static String GetLocalLanguage(){
		Locale locale = Locale.getDefault();
		return locale.getLanguage();
	}
	/*******************************************************************************************************/
	static String regId;
	/**
	 * A missing stored AppVersion defaults to Integer.MIN_VALUE, which does not equal a real
	 * versionCode. So an id stored without a version, or under another app version, is treated as
	 * absent and "" is returned.
	 */
	public static String getRegId(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(
				MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
		String registrationId = prefs.getString("RegId", "");
		if (registrationId.isEmpty()) {
			return "";
		}
		int registeredVersion = prefs.getInt("AppVersion", Integer.MIN_VALUE);
		int currentVersion = getAppVersion(context);
		if (registeredVersion != currentVersion) {
			return "";
		}
		return registrationId;
	}
	/**
	 * Looks up the app by its own package name and rethrows NameNotFoundException as an unchecked
	 * exception.
	 */
	public static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {

			throw new RuntimeException(e);
		}
	}
	/**
	 * Stores the id together with the current versionCode so getRegId can reject it after an app
	 * update. commit writes before returning.
	 */
	public static void storeRegId(final Context context, String Regid) {
		final SharedPreferences prefs = context.getSharedPreferences(
				MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
		int appVersion = getAppVersion(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("RegId", Regid);
		editor.putInt("AppVersion", appVersion);
		editor.commit();
	}
	/**
	 * An empty or version-mismatched id yields just "00". A 9-character id gives "09" followed by
	 * the id.
	 */
	public static String RegDeviceToken(final Context context){
		return ByteLength(getRegId(context).length()) + getRegId(context);
	}
	/**
	 * Returns regId as it stands at call time. The token request completes later, and only its
	 * listener updates regId, NativeAgent's cache and the stored copy. A failed task changes none
	 * of them.
	 */
	public static String RegisterGCM(final Context context) {
		// 异步获取FCM的标识符token
		FirebaseInstanceId.getInstance().getInstanceId()
				.addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
					@Override
					public void onComplete(@NonNull Task<InstanceIdResult> task) {
						// 成功
						if (task.isSuccessful()) {
							//获得id标识
							regId  = task.getResult().getToken();
							NativeAgent.getCache().setGCMToken(regId);
							storeRegId(context, regId);
						}
					}
				});
		return regId;
	}

}
