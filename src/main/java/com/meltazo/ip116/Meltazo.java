package com.meltazo.ip116;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * The application object: keeps the open activities so that the home screen can close them all.
 */
public class Meltazo extends Application {
	private static Meltazo instance;
	private final List<Activity> activities = new ArrayList<Activity>();

	public static Meltazo getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/** Closes every open activity, which ends the app. */
	public void finishActivity() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}
}
