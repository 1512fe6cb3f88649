package cn.meltazo.e5_gprs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.LocalActivityManager;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/**
 * Test-only host settings under which Robolectric runs child activities of a LocalActivityManager
 * (the E5 host pages), and a wait for replies from the stand-ins. A test class using it declares
 * {@code @Config(shadows = E5Host.SandboxPm.class)} and calls {@link #prepare()} first.
 */
public class E5Host {

	/** Answers the package manager question that starting a child activity asks. */
	@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
	public static class SandboxPm extends ShadowApplicationPackageManager {
		@Implementation
		protected String getSdkSandboxPackageName() {
			return "com.android.sdksandbox";
		}
	}

	/** Gives the activity thread its system context and each child activity its parent. */
	public static void prepare() {
		Application app = RuntimeEnvironment.getApplication();
		ReflectionHelpers.setField(ActivityThread.currentActivityThread(), "mSystemContext", app.getBaseContext());
		app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityPreCreated(Activity activity, Bundle state) {
				Activity parent = ReflectionHelpers.getField(activity, "mParent");
				if (parent != null) shadowOf(activity).setParent(parent);
			}

			public void onActivityCreated(Activity a, Bundle b) {}
			public void onActivityStarted(Activity a) {}
			public void onActivityResumed(Activity a) {}
			public void onActivityPaused(Activity a) {}
			public void onActivityStopped(Activity a) {}
			public void onActivitySaveInstanceState(Activity a, Bundle b) {}
			public void onActivityDestroyed(Activity a) {}
		});
	}

	/** Runs the main looper until the condition holds, for at most 30 s. */
	public static void until(BooleanSupplier condition) {
		until(30000, condition);
	}

	/** Runs the main looper until the condition holds, for at most millis. */
	public static void until(long millis, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("no answer in time");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** A page of an E5 main screen's host fragment, run as a child activity of the main screen. */
	public static Activity page(FragmentActivity main, Class<?> page) {
		Object host = main.getSupportFragmentManager().findFragmentById(R.id.fragmentHost);
		LocalActivityManager manager = ReflectionHelpers.getField(host, "manager");
		return manager.getActivity(page.getName());
	}

	public static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	public static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
