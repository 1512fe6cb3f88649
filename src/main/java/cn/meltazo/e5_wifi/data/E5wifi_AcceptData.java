/*
 * Reads reply strings at fixed character positions and turns them into booleans or filled objects.
 * The header checks compare the first 11 characters with an exact reply code and then read a
 * two-character status right after it. The short checks read the status at positions 37–38 and
 * ignore everything else. The parsers drop the '#' (and sometimes '*') separators and cut
 * fixed-width fields into objects the caller supplies. A string shorter than a method's positions
 * throws StringIndexOutOfBoundsException instead of returning false.
 */
package cn.meltazo.e5_wifi.data;

import cn.meltazo.e5_wifi.R;
import cn.meltazo.e5_wifi.entity.E5wifi_ChildData;
import cn.meltazo.e5_wifi.entity.E5wifi_NextTimingSwitch;
import cn.meltazo.e5_wifi.entity.E5wifi_ObjResult;
import cn.meltazo.e5_wifi.entity.E5wifi_Timing;
import cn.meltazo.e5_gprs.util.E5GPRS_CG;

import java.util.List;

/**
 *  Receive Message*/
public class E5wifi_AcceptData {

    /**
     *
     * @Title: getLogin
     * @Description: login
     */
	public static boolean getLogin(String str){
		boolean va = false;
		// Example: "$SV0000010200..." splits into "$SV00000102" and "00...", so the result is
		// true. The input needs at least 13 characters, or one of the substring calls throws.
		String str1=str.substring(0, 11);
		String str2=str.substring(11);
		if("$SV00000102".equals(str1)){
			String s3=str2.substring(0, 2);
			if("00".equals(s3)){
				va=true;
			}
		}
		return va;
	}
    /**
     *
     * @Title: getIdIsTrue
     * @Description: Verify that ID correct
     */
	public static boolean getIdIsTrue(String str){
		boolean va = false;
		String str1=str.substring(0, 11);
		String str2=str.substring(11);
		if("$SV00000302".equals(str1)){
			String s3=str2.substring(0, 2);
			// Unlike the other header checks, this one succeeds only on status "10", not "00".
			if("10".equals(s3)){
				va=true;
			}
		}
		return va;
	}
	
	/**
	 * 添加设备
	 */
	public static boolean getAddDevice(String str){
		boolean va = false;
		String str1=str.substring(0, 11);
		String str2=str.substring(11);
		if("$SV00000402".equals(str1)){
			String s3=str2.substring(0, 2);
			if("00".equals(s3)){
				va=true;
			}
		}
		return va;
	}
	
	/**
	 * 删除设备
	 */
	public static boolean getDeleteDevice(String str){
		boolean va = false;
		String str1=str.substring(0, 11);
		String str2=str.substring(11);
		if("$SV00000502".equals(str1)){
			String s3=str2.substring(0, 2);
			if("00".equals(s3)){
				va=true;
			}
		}
		return va;
	}
	
	
	/**
	 * 异常
	 */
	public static boolean getException(String a,E5wifi_ObjResult msgResult){
		boolean va = false;
		String str1=a.substring(0, 3);
		// Characters 3 and 4 are never compared, so any two characters between "$SV" and "000702"
		// match. The method returns true whenever the header matches, whatever the status.
		// Statuses "21" and "22" get their own messages, and "99" shares the fallback message with
		// all other codes. It needs a non-null msgResult and a set E5GPRS_CG.context.
		String str2=a.substring(5, 11);
		String c=a.substring(11);
		if("$SV".equals(str1)&&"000702".equals(str2)){
			String s3=c.substring(0, 2);
			if("21".equals(s3)){
				msgResult.setResult(E5GPRS_CG.context.getString(R.string.shebeibuzaixian));
			}else if("22".equals(s3)){
				msgResult.setResult(E5GPRS_CG.context.getString(R.string.shebeiweiyuappguanlian));
			}else if ("99".equals(s3)) {
				msgResult.setResult(E5GPRS_CG.context.getString(R.string.weizhicuowu));
			}else{
				msgResult.setResult(E5GPRS_CG.context.getString(R.string.weizhicuowu));
			}
			
			va=true;
		}
		return va;
	}
	
	/**
	 * 开关
	 */
	public static boolean getSwitch(String str){
		boolean va = false;
		// The status sits at index 37–38, so input needs at least 39 characters. The next four
		// methods apply the same test to the same positions.
		String str1=str.substring(37, 39);
		if("00".equals(str1)){
			va=true;
		}
			return va;
	}
	
	/**
	 * 获取定时开关
	 */
	public static boolean getListTiming(String str){
		boolean va = false;
		String str1=str.substring(37, 39);
		if("00".equals(str1)){
			va=true;
		}
			return va;
	}
	
	/**
	 * 获取单个定时开关
	 */
	public static boolean getTimingOne(String str){
		boolean va = false;
		String str1=str.substring(37, 39);
		if("00".equals(str1)){
			va=true;
		}
			return va;
	}
	
	/**
	 * 获得时间设置
	 */
	public static boolean getTimeSet(String str){
		boolean va = false;
		String str1=str.substring(37, 39);
		if("00".equals(str1)){
			va=true;
		}
			return va;
	}
	/**
	 * 添加删除子设备
	 */
	public static boolean getChildDevice(String str){
		boolean va = false;
		String str1=str.substring(37, 39);
		if("00".equals(str1)){
			va=true;
		}
			return va;
	}
	
	
	
	/**
	 * 获得定时开关
	 */
	public static void getNextStateTiming(String str,E5wifi_NextTimingSwitch nextTimingSwitch){
		// Every '#' is removed after index 37, so the fields become contiguous with widths
		// 1,1,1,7,4,1,1 (16 characters). Example: "ABCDEFGHIJKLMNOP" gives Onoff A, nextNum B,
		// nextTimingOnoff C, nextWeek DEFGHIJ, nextTime KLMN, nextStateOnoff O and nextZhouji P.
		str = str.substring(37);
		str=str.replace("#", "");
		
		String sTwo=str.substring(0,1);
		str = str.substring(1);
		
				nextTimingSwitch.setOnoff(sTwo);
			
			String sFour = str.substring(0, 1);
			str = str.substring(1);
				nextTimingSwitch.setNextNum(sFour);
			
			String sFive = str.substring(0, 1);
			str = str.substring(1);
				nextTimingSwitch.setNextTimingOnoff(sFive);
			
			String sSix = str.substring(0, 7);
			str = str.substring(7);
				nextTimingSwitch.setNextWeek(sSix);
			
			String sSeven = str.substring(0, 4);
			str = str.substring(4);
				nextTimingSwitch.setNextTime(sSeven);
			
			String sNinge = str.substring(0, 1);
			str = str.substring(1);
				nextTimingSwitch.setNextStateOnoff(sNinge);
			
			String sTen = str.substring(0, 1);
			str = str.substring(1);
				nextTimingSwitch.setNextZhouji(sTen);
			}

	/**
	 * 获取定时选择的数据
	 */
	public static void getTimingSelectData(String str,List<E5wifi_Timing> timingList){
		// With '#' and '*' removed, each of the 6 records takes 14 characters (1+1+7+4+1), so at
		// least 84 are needed after index 37. New records are appended without clearing timingList
		// first.
		str = str.substring(37);
		str=str.replace("#", "");
		str=str.replace("*", "");
		for (int i = 0; i < 6; i++) {
			E5wifi_Timing timing = new E5wifi_Timing();
			String s = str.substring(0, 1);
			str = str.substring(1);
				timing.setNum(s);
			String sTwo=str.substring(0, 1);
			str = str.substring(1);
			System.out.println("外面的开关："+sTwo);
				timing.setOnoff(sTwo);
			String sSix = str.substring(0, 7);
			str = str.substring(7);
				timing.setRepeat(sSix);
			String sSeven = str.substring(0, 4);
			str = str.substring(4);
				timing.setTime(sSeven);
			String sNinge = str.substring(0, 1);
			str = str.substring(1);
				timing.setStateOnoff(sNinge);
				timingList.add(timing);
			}
		
	}
	
	/**
	 * 获取子设备选择的数据
	 */
	public static void getChildSelectData(String str,List<E5wifi_ChildData> childList){
		// The payload starts at index 43. After stripping separators, 15 two-character slots
		// follow (30 characters): the first character of each slot goes to onLine and the second
		// to onoff. The list is cleared first, so it ends with exactly these 15 entries.
		str = str.substring(43);
		str=str.replace("#", "");
		str=str.replace("*", "");
		childList.clear();
		for (int i = 0; i < 15; i++) {
			E5wifi_ChildData child = new E5wifi_ChildData();
			String s = str.substring(0, 1);
			str = str.substring(1);
				child.setOnLine(s);
			String sTwo=str.substring(0, 1);
			str = str.substring(1);
			child.setOnoff(sTwo);
			childList.add(child);
			}
		
	}
}
