/*
 * End-to-end tests of the e5_wifi screens under Robolectric, run against a local E5Cloud server
 * and, for smart config, a SmartLinkModule. setUp stops any dialog timer left running, prepares
 * the activity host, starts the cloud and points E5GPRS_CG's cloud and AP addresses at it.
 * tearDown closes the network connection and stops both servers. Each test builds the next screen
 * from the intent the previous one started, clicks views, and waits with until for replies that
 * come back on other threads. Screens expose state through static fields (showTextTime, list,
 * pager), and the dialog and connection are static too, which is why each test resets them.
 */
package cn.meltazo.e5_wifi;

import static cn.meltazo.e5_gprs.E5Host.dialogMessage;
import static cn.meltazo.e5_gprs.E5Host.page;
import static cn.meltazo.e5_gprs.E5Host.started;
import static cn.meltazo.e5_gprs.E5Host.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.smartlinklib.SmartLinkManipulator;

import cn.meltazo.e5_gprs.E5GPRS_EditTimingActivity;
import cn.meltazo.e5_gprs.E5Host;
import cn.meltazo.e5_gprs.fragment.E5GPRS_HostFragment;
import cn.meltazo.e5_gprs.net.E5GPRS_Net;
import cn.meltazo.e5_gprs.pic.CropImageActivity;
import cn.meltazo.e5_gprs.sqlite.E5GPRS_PhotoTools;
import cn.meltazo.e5_gprs.util.E5GPRS_CG;
import cn.meltazo.e5_gprs.util.E5GPRS_GShare;
import cn.meltazo.e5_gprs.util.E5GPRS_MeltazoDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import standin.E5Cloud;
import standin.SmartLinkModule;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = E5Host.SandboxPm.class)
public class E5wifi_JobsTest {
	/**
	 * The device's MAC; it is stored as the device ID, and the cloud keeps its device under this
	 * key.
	 */
	static final String MAC = "ACCF23D4E5F6";
	E5Cloud cloud;
	/**
	 * Only the smart config test starts a module; tearDown stops it only when it is set.
	 */
	SmartLinkModule module;

	/**
	 * A progress dialog's timer left running by an earlier test would close this test's dialog and
	 * turn replies away (and the other way round).
	 */
	static void stopDialogTimer() {
		// Asks the timer to stop, interrupting it if it is running.
		if (E5GPRS_MeltazoDialog.showUploading.thread != null) E5GPRS_MeltazoDialog.showUploading.thread.cancel(true);
	}

	@Before
	public void setUp() throws Exception {
		// Runs before anything else, so a timer from the previous test cannot close a dialog
		// opened here.
		stopDialogTimer();
		E5Host.prepare();
		// Both port arguments are 0; the ports the cloud ends up on are read back from cloud.port
		// and cloud.apPort.
		cloud = E5Cloud.start(0, 0, MAC);
		// The cloud port and the AP address both lead to this cloud, so the cloud path and the AP
		// config path both reach cloud.devices.
		E5GPRS_CG.portApp = cloud.port;
		E5GPRS_CG.apIp = "127.0.0.1";
		E5GPRS_CG.apPort = cloud.apPort;
		E5GPRS_CG.outTime = 60000;
	}

	@After
	public void tearDown() {
		stopDialogTimer();
		// The connection is static, so closing it here keeps the next test from inheriting this
		// test's login.
		E5GPRS_Net.getColse();
		cloud.stop();
		if (module != null) module.stop();
	}

	static String className(Intent intent) {
		return intent.getComponent().getClassName();
	}

	/** Opens the welcome screen and returns the screen it routes to. */
	static Intent welcome() {
		// setup runs create, start and resume; the routing may happen later, so the test waits
		// until a start is queued.
		Activity welcome = Robolectric.buildActivity(E5wifi_WelcomeActivity.class).setup().get();
		until(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		// The welcome screen must finish itself, so it does not stay under the screen it routes
		// to.
		assertTrue(welcome.isFinishing());
		return shadowOf(welcome).getNextStartedActivity();
	}

	static E5wifi_LoginActivity openLogin() {
		Intent intent = welcome();
		assertEquals(E5wifi_LoginActivity.class.getName(), className(intent));
		return Robolectric.buildActivity(E5wifi_LoginActivity.class, intent).setup().get();
	}

	/**
	 * Reports wifi as the active, connected network, which the config screens check before sending
	 * anything.
	 */
	static void wifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
				true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
	}

	/** The phone as a smart or AP config left it: its app ID and the device stored, linked on the cloud. */
	E5wifi_MainActivity openMain() {
		// The context has to be set before the GShare and PhotoTools calls below use it.
		E5GPRS_CG.context = RuntimeEnvironment.getApplication();
		String app = "P12170800001";
		E5GPRS_GShare.setAppID(E5GPRS_CG.context, app);
		E5GPRS_GShare.setDeviceID(E5GPRS_CG.context, MAC);
		E5GPRS_PhotoTools.getInitPic();
		// The app ID and the "app MAC" link are registered on the cloud, so the main screen's
		// login and device queries succeed.
		cloud.apps.add(app);
		cloud.links.add(app + " " + MAC);
		Intent intent = welcome();
		assertEquals(E5wifi_MainActivity.class.getName(), className(intent));
		E5wifi_MainActivity main = Robolectric.buildActivity(E5wifi_MainActivity.class, intent).setup().get();
		// "07:30" showing on the host page means the main screen has logged in and loaded the next
		// timing from the cloud.
		until(() -> "07:30".equals(E5wifi_HostShowActivity.showTextTime.getText().toString()));
		return main;
	}

	@Test
	public void welcomeRoutesToLoginThenToMainOnceADeviceIsStored() {
		// With no device stored, welcome routes to login; once openMain stores one, the same
		// welcome routes to main.
		openLogin();
		E5wifi_MainActivity main = openMain();
		assertEquals(main.getString(R.string.kaiqi), E5wifi_HostShowActivity.showTextkaiguan.getText().toString());
		// The main screen copies the stored app ID and device ID into E5GPRS_CG.
		assertEquals("P12170800001", E5GPRS_CG.ID);
		assertEquals(MAC, E5GPRS_CG.deviceID);
	}

	@Test
	public void smartConfigSendsTheNetworkAndAddsTheDeviceThatAnswers() throws Exception {
		module = SmartLinkModule.start(0, MAC);
		// Sends the smart config packets to the local module's port.
		SmartLinkManipulator.port = module.port();
		E5wifi_LoginActivity login = openLogin();
		wifiConnected(login);
		((EditText) login.findViewById(R.id.loginEditWifi)).setText(" Home ");
		((EditText) login.findViewById(R.id.loginEditPass)).setText("secret");
		login.findViewById(R.id.loginBtnConfig).performClick();
		// The wait is 40 s because smart config alone waits 10 s.
		until(40000, () -> shadowOf(login).peekNextStartedActivity() != null); // smart config waits 10 s

		// " Home " arrives as "Home": the SSID is trimmed before sending, and the password is sent
		// unchanged.
		assertEquals("Home", module.ssid);
		assertEquals("secret", module.password);
		Intent main = shadowOf(login).getNextStartedActivity();
		assertEquals(E5wifi_MainActivity.class.getName(), className(main));
		// The main screen is opened with SendLogin 2.
		assertEquals(2, main.getIntExtra("SendLogin", 0));
		assertEquals(MAC, E5GPRS_GShare.getDeviceID(login));
		assertTrue(cloud.links.contains(E5GPRS_GShare.getAppID(login) + " " + MAC));
	}

	@Test
	public void smartConfigNeedsWifiAndFailsWhenNoModuleAnswers() throws Exception {
		E5wifi_LoginActivity login = openLogin();
		login.findViewById(R.id.loginBtnConfig).performClick();
		// Without wifi the config step stops at a dialog asking the user to connect the phone to a
		// router.
		assertEquals(login.getString(R.string.qingjiangshoujilianjieluyouqi), dialogMessage());

		// Nothing answers on port 9, and a 1 s timeout makes the failure quick; timeOut is static,
		// so finally puts 60000 back for later tests.
		SmartLinkManipulator.port = 9;
		SmartLinkManipulator.timeOut = 1000;
		try {
			wifiConnected(login);
			login.findViewById(R.id.loginBtnConfig).performClick();
			until(40000, () -> ShadowToast.getLatestToast() != null);
		} finally {
			SmartLinkManipulator.timeOut = 60000;
		}
		assertEquals(login.getString(R.string.peizhishibaiqingchongxinpeizhi), ShadowToast.getTextOfLatestToast());
		// A failed config stores no device and leaves the login screen open, so the user can try
		// again.
		assertNull(E5GPRS_GShare.getDeviceID(login));
		assertFalse(login.isFinishing());
	}

	@Test
	public void apConfigSendsTheNetworkToTheDeviceAndAddsTheMacItAnswers() {
		E5wifi_LoginActivity login = openLogin();
		login.findViewById(R.id.loginBtnAp).performClick();
		// The AP button finishes login and starts the directions screen; its back button leads
		// back to login.
		assertTrue(login.isFinishing());
		E5wifi_APDirectionsActivity directions = Robolectric.buildActivity(E5wifi_APDirectionsActivity.class, started()).setup().get();
		directions.findViewById(R.id.titleImageBackE5wifi).performClick();
		assertEquals(E5wifi_LoginActivity.class.getName(), className(started()));

		WifiManager wifi = (WifiManager) directions.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// Three networks: one with an empty SSID, "Home" on WPA2 and "Cafe" open.
		shadowOf(wifi).setScanResults(new java.util.ArrayList<>(Arrays.asList(
				ShadowScanResult.newInstance("", "00:11:22:33:44:77", "[WPA-PSK-TKIP][ESS]", -60, 2462),
				ShadowScanResult.newInstance("Home", "00:11:22:33:44:55", "[WPA2-PSK-CCMP][ESS]", -55, 2412),
				ShadowScanResult.newInstance("Cafe", "00:11:22:33:44:66", "[ESS]", -85, 2437))));
		directions.findViewById(R.id.apDirectionsBtnNext).performClick();
		E5wifi_NetListActivity list = Robolectric.buildActivity(E5wifi_NetListActivity.class, started()).setup().get();
		// The list is filled once the loading dialog closes.
		until(() -> !E5GPRS_MeltazoDialog.showUploading.boolTishi);
		ListView networks = list.findViewById(R.id.net_list_listView);
		// Only two rows: the empty-SSID network is left out, and row 1 is Cafe.
		assertEquals(2, networks.getAdapter().getCount());
		networks.getAdapter().getView(1, null, networks).findViewById(R.id.adapter_netlist_linear).performClick();
		Intent picked = started();
		assertEquals("the hidden network's security is skipped with it", "[ESS]", picked.getStringExtra("safe"));

		E5wifi_NetActivity net = Robolectric.buildActivity(E5wifi_NetActivity.class, picked).setup().get();
		TextView ssid = net.findViewById(R.id.netTextWifi);
		assertEquals("Cafe", ssid.getText().toString());
		ListView scanned = net.findViewById(R.id.netListView);
		// The selector button shows the scanned list, so another network can be picked on this
		// screen.
		net.findViewById(R.id.netImageSelect).performClick();
		assertEquals(View.VISIBLE, scanned.getVisibility());
		View cafe = scanned.getAdapter().getView(1, null, scanned);
		assertEquals("an open network has no lock", View.GONE, cafe.findViewById(R.id.adapter_wifiname_lock).getVisibility());
		cafe.findViewById(R.id.adapter_wifiname_linear).performClick();
		assertEquals("Cafe", ssid.getText().toString());
		// Row 0 picks Home, the WPA2 network, and replaces Cafe.
		scanned.getAdapter().getView(0, null, scanned).findViewById(R.id.adapter_wifiname_linear).performClick();
		((EditText) net.findViewById(R.id.netEditPass)).setText("secret");
		net.findViewById(R.id.netBtnConfig).performClick();
		E5Cloud.Device socket = cloud.devices.get(MAC);
		// The config line goes to the AP address, which is the cloud's device; the wait ends once
		// the device has stored the password.
		until(() -> "secret".equals(socket.password));
		assertEquals("Home", socket.ssid);
		// "[WPA2-PSK-CCMP]" in Home's scan result ends up as "WPA2PSK#AES" in the command, after
		// the SSID and password.
		assertEquals("CS#Home#secret#WPA2PSK#AES#\r\n", org.robolectric.util.ReflectionHelpers.getField(net, "data"));

		// Moves the main looper's clock ahead 25 s, so the delayed steps after sending run before
		// wifi is reported back.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
		wifiConnected(net);
		// The connectivity broadcast is what makes the screen go on: it then stores the MAC, links
		// it on the cloud and opens main.
		net.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		until(() -> shadowOf(net).peekNextStartedActivity() != null);
		Intent main = shadowOf(net).getNextStartedActivity();
		assertEquals(E5wifi_MainActivity.class.getName(), className(main));
		assertEquals(MAC, E5GPRS_GShare.getDeviceID(net));
		assertTrue(cloud.links.contains(E5GPRS_CG.ID + " " + MAC));
	}

	@Test
	public void apConfigScreensGoBackToTheDirectionsAndTheNetworkScreenForgetsTheDevice() {
		// Built without an intent.
		E5wifi_NetListActivity list = Robolectric.buildActivity(E5wifi_NetListActivity.class).setup().get();
		until(() -> !E5GPRS_MeltazoDialog.showUploading.boolTishi);
		list.findViewById(R.id.titleImageBackE5wifi).performClick();
		assertEquals(E5wifi_APDirectionsActivity.class.getName(), className(started()));

		// A stored device lets the test see that the back key on the network screen clears it.
		E5GPRS_GShare.setDeviceID(list, MAC);
		Intent picked = new Intent().putExtra("name", "Cafe").putExtra("safe", "[ESS]");
		E5wifi_NetActivity net = Robolectric.buildActivity(E5wifi_NetActivity.class, picked).setup().get();
		// Back on the network screen returns to the directions, finishes the screen and forgets
		// the device.
		net.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
		assertEquals(E5wifi_APDirectionsActivity.class.getName(), className(started()));
		assertTrue(net.isFinishing());
		assertNull(E5GPRS_GShare.getDeviceID(net));
	}

	@Test
	public void hostPageSwitchesRefreshesAndEditsTheNextTiming() {
		E5wifi_MainActivity main = openMain();
		E5Cloud.Device socket = cloud.devices.get(MAC);
		E5wifi_HostShowActivity.showImageONOFF.performClick();
		// The wait also requires the progress dialog to be gone, so the next click is not blocked
		// by it.
		until(() -> "1".equals(socket.onoff) && !E5GPRS_MeltazoDialog.showUploading.boolTishi);

		socket.online = false;
		// With the device offline, the cloud's failure shows the "not online" dialog and the
		// switch state returns to "1".
		E5wifi_HostShowActivity.showImageONOFF.performClick();
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(main.getString(R.string.shebeibuzaixian), dialogMessage());
		assertEquals("flipped back after the failure", "1", E5wifi_HostShowActivity.nextTimingSwitch.getOnoff());

		socket.online = true;
		socket.onoff = "0";
		// Refresh reloads the state from the cloud, which now reports "0".
		page(main, E5wifi_HostShowActivity.class).findViewById(R.id.showImageFresh).performClick();
		until(() -> "0".equals(E5wifi_HostShowActivity.nextTimingSwitch.getOnoff()));

		E5wifi_HostShowActivity.showTextTime.performClick();
		E5GPRS_EditTimingActivity editor = Robolectric.buildActivity(E5GPRS_EditTimingActivity.class, started()).setup().get();
		((android.widget.TimePicker) editor.findViewById(cn.meltazo.e5_gprs.R.id.editTimePicker)).setHour(6);
		editor.findViewById(cn.meltazo.e5_gprs.R.id.titleTextSave).performClick();
		until(() -> shadowOf(editor).peekNextStartedActivity() != null);
		Intent back = shadowOf(editor).getNextStartedActivity();
		assertEquals(E5wifi_MainActivity.class.getName(), className(back));
		assertEquals(0, back.getIntExtra("num", -1));
		// Saving returns to main with num 0 and stores "0630" inside the first timing: hour 6,
		// minute 30.
		assertEquals("1111111110630N", socket.timings[0]);
	}

	@Test
	public void childrenNamedPhotographedFromTheGallerySwitchedWithOnlineState() throws Exception {
		E5wifi_MainActivity main = openMain();
		E5Cloud.Device socket = cloud.devices.get(MAC);
		// Page 1 of the host pager is the children list; it is filled once all 15 children have
		// loaded.
		E5GPRS_HostFragment.pager.setCurrentItem(1);
		until(() -> E5wifi_HostListActivity.listChild.size() == 15);
		assertEquals(View.GONE, E5wifi_HostListActivity.list.get(0).itemChildLinearVisible.getVisibility());
		// Child 12 is reported offline by the cloud, so its cover is shown; child 0 is online and
		// has none.
		assertEquals("offline child", View.VISIBLE, E5wifi_HostListActivity.list.get(12).itemChildLinearVisible.getVisibility());

		ViewGroup rows = page(main, E5wifi_HostListActivity.class).findViewById(R.id.listLinearZong);
		((EditText) rows.getChildAt(2).findViewById(R.id.itemEditName)).setText("Fan");
		// The name is written to slot "2" as it is typed, without a save step.
		assertEquals("Fan", E5GPRS_PhotoTools.getPic("2").getName());

		E5wifi_HostListActivity.list.get(2).slip.performClick();
		// Tapping the switch sends the change to the cloud, which stores "1" for child 2.
		until(() -> "1".equals(socket.childOnoff[2]));

		E5wifi_HostListActivity.list.get(2).image.performClick();
		assertEquals(View.VISIBLE, E5wifi_HostListActivity.list.get(2).itemLinearPhoto.getVisibility());
		E5wifi_HostListActivity.list.get(2).itemImagePhoto.performClick();
		Intent pick = started();
		// The photo button opens the gallery with ACTION_PICK.
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri album = Uri.parse("content://pictures.example/7");
		// A cursor with the DATA column and no rows stands for a picture the gallery cannot find.
		RoboCursor none = new RoboCursor();
		none.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
		shadowOf(page(main, E5wifi_HostListActivity.class).getContentResolver()).setCursor(album, none);
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(album));
		assertEquals(main.getString(R.string.weizhaodaotupian), ShadowToast.getTextOfLatestToast());
		assertTrue(none.getCloseWasCalled());
		// When nothing is found, a toast is shown, the cursor is closed and no crop screen is
		// started.
		assertNull("no crop without a picture", started());
		File picture = new File(main.getCacheDir(), "fan.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// A real PNG file URI carries a path, so the crop screen is started with it.
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent crop = started();
		assertEquals(picture.getPath(), crop.getStringExtra("path"));
		CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
		cropper.findViewById(cn.meltazo.e5_gprs.R.id.cropOk).performClick();
		// The crop result is handed back to main, which stores the cropped image in slot "2",
		// hides the photo row and keeps the name.
		shadowOf(main).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
		byte[] photo = E5GPRS_PhotoTools.getPic("2").getPhoto();
		assertTrue(BitmapFactory.decodeByteArray(photo, 0, photo.length).getWidth() > 0);
		assertEquals(View.GONE, E5wifi_HostListActivity.list.get(2).itemLinearPhoto.getVisibility());
		assertEquals("Fan", E5GPRS_PhotoTools.getPic("2").getName());

		socket.childOnline[3] = false;
		E5wifi_HostListActivity.list.get(3).slip.performClick();
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// An offline child's switch is turned back off after the failure dialog.
		assertFalse("flipped back after the failure", E5wifi_HostListActivity.list.get(3).slip.getCheck());
	}

	@Test
	public void timingsListedAndEdited() {
		E5wifi_MainActivity main = openMain();
		main.findViewById(R.id.text2).performClick();
		ViewGroup rows = main.findViewById(cn.meltazo.e5_gprs.R.id.timingLinear);
		// Tab text2 shows the timings; six rows mean they have all loaded.
		until(() -> rows.getChildCount() == 6);
		rows.getChildAt(2).performClick();
		E5GPRS_EditTimingActivity editor = Robolectric.buildActivity(E5GPRS_EditTimingActivity.class, started()).setup().get();
		editor.findViewById(cn.meltazo.e5_gprs.R.id.editSlipOnoff).performClick();
		((android.widget.CheckBox) editor.findViewById(cn.meltazo.e5_gprs.R.id.editWeek1)).setChecked(true);
		// Saving the edit of row 2 returns to main with num 1 and changes timings[2] on the cloud.
		editor.findViewById(cn.meltazo.e5_gprs.R.id.titleTextSave).performClick();
		until(() -> shadowOf(editor).peekNextStartedActivity() != null);
		Intent back = shadowOf(editor).getNextStartedActivity();
		assertEquals(E5wifi_MainActivity.class.getName(), className(back));
		assertEquals(1, back.getIntExtra("num", -1));
		assertEquals("3110000001200F", cloud.devices.get(MAC).timings[2]);
	}

	@Test
	public void moreOpensHelpTheUserGuideAndFeedbackByMail() {
		E5wifi_MainActivity main = openMain();
		// Tab text3 holds the help, guide and feedback items.
		main.findViewById(R.id.text3).performClick();
		main.findViewById(R.id.moreLinearHelp).performClick();
		E5wifi_HelpActivity help = Robolectric.buildActivity(E5wifi_HelpActivity.class, started()).setup().get();
		help.findViewById(R.id.helpLinear3).performClick();
		Intent view = started();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// Help item 3 opens a view intent whose URI fragment is "m3".
		assertEquals("m3", view.getData().getFragment());

		main.findViewById(R.id.moreLinearHelp1).performClick();
		E5wifi_HelpActivity1 guide = Robolectric.buildActivity(E5wifi_HelpActivity1.class, started()).setup().get();
		assertEquals("file:///android_asset/en.html", shadowOf((WebView) guide.findViewById(R.id.help1WebView)).getLastLoadedUrl());

		main.findViewById(R.id.moreLinearFeedback).performClick();
		E5wifi_FeedbackActivity feedback = Robolectric.buildActivity(E5wifi_FeedbackActivity.class, started()).setup().get();
		feedback.findViewById(R.id.titleTextSaveE5wifi).performClick();
		// An empty text only shows a dialog and starts nothing.
		assertEquals(feedback.getString(R.string.qingshurunindefankuiyijian), dialogMessage());
		assertNull(shadowOf(feedback).peekNextStartedActivity());
		((EditText) feedback.findViewById(R.id.feedbackEdit)).setText("Works well");
		feedback.findViewById(R.id.titleTextSaveE5wifi).performClick();
		// The started intent carries the mail intent in EXTRA_INTENT, as a chooser does.
		Intent mail = shadowOf(feedback).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("Works well", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void reconfigureDeletesTheDeviceExitAndBackToB11() {
		E5wifi_MainActivity main = openMain();
		main.findViewById(R.id.text2).performClick();
		ViewGroup timings = main.findViewById(cn.meltazo.e5_gprs.R.id.timingLinear);
		// The timing list is allowed to finish loading before reconfigure is used.
		until(() -> timings.getChildCount() == 6);
		main.findViewById(R.id.text6).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		until(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals(E5wifi_LoginActivity.class.getName(), className(shadowOf(main).getNextStartedActivity()));
		assertTrue(main.isFinishing());
		assertNull(E5GPRS_GShare.getDeviceID(main));
		assertTrue(cloud.links.isEmpty());

		// A new main is needed because the old one finished; text4 exits it.
		E5wifi_MainActivity again = openMain();
		again.findViewById(R.id.text4).performClick();
		assertTrue(again.isFinishing());
		// A main built with no intent still shows back_b11_tv, which finishes it.
		E5wifi_MainActivity third = Robolectric.buildActivity(E5wifi_MainActivity.class).setup().get();
		third.findViewById(R.id.back_b11_tv).performClick();
		assertTrue(third.isFinishing());
	}
}
