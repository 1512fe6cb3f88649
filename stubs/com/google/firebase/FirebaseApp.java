/*
 * Stand-in for Firebase's FirebaseApp (push registration service, not rebuilt here): it only keeps
 * the application context so that FirebaseInstanceId can make and keep a token on this machine.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
	private static FirebaseApp instance;
	private final Context context;

	private FirebaseApp(Context context) {
		this.context = context;
	}

	public static FirebaseApp initializeApp(Context context) {
		if (instance == null) {
			instance = new FirebaseApp(context.getApplicationContext());
		}
		return instance;
	}

	public static FirebaseApp getInstance() {
		if (instance == null) {
			throw new IllegalStateException("FirebaseApp is not initialized");
		}
		return instance;
	}

	public Context getApplicationContext() {
		return context;
	}
}
