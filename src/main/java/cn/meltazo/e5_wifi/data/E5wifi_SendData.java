/*
 * Builds outgoing command frames as plain strings. There are two layouts. "$07" frames have a
 * fixed header, then the value of E5GPRS_CGF.getShiToShiliu over the payload, then the payload
 * itself. "@07" frames join a header, two caller-supplied identifiers, a command code, and an
 * optional "#"-delimited payload whose getDoubleShiToShiliu value goes before it. Every frame ends
 * with E5GPRS_CGF.getHe of everything built so far, followed by the WEI terminator.
 */
package cn.meltazo.e5_wifi.data;

import cn.meltazo.e5_wifi.entity.E5wifi_Timing;
import cn.meltazo.e5_gprs.util.E5GPRS_CGF;

/**
 *  Send Data Class
 * */
public class E5wifi_SendData {
	
	public static String getLogin(String msg) {
		String str="$07000001";
		// The value passed to getShiToShiliu is the same text appended after it, so the two always
		// stay in step.
		String stra=msg+E5wifi_SendUnit.DATABANBEN;
		String ns= E5GPRS_CGF.getShiToShiliu(stra);
		str=str+ns+msg+E5wifi_SendUnit.DATABANBEN;
		// getHe runs over the whole frame, header included, so it must be appended last. Any
		// change to an earlier part changes its value.
		str=str+E5GPRS_CGF.getHe(str)+E5wifi_SendUnit.WEI;
		return str;
	}
	
	
	public static String getIdIsTrue(String msg) {
		String str="$07000003";
		String stra=msg;
		String ns= E5GPRS_CGF.getShiToShiliu(stra);
		str=str+ns+msg;
		str=str+E5GPRS_CGF.getHe(str)+E5wifi_SendUnit.WEI;
		return str;
	}
	
	/***
	 * 增加设备
	 */
	public static String getAddDevice(String msg1,String msg) {
		String str="$07000004";
		String stra=msg1+msg;
		String ns= E5GPRS_CGF.getShiToShiliu(stra);
		str=str+ns+msg1+msg;
		str=str+E5GPRS_CGF.getHe(str)+E5wifi_SendUnit.WEI;
		return str;
	}
	
	/***
	 * 删除设备
	 */
	public static String getDeleteDevice(String msg1,String msg) {
		String str="$07000005";
		String stra=msg1+msg;
		String ns= E5GPRS_CGF.getShiToShiliu(stra);
		str=str+ns+msg1+msg;
		str=str+E5GPRS_CGF.getHe(str)+E5wifi_SendUnit.WEI;
		return str;
	}
	

	/***
	 * 开关
	 */
	public static String getSwitch(String msg1,String msg,String onoff) {
		// Example: msg1 "A", msg "B", onoff "1" gives "@0700AB02100003#1#", and then getHe and
		// "&\r\n" are added.
		String str=E5wifi_SendUnit.KONE+E5wifi_SendUnit.TWO+E5wifi_SendUnit.THTEE;
		String stra="02100003";
		str=str+msg1+msg+stra+"#"+onoff+"#";
		str=str+E5GPRS_CGF.getHe(str)+E5wifi_SendUnit.WEI;
		return str;
	}
	
	
	/***
	 * 添加定时
	 */
	public static String getTimingOne(String msg1,String msg,E5wifi_Timing timing) {
		String str=E5wifi_SendUnit.KONE+E5wifi_SendUnit.TWO+E5wifi_SendUnit.THTEE;
		String stra="0214";
		// Each record is sent as "#num#onoff#repeat#time#stateOnoff*", with getDoubleShiToShiliu
		// of that exact text placed before it.
		String str1= "#"+timing.getNum()+"#"+timing.getOnoff()+"#"+timing.getRepeat()+"#"+timing.getTime()+"#"+timing.getStateOnoff()+"*";
		String str2=E5GPRS_CGF.getDoubleShiToShiliu(str1);
		str=str+msg1+msg+stra+str2+str1;
		str=str+E5GPRS_CGF.getHe(str)+E5wifi_SendUnit.WEI;
		return str;
	}
	
	
	/***
	 * 时间设置
	 */
	public static String getTimeSet(String msg1,String msg,String time) {
		String str=E5wifi_SendUnit.KONE+E5wifi_SendUnit.TWO+E5wifi_SendUnit.THTEE;
		String stra="0215";
		String str1= "#"+time+"#";
		String str2=E5GPRS_CGF.getDoubleShiToShiliu(str1);
		// The payload is built again here, but it has the same content as str1.
		str=str+msg1+msg+stra+str2+"#"+time+"#";
		str=str+E5GPRS_CGF.getHe(str)+E5wifi_SendUnit.WEI;
		return str;
	}
	
	
	/***
	 * 添加删除子设备
	 */
	public static String getChildDevice(String msg1,String msg,String msg2,String sMsg) {
		// This is the only "@" frame whose third header part comes from the caller (msg2) instead
		// of THTEE.
		String str=E5wifi_SendUnit.KONE+E5wifi_SendUnit.TWO+msg2;
		String stra="0213";
		String str1= "#"+sMsg+"#";
		String str2=E5GPRS_CGF.getDoubleShiToShiliu(str1);
		str=str+msg1+msg+stra+str2+str1;
		str=str+E5GPRS_CGF.getHe(str)+E5wifi_SendUnit.WEI;
		return str;
	}
	
	
	/***
	 *  获得开关、下个定时状态
	 */
	public static String getSwitchAndNextTiming(String msg1,String msg) {
		String str=E5wifi_SendUnit.KONE+E5wifi_SendUnit.TWO+E5wifi_SendUnit.THTEE;
		// Query frames carry no payload; only the fixed code differs between the three queries.
		String stra="02240000";
		str=str+msg1+msg+stra;
		str=str+E5GPRS_CGF.getHe(str)+E5wifi_SendUnit.WEI;
		return str;
	}
	
	/**
	 * 添加定时查询
	 */
	public static String getSelectTiming(String msg1,String msg) {
		String str=E5wifi_SendUnit.KONE+E5wifi_SendUnit.TWO+E5wifi_SendUnit.THTEE;
		String stra="02210000";
		str=str+msg1+msg+stra;
		str=str+E5GPRS_CGF.getHe(str)+E5wifi_SendUnit.WEI;
		return str;
	}
	
	/**
	 * 子设备查询
	 */
	public static String getSelectChildList(String msg1,String msg) {
		String str=E5wifi_SendUnit.KONE+E5wifi_SendUnit.TWO+E5wifi_SendUnit.THTEE;
		String stra="02220000";
		str=str+msg1+msg+stra;
		str=str+E5GPRS_CGF.getHe(str)+E5wifi_SendUnit.WEI;
		return str;
	}

}
