/*
 * Holds the fixed string pieces that E5wifi_SendData joins into frames: markers, header fields, a
 * version tag and the terminator.
 */
package cn.meltazo.e5_wifi.data;

/**
 *  Communication Type
 * */
public class E5wifi_SendUnit {
	
	/**
	 * 分类
	 */
	public static final String ONE="$";
	public static final String TWO="07";
	public static final String KONE="@";
	
	public static final String DATABANBEN="001ARD";
	public static final String THTEE="00";
	public static final String WEI="&\r\n";

}
