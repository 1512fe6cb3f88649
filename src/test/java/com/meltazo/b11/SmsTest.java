/*
 * Tests the SMS side of the launcher. The host-number list lets the user add, list and pick a
 * number, and the SMS menu turns each command button into an SMS-compose intent. The host number
 * is kept under "name" in the "filename" preferences, and the menu keeps its arm and stay icon
 * state across new instances. hostNumberIsAddedListedAndPicked goes through home via HomeTest.home
 * and the shared next helper; the menu test seeds the preferences and DBHelper directly.
 */
package com.meltazo.b11;

import static com.meltazo.b11.PassLockTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** S1 host list, add and pick; S2 the SMS menu's commands and its kept state icons. */
@RunWith(RobolectricTestRunner.class)
public class SmsTest {
	static final String NUMBER = "5551234";

	/**
	 * Returns the resource id the view's background drawable was created from, so icon state can
	 * be compared with R.drawable constants.
	 */
	static int icon(SmsMainMenu menu, int id) {
		return shadowOf(menu.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void hostNumberIsAddedListedAndPicked() throws Exception {
		MainActivity home = HomeTest.home();
		home.findViewById(R.id.loadsms).performClick();
		SmsManagerUser hosts = next(home, SmsManagerUser.class);
		assertEquals(0, ((ListView) hosts.findViewById(R.id.smslist)).getCount());
		hosts.findViewById(R.id.smsadd).performClick();
		SmsAddUser add = next(hosts, SmsAddUser.class);
		add.findViewById(R.id.adduser).performClick();
		// Adding with an empty number field starts nothing.
		assertNull(shadowOf(add).getNextStartedActivity());
		((EditText) add.findViewById(R.id.editText1)).setText(NUMBER);
		add.findViewById(R.id.adduser).performClick();
		hosts = next(add, SmsManagerUser.class);
		ListView list = (ListView) hosts.findViewById(R.id.smslist);
		assertEquals(1, list.getCount());
		assertEquals(NUMBER, list.getItemAtPosition(0));
		list.performItemClick(null, 0, 0);
		// Picking a list row stores the number under "name" in the "filename" preferences, then
		// opens the SMS menu.
		assertEquals(NUMBER, hosts.getSharedPreferences("filename", Context.MODE_PRIVATE).getString("name", ""));
		next(hosts, SmsMainMenu.class);
	}

	@Test
	public void menuCommandsOpenTheComposerAndTheStateIsKept() {
		Context app = RuntimeEnvironment.getApplication();
		// Seeds the preferences and the hostnumber table as the add-and-pick flow would, so the
		// menu has a host number without going through home.
		app.getSharedPreferences("filename", Context.MODE_PRIVATE).edit().putString("name", NUMBER).commit();
		new DBHelper(app).insert("hostnumber", NUMBER);
		SmsMainMenu menu = Robolectric.setupActivity(SmsMainMenu.class);
		int[] buttons = { R.id.arm, R.id.disarm, R.id.leavemess, R.id.monitor, R.id.query, R.id.athome };
		// bodies is parallel to buttons: arm sends "1", disarm "0", leavemess "4", monitor "3",
		// query "18" and athome "2".
		String[] bodies = { "1", "0", "4", "3", "18", "2" };
		for (int i = 0; i < buttons.length; i++) {
			menu.findViewById(buttons[i]).performClick();
			Intent sms = shadowOf(menu).getNextStartedActivity();
			assertEquals(Intent.ACTION_SENDTO, sms.getAction());
			assertEquals("smsto:" + NUMBER, sms.getDataString());
			assertEquals(bodies[i], sms.getStringExtra("sms_body"));
		}
		assertEquals(R.drawable.mainiconstayon, icon(menu, R.id.athome));
		// A new menu instance still shows the stay-on icon and the unlock icon, so the state
		// outlives the activity.
		menu = Robolectric.setupActivity(SmsMainMenu.class);
		assertEquals(R.drawable.mainiconstayon, icon(menu, R.id.athome));
		assertEquals(R.drawable.mainiconunlock, icon(menu, R.id.disarm));
		// Arming switches the arm icon to lock-on and the stay icon back to off, again read on a
		// new instance.
		menu.findViewById(R.id.arm).performClick();
		menu = Robolectric.setupActivity(SmsMainMenu.class);
		assertEquals(R.drawable.mainiconlockon, icon(menu, R.id.arm));
		assertEquals(R.drawable.mainiconstay, icon(menu, R.id.athome));
	}

	@Test
	public void hostListLeftAndReopenedAsksForTheCode() {
		UnitSuo.setJizhumima(RuntimeEnvironment.getApplication(), "1234");
		org.robolectric.android.controller.ActivityController<SmsManagerUser> hosts =
				Robolectric.buildActivity(SmsManagerUser.class).setup();
		// With a code stored, restarting the host list finishes it. The intent it starts carries
		// choose=SmsManagerUser.
		hosts.pause().stop().restart();
		assertTrue(hosts.get().isFinishing());
		assertEquals("SmsManagerUser", shadowOf(hosts.get()).getNextStartedActivity().getStringExtra("choose"));
	}
}
