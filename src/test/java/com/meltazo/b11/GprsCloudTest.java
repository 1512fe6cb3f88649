/*
 * Drives the app's screens end to end under Robolectric against the B11Cloud server, which is
 * started before every test. start and go follow the activities the screens launch, while until
 * polls the main looper so results posted from background threads reach the views. dialogText
 * reads the next dialog, and logIn combines typing, the device-ID dialog and the move to MainMenu.
 * Tests share the current controller and the last dialog read. hangUp resets the Client
 * connection, Constant.SCFlag, the extra socket and the app's own threads so state does not carry
 * into the next test.
 */
package com.meltazo.b11;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.B11Cloud;

/** The alarm host through the cloud, from Login, against the B11 cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GprsCloudTest {
	/**
	 * Controller of the screen in front; start replaces it and go hands it on.
	 */
	ActivityController<? extends Activity> current;
	/**
	 * Last dialog read by dialogText. shownSinceSeen stops scanning at it, so a dialog is never
	 * read twice.
	 */
	Dialog seen;
	/**
	 * Second connection opened by phoneElsewhere and closed in hangUp.
	 */
	Socket otherPhone;

	@Before
	public void startCloud() throws Exception {
		B11Cloud.start();
	}

	@After
	public void hangUp() throws Exception {
		// Client and Constant.SCFlag are static, so both are reset here before the next test.
		Client.Close();
		Constant.SCFlag = false;
		if (otherPhone != null)
			otherPhone.close();
		// the screens' timeout threads would otherwise report into a later test
		for (Thread t : Thread.getAllStackTraces().keySet())
			for (StackTraceElement e : t.getStackTrace())
				if (e.getClassName().startsWith("com.meltazo.b11."))
					t.interrupt();
	}

	/**
	 * Polls for up to 15 s, sleeping 20 ms between rounds, and fails with the given description on
	 * timeout. An interrupted sleep is ignored and polling continues.
	 */
	static void until(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Idling before each check runs the handler messages and UI updates that app threads
			// posted to the main looper.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("waited for " + what);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
			}
		}
	}

	<T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() takes the new activity through creation to a resumed, visible state.
		current = Robolectric.buildActivity(type, intent).setup();
		return type.cast(current.get());
	}

	/** The screen the current one opens, started as the system would: the old one pauses, then stops. */
	<T extends Activity> T go(Class<T> type) {
		final Activity from = current.get();
		Intent intent;
		// Started intents with no component are skipped until an explicit one arrives, which must
		// name the expected class.
		do {
			until(type.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
			intent = shadowOf(from).getNextStartedActivity();
		} while (intent.getComponent() == null);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Mirrors the system order: the old screen pauses, the new one starts, then the old one
		// stops. It is destroyed only if it called finish.
		ActivityController<? extends Activity> old = current.pause();
		T next = start(type, intent);
		old.stop();
		if (from.isFinishing())
			old.destroy();
		return next;
	}

	/** Text of view id in the next dialog that shows it. */
	String dialogText(final int id) {
		// Waits for a dialog newer than seen that holds the view, then records it so the next call
		// needs a newer one.
		until("a dialog", () -> shownSinceSeen(id) != null);
		seen = shownSinceSeen(id);
		return ((TextView) seen.findViewById(id)).getText().toString();
	}

	/**
	 * The newest dialog shown after the last one read that is up and holds view id; a later dialog
	 * of a screen already gone (which never shows) does not hide it.
	 */
	Dialog shownSinceSeen(int id) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Walks from the newest dialog back to seen. For example, with shown [A, B, C] and seen =
		// A, it checks C, then B.
		for (int i = shown.size() - 1; i >= 0 && shown.get(i) != seen; i--)
			if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null)
				return shown.get(i);
		return null;
	}

	/**
	 * Assumes the latest dialog is an AlertDialog and clicks its positive button.
	 */
	void ok() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static int background(Activity a, int id) {
		// Resource ID the view's background was created from. Tests compare it with drawable IDs
		// to read the state icons.
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}

	Login login() {
		return start(Login.class, new Intent());
	}

	/** Log in on a new phone: the host's device ID asked for the relay. */
	MainMenu logIn(String name, String password, String hostId) {
		// Reuses the Login screen if it is in front, otherwise starts a new one.
		Login login = current != null && current.get() instanceof Login ? (Login) current.get() : login();
		type(login, R.id.editText1, name);
		type(login, R.id.editText2, password);
		click(login, R.id.button1);
		deviceId(hostId);
		return go(MainMenu.class);
	}

	/** Waits for the reader of a connection the screens closed, which stops every reader when it ends. */
	static void oldConnectionGone() {
		until("the old connection to end", () -> {
			for (Thread t : Thread.getAllStackTraces().keySet())
				for (StackTraceElement e : t.getStackTrace())
					if (e.getClassName().equals(Client.class.getName()) && e.getMethodName().equals("run"))
						return false;
			return true;
		});
	}

	void deviceId(String hostId) {
		// Waits until no Client.run thread is left before answering the device-ID dialog.
		oldConnectionGone();
		dialogText(R.id.editdiaview);
		((EditText) seen.findViewById(R.id.editdiaview)).setText(hostId);
		ok();
	}

	void phoneElsewhere(String frames) throws Exception {
		// Connects to the same server port as the app, as a second phone. The frames are written
		// as ISO-8859-1, one byte per character.
		otherPhone = new Socket("127.0.0.1", B11Cloud.SERVER_PORT);
		OutputStream out = otherPhone.getOutputStream();
		out.write(frames.getBytes("ISO-8859-1"));
		out.flush();
	}

	ListView users(MainMenu menu) {
		click(menu, R.id.smson);
		final ManagerUser manager = go(ManagerUser.class);
		final ListView list = manager.findViewById(R.id.listview);
		// Waits until the adapter exists and holds at least one row.
		until("the users", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return list;
	}

	static String name(ListView list, int position) {
		// Builds a fresh row with a null convertView, so the text reflects the adapter's current
		// data.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.username)).getText().toString();
	}

	@Test
	public void registerAHostAndLandLoggedIn() {
		// Registers a new host. After "Registered", Login starts MainMenu by itself without any
		// typing, and the owner sees the delete layout.
		click(login(), R.id.button3);
		Register register = go(Register.class);
		type(register, R.id.editText1, "newowner");
		type(register, R.id.editText2, "secret12");
		type(register, R.id.editText3, "secret12");
		type(register, R.id.editText4, "20180002");
		type(register, R.id.editText5, "112233");
		click(register, R.id.register);
		assertEquals("Registered", dialogText(R.id.diaview));
		ok();
		oldConnectionGone();
		go(Login.class);
		final MainMenu menu = go(MainMenu.class);
		until("the state", () -> background(menu, R.id.disarm) == R.drawable.mainiconunlockon);
		assertEquals(View.VISIBLE, menu.findViewById(R.id.deletelayout).getVisibility());
	}

	@Test
	public void loginFromHomeThroughTheRelayThenTheRememberedServer() {
		start(MainActivity.class, new Intent());
		click(current.get(), R.id.loadgprs);
		Login login = go(Login.class);
		type(login, R.id.editText1, "alarmuser");
		type(login, R.id.editText2, "pass1234");
		// Checkbox1 is ticked before logging in, and the second login then comes up with the name
		// filled in.
		click(login, R.id.checkBox1);
		click(login, R.id.button1);
		deviceId("20180001");
		click(go(MainMenu.class), R.id.back);

		login = go(Login.class);
		assertEquals("alarmuser", ((EditText) login.findViewById(R.id.editText1)).getText().toString());
		click(login, R.id.button1);
		// The second login raises no device-ID dialog, because the latest dialog has no
		// editdiaview.
		assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.editdiaview));
		final MainMenu menu = go(MainMenu.class);
		until("the state", () -> background(menu, R.id.disarm) == R.drawable.mainiconunlockon);
	}

	@Test
	public void wrongPasswordUnknownNameAndUnknownHostAreRefused() {
		Login login = login();
		type(login, R.id.editText1, "alarmuser");
		type(login, R.id.editText2, "wrong123");
		click(login, R.id.button1);
		deviceId("20180001");
		assertEquals("Wrong password", dialogText(R.id.diaview));
		// After a refused login, the progress dialog field is cleared.
		assertNull(login.myprogress);

		// The wrong password stays typed and only the name changes. The third attempt keeps this
		// name and asks for an unknown host.
		type(login, R.id.editText1, "nobody12");
		click(login, R.id.button1);
		deviceId("20180001");
		assertEquals("The user name does not exist", dialogText(R.id.diaview));

		click(login, R.id.button1);
		deviceId("99999999");
		assertEquals("The host does not exist", dialogText(R.id.diaview));
	}

	@Test
	public void forgottenUserNameIsFoundFromTheHost() {
		click(login(), R.id.forgetpassword);
		click(go(FindNameAndPassword.class), R.id.layout1);
		ForgetName forget = go(ForgetName.class);
		type(forget, R.id.editText2, "20180001");
		type(forget, R.id.editText3, "654321");
		click(forget, R.id.getpassword);
		assertEquals("User name:alarmuser", dialogText(R.id.diaview));
		ok();
		go(Login.class);
	}

	@Test
	public void anUnknownHostIsReportedForAForgottenNameOrPassword() {
		click(login(), R.id.forgetpassword);
		click(go(FindNameAndPassword.class), R.id.layout1);
		ForgetName name = go(ForgetName.class);
		type(name, R.id.editText2, "99999999");
		type(name, R.id.editText3, "654321");
		click(name, R.id.getpassword);
		assertEquals("The host does not exist", dialogText(R.id.diaview));
		ok();
		// Each new request on a later screen first waits for the previous connection's reader to
		// end.
		oldConnectionGone();
		click(name, R.id.back);
		click(go(FindNameAndPassword.class), R.id.layout2);
		ForgetPassword password = go(ForgetPassword.class);
		type(password, R.id.editText1, "alarmuser");
		type(password, R.id.editText2, "99999999");
		type(password, R.id.editText3, "654321");
		click(password, R.id.getpassword);
		assertEquals("The host does not exist", dialogText(R.id.diaview));
	}

	@Test
	public void forgottenPasswordIsFoundFromTheHost() {
		click(login(), R.id.forgetpassword);
		click(go(FindNameAndPassword.class), R.id.layout2);
		ForgetPassword forget = go(ForgetPassword.class);
		type(forget, R.id.editText1, "alarmuser");
		type(forget, R.id.editText2, "20180001");
		type(forget, R.id.editText3, "654321");
		click(forget, R.id.getpassword);
		assertEquals("Password:pass1234", dialogText(R.id.diaview));
		ok();
		go(Login.class);
	}

	@Test
	public void wrongRandomCodeAndAForeignNameGetNothing() {
		click(login(), R.id.forgetpassword);
		click(go(FindNameAndPassword.class), R.id.layout2);
		ForgetPassword forget = go(ForgetPassword.class);
		type(forget, R.id.editText1, "offuser");
		type(forget, R.id.editText2, "20180001");
		type(forget, R.id.editText3, "654321");
		click(forget, R.id.getpassword);
		assertEquals("The user name does not belong to this host", dialogText(R.id.diaview));
		ok();
		oldConnectionGone();
		// The name stays "offuser" and only the random code changes.
		type(forget, R.id.editText3, "000000");
		click(forget, R.id.getpassword);
		assertEquals("Wrong random code", dialogText(R.id.diaview));
	}

	@Test
	public void armAtHomeAndDisarmShowTheStateTheHostKeeps() {
		// Icon pairs show the state. Turning one mode on switches the others to their off
		// drawables.
		final MainMenu menu = logIn("alarmuser", "pass1234", "20180001");
		until("disarmed", () -> background(menu, R.id.disarm) == R.drawable.mainiconunlockon);
		click(menu, R.id.athome);
		until("at home", () -> background(menu, R.id.athome) == R.drawable.mainiconstayon);
		assertEquals(R.drawable.mainiconunlock, background(menu, R.id.disarm));
		click(menu, R.id.enterquery);
		// The query dialog lists the settings held for the host, in the order given below.
		String settings = dialogText(R.id.diaview_left);
		assertTrue(settings, settings.startsWith("System in home mode\nExit delay: 30 s\nEntry delay: 20 s\n"
				+ "Auto arm: 22:00:00\nAuto disarm: 07:00:00\nSiren volume: High\nSiren time: 180 s\n"
				+ "Alarm number: 13800138000\nCMS number: 4008001234"));
		ok();
		click(menu, R.id.arm);
		until("armed", () -> background(menu, R.id.arm) == R.drawable.mainiconlockon);
		assertEquals(R.drawable.mainiconstay, background(menu, R.id.athome));

		click(menu, R.id.back);
		go(Login.class);
		// After logging out and back in, the host still reports armed, so the state is read from
		// the host.
		final MainMenu again = logIn("alarmuser", "pass1234", "20180001");
		until("still armed", () -> background(again, R.id.arm) == R.drawable.mainiconlockon);
		click(again, R.id.disarm);
		until("disarmed", () -> background(again, R.id.disarm) == R.drawable.mainiconunlockon);
	}

	@Test
	public void armWorksBackOnTheMenuAfterTheHomeKey() {
		final MainMenu menu = logIn("alarmuser", "pass1234", "20180001");
		until("disarmed", () -> background(menu, R.id.disarm) == R.drawable.mainiconunlockon);
		// Pausing and stopping the menu, then restarting and resuming it, is what the home key
		// does.
		current.pause().stop();
		oldConnectionGone();
		shadowOf(menu).clearBroadcastIntents();
		current.restart().resume();
		// The menu's reconnection shows up as a broadcast whose "Array" extra equals the frame
		// below. Broadcasts were cleared first, so only one sent after the restart counts.
		until("the login again", () -> Arrays.stream(shadowOf(menu).getBroadcastIntents().toArray(new Intent[0]))
				.anyMatch(i -> "CGS010310".equals(i.getStringExtra("Array"))));
		click(menu, R.id.arm);
		until("armed", () -> background(menu, R.id.arm) == R.drawable.mainiconlockon);
	}

	@Test
	public void monitorAndLeaveMessageAreAnsweredWithoutChangingTheState() {
		final MainMenu menu = logIn("alarmuser", "pass1234", "20180001");
		until("disarmed", () -> background(menu, R.id.disarm) == R.drawable.mainiconunlockon);
		// Each button's request ends with the progress dialog cleared, and the disarm icon stays
		// on throughout.
		for (int id : new int[] { R.id.monitors, R.id.leavemess, R.id.refresh }) {
			click(menu, id);
			until("the answer", () -> menu.myprogress == null);
			assertEquals(R.drawable.mainiconunlockon, background(menu, R.id.disarm));
		}
	}

	@Test
	public void pushedAlarmShowsItsTypeAndText() {
		final MainMenu menu = logIn("alarmuser", "pass1234", "20180001");
		until("the state", () -> menu.myprogress == null);
		// Arguments are the host ID, two codes and the zone text. The dialog title asserted below
		// is the one shown for these codes.
		B11Cloud.pushAlarm("20180001", "02", "03", "Back door");
		assertEquals("Tamper alarm", dialogText(R.id.alarmZone));
		assertEquals("Back door", ((TextView) seen.findViewById(R.id.alarmTextContent)).getText().toString());
		assertTrue(((TextView) seen.findViewById(R.id.alarmTextTime)).getText().length() > 0);
	}

	@Test
	public void aSecondLoginElsewhereSendsTheFirstBackToLogin() throws Exception {
		final MainMenu menu = logIn("alarmuser", "pass1234", "20180001");
		until("the state", () -> menu.myprogress == null);
		// The second socket sends a login for the same account, and the first phone is sent back
		// to Login.
		phoneElsewhere("CGC010309alarmuser08pass12341\r\n");
		go(Login.class);
		assertEquals("This account has logged in elsewhere", dialogText(R.id.diaview));
	}

	@Test
	public void deletingTheHostReturnsToLogin() {
		final MainMenu menu = logIn("alarmuser", "pass1234", "20180001");
		until("the state", () -> menu.myprogress == null);
		// Save asks for confirmation, then the host is deleted and the app returns to Login.
		click(menu, R.id.save);
		ok();
		go(Login.class);
		assertEquals("Deleted", dialogText(R.id.diaview));
	}

	@Test
	public void anOfflineHostIsReported() {
		// Host 20180003 is reported offline to this user.
		logIn("offuser", "pass5678", "20180003");
		assertEquals("The host is offline", dialogText(R.id.diaview));
	}

	@Test
	public void usersAreListedAndOneDeleted() {
		final ListView list = users(logIn("alarmuser", "pass1234", "20180001"));
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("alarmuser", name(list, 0));
		// Row 0 is the owner and shows an edit button. Row 1 is the sub account, which this owner
		// can delete after confirming.
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.edituser).getVisibility());
		View sub = list.getAdapter().getView(1, null, list);
		assertEquals("13911112222", ((TextView) sub.findViewById(R.id.username)).getText().toString());
		sub.findViewById(R.id.deleteuser).performClick();
		ok();
		until("the deletion", () -> list.getAdapter().getCount() == 1);
	}

	@Test
	public void theOwnerStaysListedWhenTheUsersRequestTimesOut() {
		ListView list = users(logIn("alarmuser", "pass1234", "20180001"));
		((ManagerUser) current.get()).handler.sendEmptyMessage(10);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("alarmuser", name(list, 0));
	}

	@Test
	public void aSubAccountMayNeitherDeleteNorAdd() {
		// The sub account uses its number as both name and password. It sees no delete layout, add
		// button or delete button on rows.
		final MainMenu menu = logIn("13911112222", "13911112222", "20180001");
		assertEquals(View.GONE, menu.findViewById(R.id.deletelayout).getVisibility());
		ListView list = users(menu);
		assertEquals(View.GONE, current.get().findViewById(R.id.adduser).getVisibility());
		assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.deleteuser).getVisibility());
	}

	@Test
	public void aDeletedSubAccountIsSentBackToLogin() throws Exception {
		final MainMenu menu = logIn("13911112222", "13911112222", "20180001");
		until("the state", () -> menu.myprogress == null);
		// The second frame follows the same login frame sent in the other test.
		phoneElsewhere("CGC010309alarmuser08pass12341\r\nCGC01161113911112222\r\n");
		go(Login.class);
		assertEquals("The current user was deleted", dialogText(R.id.diaview));
	}

	@Test
	public void aUserIsAdded() {
		users(logIn("alarmuser", "pass1234", "20180001"));
		click(current.get(), R.id.adduser);
		AddUser add = go(AddUser.class);
		type(add, R.id.editText1, "13500001111");
		click(add, R.id.adduser);
		assertEquals("User added", dialogText(R.id.diaview));
		ok();
		final ListView list = go(ManagerUser.class).findViewById(R.id.listview);
		// Back on ManagerUser, the list is fetched again and the new user appears third.
		until("the users", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		assertEquals("13500001111", name(list, 2));
	}

	@Test
	public void anExistingUserIsNotAddedTwice() {
		users(logIn("alarmuser", "pass1234", "20180001"));
		click(current.get(), R.id.adduser);
		AddUser add = go(AddUser.class);
		// This number is already the sub account, so adding it is refused.
		type(add, R.id.editText1, "13911112222");
		click(add, R.id.adduser);
		assertEquals("The user already exists", dialogText(R.id.diaview));
	}

	@Test
	public void passwordIsChanged() {
		ListView list = users(logIn("alarmuser", "pass1234", "20180001"));
		// The owner row's edit button opens ChangePassword.
		list.getAdapter().getView(0, null, list).findViewById(R.id.edituser).performClick();
		ChangePassword change = go(ChangePassword.class);
		type(change, R.id.textold, "pass1234");
		type(change, R.id.textnew, "newpass1");
		type(change, R.id.textnewagain, "newpass1");
		click(change, R.id.finish);
		assertEquals("Password changed", dialogText(R.id.diaview));
		ok();
		click(go(ManagerUser.class), R.id.back);
		click(go(MainMenu.class), R.id.back);
		go(Login.class);
		// logIn reaches MainMenu only if the new password is accepted.
		logIn("alarmuser", "newpass1", "20180001");
	}

	@Test
	public void wrongOldPasswordAndMismatchedNewOnesAreRefused() {
		ListView list = users(logIn("alarmuser", "pass1234", "20180001"));
		list.getAdapter().getView(0, null, list).findViewById(R.id.edituser).performClick();
		ChangePassword change = go(ChangePassword.class);
		type(change, R.id.textold, "pass9999");
		type(change, R.id.textnew, "newpass1");
		type(change, R.id.textnewagain, "newpass1");
		click(change, R.id.finish);
		assertEquals("Wrong old password", dialogText(R.id.diaview));
		ok();
		// The old password is now right, but textnew still holds "newpass1" while the repeat is
		// "newpass2".
		type(change, R.id.textold, "pass1234");
		type(change, R.id.textnewagain, "newpass2");
		click(change, R.id.finish);
		assertEquals("The new passwords do not match, enter them again", dialogText(R.id.diaview));
	}
}
