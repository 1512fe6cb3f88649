/*
 * Holds the fields that E5wifi_AcceptData.getNextStateTiming cuts from a reply. Each value is
 * stored as the raw substring, with no conversion or validation. The setters only assign, so a
 * field stays null until that parser sets it.
 */
package cn.meltazo.e5_wifi.entity;

import java.io.Serializable;

public class E5wifi_NextTimingSwitch  implements Serializable {

	/**
	 * 下一个定时的开关状态
	 */
	private String nextStateOnoff;
	private String nextNum;
	private String nextTimingOnoff;
	/**
	 * Seven characters wide when filled by getNextStateTiming.
	 */
	private String nextWeek;
	/**
	 * Four characters wide when filled by getNextStateTiming.
	 */
	private String nextTime;
	/**
	 * Filled from the first payload character, ahead of nextNum.
	 */
	private String Onoff;
	/**
	 * Filled from the last of the 16 parsed characters.
	 */
	private String nextZhouji;

	public String getNextStateOnoff() {
		return nextStateOnoff;
	}

	public void setNextStateOnoff(String nextStateOnoff) {
		this.nextStateOnoff = nextStateOnoff;
	}

	public String getNextNum() {
		return nextNum;
	}

	public void setNextNum(String nextNum) {
		this.nextNum = nextNum;
	}

	public String getNextTimingOnoff() {
		return nextTimingOnoff;
	}

	public void setNextTimingOnoff(String nextTimingOnoff) {
		this.nextTimingOnoff = nextTimingOnoff;
	}

	public String getNextWeek() {
		return nextWeek;
	}

	public void setNextWeek(String nextWeek) {
		this.nextWeek = nextWeek;
	}

	public String getNextTime() {
		return nextTime;
	}

	public void setNextTime(String nextTime) {
		this.nextTime = nextTime;
	}

	public String getOnoff() {
		return Onoff;
	}

	public void setOnoff(String onoff) {
		Onoff = onoff;
	}

	public String getNextZhouji() {
		return nextZhouji;
	}

	public void setNextZhouji(String nextZhouji) {
		this.nextZhouji = nextZhouji;
	}

}
