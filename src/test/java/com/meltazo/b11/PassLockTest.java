/*
 * Tests the app lock stored through UnitSuo. PassChooseActivity turns it on or off through
 * PassActivity, and the code must be typed twice to set it. While it is set, coming back to home,
 * the chooser, the host list or ForgetPassword asks for it. The helpers type, text and next are
 * static and shared with HomeTest and SmsTest. next pops started intents past any without a
 * component, then sets up the target activity from that intent.
 */
package com.meltazo.b11;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The app lock, set by typing a code twice, asked for again on coming back, cleared with the code. */
@RunWith(RobolectricTestRunner.class)
public class PassLockTest {

	/**
	 * Each character c is turned into the view id named "passNum" + c at run time. "12" clicks
	 * passNum1, then passNum2, so only characters that have a matching id can be typed.
	 */
	static void type(Activity activity, String digits) {
		for (char c : digits.toCharArray()) {
			activity.findViewById(activity.getResources().getIdentifier("passNum" + c, "id",
					activity.getPackageName())).performClick();
		}
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Fails if the first intent with a component is not for type. The activity is set up from that
	 * same intent, so its extras, such as choose, reach it.
	 */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		while (intent.getComponent() == null) { // the permission request
			intent = shadowOf(from).getNextStartedActivity();
		}
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Back on Login, which opens home with flag=true as on leaving the B11 screens. */
	static MainActivity backHome() {
		// Pressing Back on Login is what opens home here.
		Login login = Robolectric.setupActivity(Login.class);
		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		return next(login, MainActivity.class);
	}

	@Test
	public void codeIsSetTwiceThenClearedOnlyWithIt() {
		PassChooseActivity choose = Robolectric.setupActivity(PassChooseActivity.class);
		assertEquals("Password lock is off", text(choose, R.id.pass_state));
		assertFalse(choose.findViewById(R.id.pass_off).isEnabled());
		choose.findViewById(R.id.pass_on).performClick();
		PassActivity set = next(choose, PassActivity.class);
		type(set, "1234");
		assertEquals("Enter the password again", text(set, R.id.passTishi));
		// After the first entry nothing is stored yet; the code is stored only when the second
		// entry matches.
		assertFalse(UnitSuo.isJizhumima(set));
		type(set, "1234");
		assertTrue(UnitSuo.isJizhumima(set));
		choose = next(set, PassChooseActivity.class);
		// With a code stored, returning to home starts the screen-lock PassActivity, not the home
		// screen itself.
		Activity ask = next(backHome(), com.meltazo.ip116.screenLock.PassActivity.class);
		type(ask, "4321");
		assertEquals("Wrong password", text(ask, R.id.passTishi));
		// A wrong code shows the message and starts nothing.
		assertNull(shadowOf(ask).getNextStartedActivity());
		type(ask, "1234");
		next(ask, MainActivity.class);

		// This chooser was set up after the code was stored, so it reads "on" and has its on
		// button disabled.
		assertEquals("Password lock is on", text(choose, R.id.pass_state));
		assertFalse(choose.findViewById(R.id.pass_on).isEnabled());
		choose.findViewById(R.id.pass_off).performClick();
		PassActivity clear = next(choose, PassActivity.class);
		type(clear, "4321");
		assertEquals("Wrong password", text(clear, R.id.passTishi));
		// A wrong code on the clear screen keeps the stored code.
		assertTrue(UnitSuo.isJizhumima(clear));
		type(clear, "1234");
		assertFalse(UnitSuo.isJizhumima(clear));
		assertEquals("Password lock is off", text(next(clear, PassChooseActivity.class), R.id.pass_state));
		MainActivity home = backHome();
		// After clearing, every intent home starts has no component, so no lock screen is asked
		// for.
		for (Intent started; (started = shadowOf(home).getNextStartedActivity()) != null;)
			assertNull(started.getComponent()); // the permission request only
	}

	@Test
	public void mismatchedConfirmationIsRefusedAndTheFirstEntryKept() {
		// The extra choose=ON sets PassActivity up in set mode, as the pass_on button does.
		PassActivity set = Robolectric.buildActivity(PassActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PassActivity.class).putExtra("choose", "ON")).setup().get();
		type(set, "1234");
		// A second entry that does not match is refused. The third entry, 1234, matches the first
		// and is stored, so the first entry was kept.
		type(set, "1243");
		assertEquals("Wrong password", text(set, R.id.passTishi));
		assertFalse(UnitSuo.isJizhumima(set));
		type(set, "1234");
		assertTrue(UnitSuo.isJizhumima(set));
		assertEquals("1234", UnitSuo.getJizhumima(set));
	}

	@Test
	public void screenLeftAndReopenedAsksForTheCodeAndOpensOnIt() {
		UnitSuo.setJizhumima(RuntimeEnvironment.getApplication(), "1234");
		// Stores the code before setup so the chooser starts locked.
		ActivityController<PassChooseActivity> controller = Robolectric.buildActivity(PassChooseActivity.class).setup();
		// pause, stop and restart stand for leaving the screen and coming back. With a code
		// stored, the chooser finishes and starts Pass1Activity.
		controller.pause().stop().restart();
		assertTrue(controller.get().isFinishing());
		Pass1Activity ask = next(controller.get(), Pass1Activity.class);
		type(ask, "0000");
		assertEquals("Wrong password", text(ask, R.id.passTishi));
		assertNull(shadowOf(ask).getNextStartedActivity());
		type(ask, "1234");
		// The right code finishes Pass1Activity and reopens PassChooseActivity.
		assertTrue(ask.isFinishing());
		next(ask, PassChooseActivity.class);
	}

	@Test
	public void forgottenPasswordLeftAndReopenedOpensAgainOnTheCode() {
		UnitSuo.setJizhumima(RuntimeEnvironment.getApplication(), "1234");
		// ForgetPassword behaves like the chooser: on restart it asks for the code through
		// Pass1Activity, then reopens itself.
		ActivityController<ForgetPassword> forget = Robolectric.buildActivity(ForgetPassword.class).setup();
		forget.pause().stop().restart();
		Pass1Activity ask = next(forget.get(), Pass1Activity.class);
		type(ask, "1234");
		next(ask, ForgetPassword.class);
	}
}
