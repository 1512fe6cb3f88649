package com.meltazo.b11;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.time.Duration;

/**
 * The start command (README, "Start"): starts each stand-in server of stubs/standin, then the
 * launcher activity under Robolectric, and writes target/home.png once the home screen's buttons
 * show. Not part of the test run; started with: mvn -B test -Dtest=StartHome
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHome {

	@Test
	public void start() throws Exception {
		// listFiles returns null when the folder is missing, and that case is treated as empty.
		File[] standIns = new File("stubs/standin").listFiles();
		for (File file : standIns == null ? new File[0] : standIns) {
			String name = file.getName();
			if (name.endsWith(".java")) {
				// The class name is the file name without ".java" (5 characters): Foo.java becomes
				// standin.Foo.
				startStandIn(Class.forName("standin." + name.substring(0, name.length() - 5)));
			}
		}
		cn.meltazo.e5_gprs.util.E5GPRS_CG.apIp = "127.0.0.1";
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		View buttons = home.findViewById(R.id.buttonlayout);
		// Polls for at most 50 rounds of 100 ms of real and looper time, about 5 s, before the
		// assert fails.
		for (int i = 0; i < 50 && buttons.getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertEquals(View.VISIBLE, buttons.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		DisplayMetrics metrics = home.getResources().getDisplayMetrics();
		View screen = home.getWindow().getDecorView();
		// The decor view is measured and laid out at exactly the display size so it has bounds
		// before it is drawn into a bitmap of that size.
		screen.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
		Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/home.png");
		try (OutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument of 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Home screen written to " + png.getAbsolutePath());
	}

	/** Runs the stand-in's main, or its static start(), on a daemon thread. */
	private static void startStandIn(Class<?> standIn) throws Exception {
		Method main;
		Object[] args;
		try {
			// A static main(String[]) is preferred. A static start() is used if there is no main,
			// and a class with neither is skipped without notice.
			main = standIn.getMethod("main", String[].class);
			args = new Object[] { new String[0] };
		} catch (NoSuchMethodException e) {
			try {
				main = standIn.getMethod("start");
				args = new Object[0];
			} catch (NoSuchMethodException notServer) {
				return;
			}
		}
		final Method run = main;
		final Object[] runArgs = args;
		Thread thread = new Thread(() -> {
			try {
				run.invoke(null, runArgs);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}, standIn.getSimpleName());
		// As a daemon thread, the server does not keep the JVM running once the test ends.
		thread.setDaemon(true);
		thread.start();
		System.out.println("Started stand-in " + standIn.getName());
	}
}
