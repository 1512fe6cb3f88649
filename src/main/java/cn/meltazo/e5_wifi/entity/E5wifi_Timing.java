package cn.meltazo.e5_wifi.entity;

import java.io.Serializable;

/**
 * One of the socket's six timings, as getTimingSelectData reads it and getTimingOne sends it:
 * num (1 char), onoff ("1" the timing is on), repeat (7 day flags, Monday first), time (HHmm) and
 * stateOnoff ("N" switches the socket on, "F" off).
 */
public class E5wifi_Timing implements Serializable {
	private String num;
	private String onoff;
	private String repeat;
	private String time;
	private String stateOnoff;

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getOnoff() {
		return onoff;
	}

	public void setOnoff(String onoff) {
		this.onoff = onoff;
	}

	public String getRepeat() {
		return repeat;
	}

	public void setRepeat(String repeat) {
		this.repeat = repeat;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getStateOnoff() {
		return stateOnoff;
	}

	public void setStateOnoff(String stateOnoff) {
		this.stateOnoff = stateOnoff;
	}
}
