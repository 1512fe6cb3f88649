/*
 * Stand-in for Firebase's FirebaseInstanceId (push registration, not rebuilt here): the token is
 * made on this machine once per installation, kept in the app's preferences, and handed to the
 * listeners on the main thread.
 */
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseInstanceId {
	private static FirebaseInstanceId instance;

	public static FirebaseInstanceId getInstance() {
		if (instance == null) {
			instance = new FirebaseInstanceId();
		}
		return instance;
	}

	public Task<InstanceIdResult> getInstanceId() {
		SharedPreferences prefs = FirebaseApp.getInstance().getApplicationContext()
				.getSharedPreferences("firebase_iid", Context.MODE_PRIVATE);
		String token = prefs.getString("token", "");
		if (token.isEmpty()) {
			token = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("token", token).commit();
		}
		final String result = token;
		return Task.completed(new InstanceIdResult() {
			@Override
			public String getToken() {
				return result;
			}
		});
	}
}
