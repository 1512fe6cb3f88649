package com.selnevik;

import com.selnevik.database.Account;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The IP116plus side's state for this process: the logged-in user, the push token, the users'
 * pictures and the account (device) list the cloud's login returned.
 */
public class NativeAgent {
	private static final Cache CACHE = new Cache();

	public static Cache getCache() {
		return CACHE;
	}

	public static class Cache {
		private String username;
		private String gcmToken;
		private final Map<String, String> accountImages = new HashMap<String, String>();

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public String getGCMToken() {
			return gcmToken;
		}

		public void setGCMToken(String token) {
			this.gcmToken = token;
		}

		/** The picture file recorded for this email, or null. */
		public String getAccountImageURI(String email) {
			return accountImages.get(email);
		}

		public void setAccountImageURI(String email, String path) {
			accountImages.put(email, path);
		}
	}

	public static class AccountManager {
		private static List<Account> accounts = new ArrayList<Account>();

		public static List<Account> getAccountList() {
			return accounts;
		}

		public static void setAccountList(List<Account> list) {
			accounts = list;
		}

		/** The account of this device; a device not in my list gets a blank one (no nickname). */
		public static Account getAccount(String deviceId) {
			for (Account a : accounts) {
				if (a.getDeviceId().equals(deviceId)) {
					return a;
				}
			}
			return new Account(deviceId, "", -1);
		}
	}
}
