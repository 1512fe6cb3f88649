/*
 * Holds one child entry's onLine and onoff values, taken from one two-character slot by
 * E5wifi_AcceptData.getChildSelectData.
 */
package cn.meltazo.e5_wifi.entity;

import java.io.Serializable;

public class E5wifi_ChildData implements Serializable {
	private String onLine;
	private String onoff;

	public String getOnLine() {
		return onLine;
	}

	public void setOnLine(String onLine) {
		this.onLine = onLine;
	}

	public String getOnoff() {
		return onoff;
	}

	public void setOnoff(String onoff) {
		this.onoff = onoff;
	}
}
