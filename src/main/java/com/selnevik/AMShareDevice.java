/*
 * Holds one share record as plain strings, filled field by field through setters. Only auth,
 * deviceId, shareAlias and usetEmail can be read back.
 */
package com.selnevik;

/**
 * One entry of the cloud's share list: a device of mine shared with the user userEmail.
 */
public class AMShareDevice {
	/**
	 * Every field starts null and stays null until its setter is called. Nothing checks or
	 * converts the values, so auth matches SystemUtility.AM_AUTH_ADVANCE only as the text "0".
	 */
	private String auth, day, deviceAlias, deviceId, period, shareAlias, timeZone, usetEmail, time, modeID;

	public String getAuth() {
		return auth;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public void setDeviceAlias(String deviceAlias) {
		this.deviceAlias = deviceAlias;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public String getShareAlias() {
		return shareAlias;
	}

	public void setShareAlias(String shareAlias) {
		this.shareAlias = shareAlias;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	/**
	 * The getter and setter keep the field's usetEmail spelling, so callers must use that spelling
	 * too.
	 */
	public String getUsetEmail() {
		return usetEmail;
	}

	public void setUsetEmail(String usetEmail) {
		this.usetEmail = usetEmail;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setModeID(String modeID) {
		this.modeID = modeID;
	}
}
