package com.selnevik.database;

/**
 * A device of the logged-in user's account list, as the cloud's login returns it. Auth 0 means I
 * am its administrator.
 */
public class Account {
	private final String deviceId;
	private final String nickName;
	private final int auth;

	public Account(String deviceId, String nickName, int auth) {
		this.deviceId = deviceId;
		this.nickName = nickName;
		this.auth = auth;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getNickName() {
		return nickName;
	}

	public int getAuth() {
		return auth;
	}
}
