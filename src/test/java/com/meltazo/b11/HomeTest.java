/*
 * Drives the launcher MainActivity and the E5 version chooser under Robolectric. home() builds the
 * launcher, waits for its delayed button layout and empties the started-activity queue, so later
 * checks see only intents caused by their own clicks. The tests cover the reveal with the stored
 * token and the permission request, the two-press back exit, the screen each home button opens,
 * and each welcome screen the chooser opens. next and text come from PassLockTest.
 */
package com.meltazo.b11;

import static com.meltazo.b11.PassLockTest.next;
import static com.meltazo.b11.PassLockTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.meltazo.ip116.screenLock.CGF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import cn.meltazo.e5_gprs.E5GPRS_WelcomeActivity;
import cn.meltazo.e5_wifi.E5wifi_WelcomeActivity;

/** The start and the E5 version choice, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * Sleeps 1300 ms of real time and idles the main looper so the delayed reveal has run.
	 */
	static MainActivity home() throws InterruptedException {
		MainActivity home = Robolectric.setupActivity(MainActivity.class);
		Thread.sleep(1300);
		shadowOf(Looper.getMainLooper()).idle();
		// The loop has no body because its condition does the work: each getNextStartedActivity
		// call pops one intent, such as the permission request, and the loop stops once the queue
		// is empty.
		while (shadowOf(home).getNextStartedActivity() != null) {
		}
		return home;
	}

	@Test
	public void buttonsShowAfterASecondWithTheTokenStoredAndPermissionsAsked() throws Exception {
		MainActivity home = Robolectric.setupActivity(MainActivity.class);
		// Right after setup the button layout is still GONE; it becomes VISIBLE only after the
		// sleep and the looper idle below.
		assertEquals(View.GONE, home.findViewById(R.id.buttonlayout).getVisibility());
		Thread.sleep(1300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, home.findViewById(R.id.buttonlayout).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.loadmachine).getVisibility());
		assertEquals("Set password", text(home, R.id.pass));
		assertFalse(Constant.getRegId(home).isEmpty());
		// The device token is the reg id plus two characters, so a 10-character id gives a
		// 12-character token.
		assertEquals(Constant.getRegId(home).length() + 2, Constant.RegDeviceToken(home).length());
		ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
		// The permissions are asked with request code 2018, and SEND_SMS is among them.
		assertEquals(2018, request.requestCode);
		assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.SEND_SMS));
	}

	@Test
	public void backOnceOnlyToastsAndBackTwiceEndsTheApp() throws Exception {
		MainActivity home = home();
		// The SMS host list is opened as well, to check that the second Back finishes it too, not
		// only home.
		Activity sms = Robolectric.setupActivity(SmsManagerUser.class);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("Press Back again to exit", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		// After one Back the AppOpen flag still reads "1"; after the second it reads "0".
		assertEquals("1", CGF.getSaveData("AppOpen"));
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(home.isFinishing());
		assertTrue(sms.isFinishing());
		assertEquals("0", CGF.getSaveData("AppOpen"));
	}

	@Test
	public void homeButtonsOpenTheirScreens() throws Exception {
		MainActivity home = home();
		// buttons and screens are parallel arrays: buttons[i] must open screens[i]. Each
		// getNextStartedActivity call pops the intent, so every click is checked on its own.
		int[] buttons = { R.id.loadsms, R.id.loadgprs, R.id.loadwifi, R.id.loadipc, R.id.pass };
		Class<?>[] screens = { SmsManagerUser.class, Login.class, VersionChooseActivity.class,
				IP116TypeActivity.class, PassChooseActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			home.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void versionChoiceOpensEachWelcomeScreen() throws Exception {
		MainActivity home = home();
		home.findViewById(R.id.loadwifi).performClick();
		// next skips intents without a component and sets up the chooser from the intent that home
		// started.
		VersionChooseActivity choose = next(home, VersionChooseActivity.class);
		choose.findViewById(R.id.version_wifi).performClick();
		assertEquals(E5wifi_WelcomeActivity.class.getName(),
				shadowOf(choose).getNextStartedActivity().getComponent().getClassName());
		choose.findViewById(R.id.version_gprs).performClick();
		assertEquals(E5GPRS_WelcomeActivity.class.getName(),
				shadowOf(choose).getNextStartedActivity().getComponent().getClassName());
		choose.findViewById(R.id.version_back).performClick();
		assertTrue(choose.isFinishing());
	}
}
