/*
 * Drives the E5 GPRS screens end to end under Robolectric against an E5Cloud started on this
 * machine with the one device MAC. setUp points E5GPRS_CG's static addresses at that cloud, and
 * most tests reach the main screen through openMain, which goes welcome, login, add device, main.
 * Each screen is built from the intent the screen before it started. Assertions then check both
 * the views and the cloud's recorded devices, links and timings, so each UI action is shown to
 * reach the device and come back.
 */
package cn.meltazo.e5_gprs;

import static cn.meltazo.e5_gprs.E5Host.dialogMessage;
import static cn.meltazo.e5_gprs.E5Host.page;
import static cn.meltazo.e5_gprs.E5Host.started;
import static cn.meltazo.e5_gprs.E5Host.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import cn.meltazo.e5_gprs.fragment.E5GPRS_HostFragment;
import cn.meltazo.e5_gprs.net.E5GPRS_Net;
import cn.meltazo.e5_gprs.pic.CropImageActivity;
import cn.meltazo.e5_gprs.qrcode.E5GPRS_CaptureActivity;
import cn.meltazo.e5_gprs.sqlite.E5GPRS_PhotoTools;
import cn.meltazo.e5_gprs.util.E5GPRS_CG;
import cn.meltazo.e5_gprs.util.E5GPRS_GShare;
import cn.meltazo.e5_gprs.util.E5GPRS_MeltazoDialog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.util.ReflectionHelpers;
import standin.E5Cloud;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = E5Host.SandboxPm.class)
public class E5GPRS_JobsTest {
	/**
	 * A 12-character device ID; the refusal test appends two characters to it to get 14.
	 */
	static final String MAC = "ACCF23A1B2C3";
	E5Cloud cloud;

	@Before
	public void setUp() throws Exception {
		E5Host.prepare();
		// Each test gets a fresh cloud holding the device MAC. Its ports are copied into E5GPRS_CG
		// below because the screens connect through those static fields.
		cloud = E5Cloud.start(0, 0, MAC);
		E5GPRS_CG.portApp = cloud.port;
		E5GPRS_CG.apIp = "127.0.0.1";
		E5GPRS_CG.apPort = cloud.apPort;
		// These static fields outlive a test, so they are set again before each one.
		E5GPRS_CG.outTime = 60000;
	}

	@After
	public void tearDown() {
		// E5GPRS_Net.getColse is called before the cloud stops, and stopping the cloud lets each
		// setUp start its own.
		E5GPRS_Net.getColse();
		cloud.stop();
	}

	static Intent next(Activity a) {
		// getNextStartedActivity takes the intent off the queue, unlike peekNextStartedActivity.
		// The waits peek, so the intent is still there for this call to take.
		return shadowOf(a).getNextStartedActivity();
	}

	E5GPRS_LoginActivity openLogin() {
		E5GPRS_WelcomeActivity welcome = Robolectric.buildActivity(E5GPRS_WelcomeActivity.class).setup().get();
		// On a first run the welcome screen moves on to login by itself, and the test waits for
		// that intent before taking it.
		until(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		Intent intent = next(welcome);
		assertEquals(E5GPRS_LoginActivity.class.getName(), intent.getComponent().getClassName());
		// Welcome finishes itself, so Back from the login screen does not return to it.
		assertTrue(welcome.isFinishing());
		return Robolectric.buildActivity(E5GPRS_LoginActivity.class, intent).setup().get();
	}

	/** Types the ID, presses "add device" and waits for the main screen's intent. */
	Intent addDevice(E5GPRS_LoginActivity login, String id) {
		((EditText) login.findViewById(R.id.loginEdit)).setText(id);
		login.findViewById(R.id.loginBtnConfig).performClick();
		until(() -> shadowOf(login).peekNextStartedActivity() != null);
		return next(login);
	}

	@Test
	public void addDeviceByIdAfterFourteenCharsRefused() {
		E5GPRS_LoginActivity login = openLogin();
		((EditText) login.findViewById(R.id.loginEdit)).setText(MAC + "00");
		login.findViewById(R.id.loginBtnConfig).performClick();
		assertEquals(login.getString(R.string.shebeiidchangduwei12wei),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(E5GPRS_GShare.getDeviceID(login));

		// The 12-character ID is accepted: main opens with SendLogin 2, the cloud records a link
		// of this app's ID to the device, and the ID is saved.
		Intent main = addDevice(login, MAC);
		assertEquals(E5GPRS_MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(2, main.getIntExtra("SendLogin", 0));
		String app = E5GPRS_GShare.getAppID(login);
		assertTrue(cloud.links.contains(app + " " + MAC));
		assertEquals(MAC, E5GPRS_GShare.getDeviceID(login));
	}

	@Test
	public void addDeviceByScannedQrCode() throws Exception {
		E5GPRS_LoginActivity login = openLogin();
		login.findViewById(R.id.loginImage).performClick();
		Intent scan = next(login);
		E5GPRS_CaptureActivity capture = Robolectric.buildActivity(E5GPRS_CaptureActivity.class, scan).setup().get();
		SurfaceView surface = capture.findViewById(R.id.captureSurface);
		SurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
		// The permission is granted and surfaceCreated is fired by hand so the capture screen
		// holds a camera, which is then read back through its camera field.
		shadowOf(capture.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) c.surfaceCreated(holder);
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The frame is sized for a 4:2:0 YUV preview: width*height luminance bytes plus half as
		// many again for colour. For example, a 640x480 preview gives 307200 + 153600 = 460800
		// bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// All-zero luminance is a uniformly dark frame with no code in it, so the screen must stay
		// open.
		shadowOf(camera).invokePreviewCallback(frame);
		assertFalse("an empty frame holds no code", capture.isFinishing());

		BitMatrix qr = new QRCodeWriter().encode(MAC, BarcodeFormat.QR_CODE, 200, 200);
		// The luminance plane is painted white, then the code's dark modules are drawn as 0 at a
		// 20-pixel offset, which leaves a white margin around the 200x200 code.
		Arrays.fill(frame, 0, size.width * size.height, (byte) 255);
		for (int y = 0; y < 200; y++)
			for (int x = 0; x < 200; x++)
				if (qr.get(x, y)) frame[(y + 20) * size.width + x + 20] = 0;
		shadowOf(camera).invokePreviewCallback(frame);
		// A decoded code finishes the capture screen. Its result, fed back to login, must put the
		// scanned ID in the field.
		assertTrue(capture.isFinishing());
		shadowOf(login).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		assertEquals(MAC, ((EditText) login.findViewById(R.id.loginEdit)).getText().toString());

		Intent main = addDevice(login, MAC);
		assertEquals(E5GPRS_MainActivity.class.getName(), main.getComponent().getClassName());
	}

	/** Adds the device from the login screen and opens the main screen on its host page. */
	E5GPRS_MainActivity openMain() {
		Intent intent = addDevice(openLogin(), MAC);
		E5GPRS_MainActivity main = Robolectric.buildActivity(E5GPRS_MainActivity.class, intent).setup().get();
		// openMain returns only once the host page shows 07:30, so every test starts from a page
		// already filled from the cloud.
		until(() -> "07:30".equals(E5GPRS_HostShowActivity.showTextTime.getText().toString()));
		return main;
	}

	@Test
	public void hostPageSwitchRefreshAndNextTimingEdit() {
		E5GPRS_MainActivity main = openMain();
		E5Cloud.Device socket = cloud.devices.get(MAC);
		assertEquals(main.getString(R.string.kaiqi), E5GPRS_HostShowActivity.showTextkaiguan.getText().toString());
		assertTrue(E5GPRS_HostShowActivity.showTextTime.isEnabled());

		// The first tap must switch the socket on in the cloud. The wait also needs
		// showUploading.boolTishi to clear before the next tap is made.
		E5GPRS_HostShowActivity.showImageONOFF.performClick();
		until(() -> "1".equals(socket.onoff) && !E5GPRS_MeltazoDialog.showUploading.boolTishi);
		// With the socket offline, the second tap fails with a dialog and the switch reads "1"
		// again.
		socket.online = false;
		E5GPRS_HostShowActivity.showImageONOFF.performClick();
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(main.getString(R.string.shebeibuzaixian), dialogMessage());
		assertEquals("flipped back after the failure", "1", E5GPRS_HostShowActivity.nextTimingSwitch.getOnoff());

		// The socket is changed only on the cloud's side, so only the refresh button can bring "0"
		// to the page.
		socket.online = true;
		socket.onoff = "0";
		page(main, E5GPRS_HostShowActivity.class).findViewById(R.id.showImageFresh).performClick();
		until(() -> "0".equals(E5GPRS_HostShowActivity.nextTimingSwitch.getOnoff()));

		// Tapping the time opens the timing editor for the next timing.
		E5GPRS_HostShowActivity.showTextTime.performClick();
		Intent edit = started();
		assertEquals(E5GPRS_EditTimingActivity.class.getName(), edit.getComponent().getClassName());
		E5GPRS_EditTimingActivity editor = Robolectric.buildActivity(E5GPRS_EditTimingActivity.class, edit).setup().get();
		((TimePicker) editor.findViewById(R.id.editTimePicker)).setHour(8);
		((CheckBox) editor.findViewById(R.id.editWeek7)).setChecked(false);
		editor.findViewById(R.id.titleTextSave).performClick();
		until(() -> shadowOf(editor).peekNextStartedActivity() != null);
		Intent back = next(editor);
		assertEquals(E5GPRS_MainActivity.class.getName(), back.getComponent().getClassName());
		// The editor returns to main with num 0, the edited timing's index, and with SendLogin 2.
		assertEquals(0, back.getIntExtra("num", -1));
		assertEquals(2, back.getIntExtra("SendLogin", 0));
		// The cloud must hold exactly this string for timing 0 after the hour is set to 8 and week
		// 7 is unchecked.
		assertEquals("1111111100830N", socket.timings[0]);
		// A new main screen built from the returned intent must show the edited time.
		Robolectric.buildActivity(E5GPRS_MainActivity.class, back).setup();
		until(() -> "08:30".equals(E5GPRS_HostShowActivity.showTextTime.getText().toString()));
	}

	@Test
	public void childNamedPhotographedSwitchedWithOnlineState() throws Exception {
		E5GPRS_MainActivity main = openMain();
		E5Cloud.Device socket = cloud.devices.get(MAC);
		// Pager page 1 is the child list, which must fill to 15 rows from the cloud.
		E5GPRS_HostFragment.pager.setCurrentItem(1);
		until(() -> E5GPRS_HostListActivity.listChild.size() == 15);
		assertEquals(View.GONE, E5GPRS_HostListActivity.list.get(0).itemChildLinearVisible.getVisibility());
		// Row 0's offline marker is hidden, while row 14 shows it, so the marker follows each
		// child's online state.
		assertEquals("offline child", View.VISIBLE, E5GPRS_HostListActivity.list.get(14).itemChildLinearVisible.getVisibility());

		Activity page = page(main, E5GPRS_HostListActivity.class);
		ViewGroup rows = page.findViewById(R.id.listLinearZong);
		((EditText) rows.getChildAt(0).findViewById(R.id.itemEditName)).setText("Lamp");
		assertEquals("Lamp", E5GPRS_PhotoTools.getPic("0").getName());

		// The slip tap must switch child 0 on in the cloud.
		E5GPRS_HostListActivity.list.get(0).slip.performClick();
		until(() -> "1".equals(socket.childOnoff[0]));

		E5GPRS_HostListActivity.list.get(0).image.performClick();
		// External storage is reported mounted before the shot button is tapped, and the camera
		// intent carries the file to write as EXTRA_OUTPUT.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		E5GPRS_HostListActivity.list.get(0).itemImageShot.performClick();
		Intent shot = started();
		Uri out = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// No camera runs here, so the test writes a 200x100 PNG to that path and then reports
		// RESULT_OK with no data, as a camera writing to EXTRA_OUTPUT does.
		Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		try (FileOutputStream file = new FileOutputStream(out.getPath())) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, file);
		}
		shadowOf(main).receiveResult(shot, Activity.RESULT_OK, null);
		Intent crop = started();
		// The crop screen must receive the path the camera wrote to.
		assertEquals(out.getPath(), crop.getStringExtra("path"));
		CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
		cropper.findViewById(R.id.cropOk).performClick();
		shadowOf(main).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
		byte[] photo = E5GPRS_PhotoTools.getPic("0").getPhoto();
		// The stored photo decodes 120 pixels wide, and the name "Lamp" is still there, so saving
		// a photo keeps the earlier name.
		assertEquals(120, BitmapFactory.decodeByteArray(photo, 0, photo.length).getWidth());
		assertEquals("Lamp", E5GPRS_PhotoTools.getPic("0").getName());

		socket.online = false;
		E5GPRS_HostListActivity.list.get(1).slip.performClick();
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// With the socket offline, the failed tap on child 1 leaves its slip unchecked.
		assertFalse("flipped back after the failure", E5GPRS_HostListActivity.list.get(1).slip.getCheck());
	}

	@Test
	public void timingsListedAndEdited() {
		E5GPRS_MainActivity main = openMain();
		main.findViewById(R.id.text2).performClick();
		ViewGroup rows = main.findViewById(R.id.timingLinear);
		// The timing tab must list six timings, the first showing 07:30 with the week text for
		// every day.
		until(() -> rows.getChildCount() == 6);
		assertEquals("07:30", ((TextView) rows.getChildAt(0).findViewById(R.id.timingTextTime)).getText().toString());
		assertEquals(main.getString(R.string.meitian), ((TextView) rows.getChildAt(0).findViewById(R.id.timingTextWeek)).getText().toString());

		rows.getChildAt(1).performClick();
		Intent edit = started();
		E5GPRS_EditTimingActivity editor = Robolectric.buildActivity(E5GPRS_EditTimingActivity.class, edit).setup().get();
		// Both slips are toggled and days 6 and 7 checked, and the cloud must then hold exactly
		// the asserted string for timing 1.
		editor.findViewById(R.id.editSlipOnoff).performClick();
		editor.findViewById(R.id.editSlipState).performClick();
		((CheckBox) editor.findViewById(R.id.editWeek6)).setChecked(true);
		((CheckBox) editor.findViewById(R.id.editWeek7)).setChecked(true);
		editor.findViewById(R.id.titleTextSave).performClick();
		until(() -> shadowOf(editor).peekNextStartedActivity() != null);
		Intent back = next(editor);
		assertEquals(1, back.getIntExtra("num", -1));
		assertEquals("2100000111200N", cloud.devices.get(MAC).timings[1]);
	}

	@Test
	public void moreOpensHelpAndApConfigAddsTheDevice() {
		E5GPRS_MainActivity main = openMain();
		main.findViewById(R.id.text3).performClick();
		main.findViewById(R.id.moreHelp).performClick();
		E5GPRS_HelpActivity help = Robolectric.buildActivity(E5GPRS_HelpActivity.class, started()).setup().get();
		// The first help page's link must fire an ACTION_VIEW intent, and the second page's web
		// view must load a GPRS help page.
		help.findViewById(R.id.helpLinear2).performClick();
		assertEquals(Intent.ACTION_VIEW, started().getAction());
		main.findViewById(R.id.moreHelp1).performClick();
		E5GPRS_HelpActivity1 page = Robolectric.buildActivity(E5GPRS_HelpActivity1.class, started()).setup().get();
		assertTrue(shadowOf((WebView) page.findViewById(R.id.help1WebView)).getLastLoadedUrl().endsWith("_gprs.html"));

		WifiManager wifi = (WifiManager) main.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// A single WPA2 network named Home is offered as the scan result.
		shadowOf(wifi).setScanResults(Arrays.asList(ShadowScanResult.newInstance("Home", "00:11:22:33:44:55", "[WPA2-PSK-CCMP][ESS]", -50, 2412)));
		main.findViewById(R.id.moreNet).performClick();
		E5GPRS_NetListActivity list = Robolectric.buildActivity(E5GPRS_NetListActivity.class, started()).setup().get();
		until(() -> !E5GPRS_MeltazoDialog.showUploading.boolTishi);
		ListView networks = list.findViewById(R.id.net_list_listView);
		networks.getAdapter().getView(0, null, networks).findViewById(R.id.adapter_netlist_linear).performClick();
		E5GPRS_NetActivity net = Robolectric.buildActivity(E5GPRS_NetActivity.class, started()).setup().get();
		((EditText) net.findViewById(R.id.netEditPass)).setText("secret");
		net.findViewById(R.id.netBtnConfig).performClick();
		// Configuring sends the typed password and the picked network name to the device in the
		// cloud.
		until(() -> "secret".equals(cloud.devices.get(MAC).password));
		assertEquals("Home", cloud.devices.get(MAC).ssid);
		// links is cleared so the last assertion proves a new link made after configuring, not the
		// one openMain made.
		cloud.links.clear();
		// Main-looper time is advanced 25 seconds so delayed work queued by configuring runs
		// before Wi-Fi is reported connected.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
		ConnectivityManager cm = (ConnectivityManager) net.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// A connectivity broadcast must move the net screen on to main, with the cloud linking
		// E5GPRS_CG.ID to the device.
		net.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		until(() -> shadowOf(net).peekNextStartedActivity() != null);
		assertEquals(E5GPRS_MainActivity.class.getName(), next(net).getComponent().getClassName());
		assertTrue(cloud.links.contains(E5GPRS_CG.ID + " " + MAC));
	}

	@Test
	public void openNetworkGoesOutOpenAndLeavingDuringTheWaitStartsNoLogin() {
		// The capability text "[ESS]" carries no security flag, so the picked network counts as
		// open.
		Intent picked = new Intent().putExtra("name", "Cafe").putExtra("safe", "[ESS]");
		ActivityController<E5GPRS_NetActivity> screen = Robolectric.buildActivity(E5GPRS_NetActivity.class, picked).setup();
		E5GPRS_NetActivity net = screen.get();
		net.findViewById(R.id.netBtnConfig).performClick();
		until(() -> MAC.equals(ReflectionHelpers.getField(net, "mac")));
		// The command sent names Cafe, leaves the password field empty and marks the network OPEN.
		assertEquals("CS#Cafe##OPEN#AES#\r\n", ReflectionHelpers.getField(net, "data"));

		net.findViewById(R.id.titleImageBack).performClick();
		// The screen is left and destroyed while it waits. After the same 25 seconds, no
		// connectivity receiver may remain registered.
		screen.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
		assertFalse("no network receiver outlives the screen", shadowOf(net.getApplication()).hasReceiverForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
	}

	@Test
	public void exitThenWelcomeLogsTheSavedDeviceBackIn() {
		E5GPRS_MainActivity main = openMain();
		// back_b11_tv must finish the main screen.
		main.findViewById(R.id.back_b11_tv).performClick();
		assertTrue(main.isFinishing());

		// showTextTime is static and still shows 07:30 from before. Blanking it makes the later
		// wait prove that the new main screen reloaded it.
		E5GPRS_HostShowActivity.showTextTime.setText("");
		E5GPRS_WelcomeActivity welcome = Robolectric.buildActivity(E5GPRS_WelcomeActivity.class).setup().get();
		until(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		// With a saved device, the welcome screen goes straight to main instead of to login.
		Intent intent = next(welcome);
		assertEquals(E5GPRS_MainActivity.class.getName(), intent.getComponent().getClassName());
		Robolectric.buildActivity(E5GPRS_MainActivity.class, intent).setup();
		until(() -> "07:30".equals(E5GPRS_HostShowActivity.showTextTime.getText().toString()));
	}
}
