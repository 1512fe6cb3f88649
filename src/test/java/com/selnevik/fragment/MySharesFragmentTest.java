package com.selnevik.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.meltazo.ip116plus.R;
import com.selnevik.NativeAgent;
import com.selnevik.SystemUtility;
import com.selnevik.activity.LoginActivity;
import com.selnevik.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Ip116PlusCloud;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MySharesFragmentTest {
	private Ip116PlusCloud cloud;
	/**
	 * Null until openMyShares runs, so tearDown destroys the activity only when one was built.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		cloud = Ip116PlusCloud.start(0);
		SystemUtility.SERVER = "http://localhost:" + cloud.port();
	}

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		cloud.stop();
	}

	/** Runs the main looper until done holds, for at most 5 s. */
	public static void awaitTrue(java.util.function.BooleanSupplier done) throws InterruptedException {
		// 200 rounds of 25 ms give the 5 s limit. Each round idles the main looper so callbacks
		// posted to it run. The final assert fails if done still does not hold.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** Logs in, opens the main screen and its menu's "My share", waits for the share list. */
	private void openMyShares(String email, String password) throws InterruptedException {
		final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.login_email)).setText(email);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
		awaitTrue(login::isFinishing);
		// MainActivity is built from the intent the finished login started, keeping its extras.
		controller = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
		main = controller.get();
		// The left title button opens the menu, and left_my_share opens MySharesFragment in
		// content_frame.
		main.findViewById(R.id.ip116s_title_left_imgb).performClick();
		main.findViewById(R.id.left_my_share).performClick();
		// The list counts as loaded once MySharesFragment is current and its progress bar is GONE.
		awaitTrue(() -> current() instanceof MySharesFragment
				&& main.findViewById(R.id.aw1_share_pbar).getVisibility() == View.GONE);
	}

	private Fragment current() {
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private ListAdapter users() {
		return ((ListView) main.findViewById(R.id.user_share_lv)).getAdapter();
	}

	/**
	 * Builds a new row view each call, with no view to reuse, so clicks on a returned row change
	 * only that view.
	 */
	private View row(int position) {
		return users().getView(position, null, (ListView) main.findViewById(R.id.user_share_lv));
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Joins the user_name text of every item in the row's device list with spaces, trimmed. An
	 * empty list gives "", and Garden and Door give "Garden Door".
	 */
	private static String devices(View row) {
		ListView lv = (ListView) row.findViewById(R.id.devItme_list);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			s.append(text(lv.getAdapter().getView(i, null, lv), R.id.user_name)).append(' ');
		}
		return s.toString().trim();
	}

	/** Users from the share list with their pictures and IP116 devices in admin and user tabs; tap and add open add-friend; sharing shows the friend. */
	@Test
	public void mySharesListsUsersAndSharesWithAFriend() throws Exception {
		openMyShares("owner@example.com", "owner123");
		assertEquals(1, users().getCount());
		// Waits until the friend's picture URI is cached before building the row, so the row can
		// show the picture.
		awaitTrue(() -> NativeAgent.getCache().getAccountImageURI("friend@example.com") != null);
		View row = row(0);
		BitmapDrawable head = (BitmapDrawable) ((ImageView) row.findViewById(R.id.profile_image)).getDrawable();
		assertEquals(BitmapFactory.decodeFile("stubs/standin/ip116plus_head.png").getPixel(0, 0), head.getBitmap().getPixel(0, 0));
		assertEquals("friend@example.com", text(row, R.id.user_email));
		assertEquals("Friend", text(row, R.id.user_name));
		// The row first lists Garden. Tapping llUserLine switches the same row view to Door.
		assertEquals("Garden", devices(row));
		row.findViewById(R.id.llUserLine).performClick();
		assertEquals("Door", devices(row));

		// The access icon opens AddFriendFragment with the row's email filled in and the field
		// disabled.
		row.findViewById(R.id.access_icon_name_ly).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(current() instanceof AddFriendFragment);
		EditText friend = (EditText) main.findViewById(R.id.add_friend_email);
		assertEquals("friend@example.com", friend.getText().toString());
		assertFalse(friend.isEnabled());
		main.onBackPressed();
		// Back returns to the share list, which again holds one user.
		awaitTrue(() -> current() instanceof MySharesFragment && users().getCount() == 1);

		main.findViewById(R.id.ip116s_title_right_imgb).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(current() instanceof AddFriendFragment);
		((EditText) main.findViewById(R.id.add_friend_email)).setText("viewer@example.com");
		ListView mine = (ListView) main.findViewById(R.id.add_friend_dev_lv);
		// The owner has three devices to offer; the second is picked.
		assertEquals(3, mine.getAdapter().getCount());
		mine.performItemClick(null, 1, 1);
		main.findViewById(R.id.add_friend_share_btn).performClick();
		awaitTrue(() -> current() instanceof MySharesFragment && users().getCount() == 2);
		View viewer = row(1);
		assertEquals("viewer@example.com", text(viewer, R.id.user_email));
		// The new viewer row lists nothing at first and Door after tapping llUserLine, the device
		// just shared.
		assertEquals("", devices(viewer));
		viewer.findViewById(R.id.llUserLine).performClick();
		assertEquals("Door", devices(viewer));

		main.findViewById(R.id.ip116s_title_left_imgb).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The left button here leaves My share: content_frame holds no fragment, and the title
		// shows the app name again.
		assertNull(current());
		assertEquals(main.getString(R.string.ip116plus_name), text(main.getWindow().getDecorView(), R.id.ip116s_title_center_tv));
	}

	/** A device held with auth 0 is offered and shared on: friend@example.com shares Garden with viewer@example.com. */
	@Test
	public void adminShareIsSharedOnWithAFriend() throws Exception {
		openMyShares("friend@example.com", "friend123");
		main.findViewById(R.id.ip116s_title_right_imgb).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) main.findViewById(R.id.add_friend_email)).setText("viewer@example.com");
		ListView mine = (ListView) main.findViewById(R.id.add_friend_dev_lv);
		// The friend is offered only Garden, the device the friend holds with auth 0.
		assertEquals(1, mine.getAdapter().getCount());
		mine.performItemClick(null, 0, 0);
		main.findViewById(R.id.add_friend_share_btn).performClick();
		awaitTrue(() -> current() instanceof MySharesFragment && users().getCount() == 1);
		View viewer = row(0);
		assertEquals("viewer@example.com", text(viewer, R.id.user_email));
		viewer.findViewById(R.id.llUserLine).performClick();
		assertEquals("Garden", devices(viewer));
	}

	/** With no device of my own, the add button shows the tips instead of the add-friend screen. */
	@Test
	public void noAdminDeviceShowsTipsAndEmptyList() throws Exception {
		openMyShares("alarm@example.com", "alarm123");
		// This account has no device of its own, so the no-share view shows in place of the list.
		// The add button then opens a tips dialog, and MySharesFragment stays current.
		assertEquals(View.VISIBLE, main.findViewById(R.id.ip116_no_share).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.user_share_lv).getVisibility());
		main.findViewById(R.id.ip116s_title_right_imgb).performClick();
		Dialog tips = ShadowDialog.getLatestDialog();
		assertNotNull(tips);
		assertEquals(main.getString(R.string.ip116_share_no_device), text(tips.getWindow().getDecorView(), R.id.tips_tv));
		assertTrue(current() instanceof MySharesFragment);
	}

	/** Sharing needs a picked device, and a friend the cloud refuses leaves the add-friend screen open. */
	@Test
	public void refusedShareStaysOnAddFriend() throws Exception {
		openMyShares("owner@example.com", "owner123");
		main.findViewById(R.id.ip116s_title_right_imgb).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) main.findViewById(R.id.add_friend_email)).setText("nobody@example.com");
		// Sharing with no device picked only shows the pick toast.
		main.findViewById(R.id.add_friend_share_btn).performClick();
		assertEquals(main.getString(R.string.selnevik_share_pick), ShadowToast.getTextOfLatestToast());

		((ListView) main.findViewById(R.id.add_friend_dev_lv)).performItemClick(null, 0, 0);
		main.findViewById(R.id.add_friend_share_btn).performClick();
		awaitTrue(() -> main.getString(R.string.selnevik_share_failed).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(current() instanceof AddFriendFragment);
	}
}
