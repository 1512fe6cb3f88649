package com.meltazo.b11;

import static com.selnevik.fragment.MySharesFragmentTest.awaitTrue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.meltazo.ip116.BaseActivity;
import com.selnevik.NativeAgent;
import com.selnevik.SystemUtility;
import com.selnevik.activity.LoginActivity;
import com.selnevik.mqttServer.PushMsgService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Ip116PlusCloud;

@RunWith(RobolectricTestRunner.class)
public class IP116TypeActivityTest {
	private Ip116PlusCloud cloud;

	@Before
	public void setUp() throws Exception {
		cloud = Ip116PlusCloud.start(0);
		// The app reaches the cloud through this URL, built from the port the cloud reports.
		SystemUtility.SERVER = "http://localhost:" + cloud.port();
		SystemUtility.isLogin = false;
		PushMsgService.isAlive = false;
	}

	@After
	public void tearDown() {
		cloud.stop();
	}

	/**
	 * Returns the intent popped from the activity's started queue, or null if the click started
	 * nothing.
	 */
	private static Intent tap(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	/** IP116 opens its screen; IP116plus opens login when logged out, the main screen when logged in. */
	@Test
	public void chooserOpensEachCameraApp() {
		IP116TypeActivity chooser = Robolectric.setupActivity(IP116TypeActivity.class);
		// Choosing IP116 opens its main screen, finishes the chooser and sets
		// BaseActivity.isInIp116.
		Intent next = tap(chooser, R.id.ip116_rlt);
		assertEquals(com.meltazo.ip116.activity.MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(chooser.isFinishing());
		assertTrue(BaseActivity.isInIp116);
		Activity ip116 = Robolectric.buildActivity(com.meltazo.ip116.activity.MainActivity.class, next).setup().get();
		ip116.findViewById(R.id.ip116_main_back).performClick();
		assertTrue(ip116.isFinishing());

		// A new chooser is set up for each pick because the IP116 pick finished the first one.
		next = tap(Robolectric.setupActivity(IP116TypeActivity.class), R.id.ip116plus_rlt);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

		// Marks the session as logged in and creates the push service. The IP116plus pick then
		// goes straight to the main screen with the extra from=login, not to LoginActivity.
		SystemUtility.isLogin = true;
		Robolectric.buildService(PushMsgService.class).create();
		next = tap(Robolectric.setupActivity(IP116TypeActivity.class), R.id.ip116plus_rlt);
		assertEquals(com.selnevik.activity.MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("login", next.getStringExtra("from"));
	}

	/** A wrong password is refused and stays; the right one logs in, starts the push service, opens main. */
	@Test
	public void ip116plusLoginRefusesWrongPasswordThenLogsIn() throws Exception {
		Intent next = tap(Robolectric.setupActivity(IP116TypeActivity.class), R.id.ip116plus_rlt);
		// LoginActivity is built from the chooser's intent so that any extras pass through.
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		((EditText) login.findViewById(R.id.login_email)).setText("owner@example.com");
		((EditText) login.findViewById(R.id.login_password)).setText("wrong");
		login.findViewById(R.id.login_btn).performClick();
		// awaitTrue sleeps and idles the main looper until the refusal toast appears, for at most
		// 5 s.
		awaitTrue(() -> ShadowToast.getLatestToast() != null);
		assertEquals(login.getString(R.string.selnevik_login_failed), ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertFalse(SystemUtility.isLogin);

		((EditText) login.findViewById(R.id.login_password)).setText("owner123");
		login.findViewById(R.id.login_btn).performClick();
		// The right password finishes the login screen; only then are the login flag, the cached
		// username and the account list checked.
		awaitTrue(login::isFinishing);
		assertTrue(SystemUtility.isLogin);
		assertEquals("owner@example.com", NativeAgent.getCache().getUsername());
		assertEquals(4, NativeAgent.AccountManager.getAccountList().size());
		assertEquals(PushMsgService.class.getName(), shadowOf(login).getNextStartedService().getComponent().getClassName());
		next = shadowOf(login).getNextStartedActivity();
		assertEquals(com.selnevik.activity.MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("login", next.getStringExtra("from"));
	}
}
