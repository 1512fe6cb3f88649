package cn.meltazo.e5_gprs;

import static cn.meltazo.e5_gprs.E5Host.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import cn.meltazo.e5_gprs.net.E5GPRS_Net;
import cn.meltazo.e5_gprs.qrcode.E5GPRS_CaptureActivity;
import cn.meltazo.e5_gprs.util.E5GPRS_CG;
import cn.meltazo.e5_gprs.util.E5GPRS_GShare;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import standin.E5Cloud;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = E5Host.SandboxPm.class)
public class E5GPRS_JobsTest {
	static final String MAC = "ACCF23A1B2C3";
	E5Cloud cloud;

	@Before
	public void setUp() throws Exception {
		E5Host.prepare();
		cloud = E5Cloud.start(0, 60006, MAC);
		E5GPRS_CG.portApp = cloud.port;
		E5GPRS_CG.apIp = "127.0.0.1";
	}

	@After
	public void tearDown() {
		E5GPRS_Net.getColse();
		cloud.stop();
	}

	static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	E5GPRS_LoginActivity openLogin() {
		E5GPRS_WelcomeActivity welcome = Robolectric.buildActivity(E5GPRS_WelcomeActivity.class).setup().get();
		until(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		Intent intent = next(welcome);
		assertEquals(E5GPRS_LoginActivity.class.getName(), intent.getComponent().getClassName());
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
	public void g1_g2_addDeviceByIdAfterElevenCharsRefused() {
		E5GPRS_LoginActivity login = openLogin();
		((EditText) login.findViewById(R.id.loginEdit)).setText(MAC.substring(1));
		login.findViewById(R.id.loginBtnConfig).performClick();
		assertEquals(login.getString(R.string.shebeiidchangduwei12wei),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(E5GPRS_GShare.getDeviceID(login));

		Intent main = addDevice(login, MAC);
		assertEquals(E5GPRS_MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(2, main.getIntExtra("SendLogin", 0));
		String app = E5GPRS_GShare.getAppID(login);
		assertTrue(cloud.links.contains(app + " " + MAC));
		assertEquals(MAC, E5GPRS_GShare.getDeviceID(login));
	}

	@Test
	public void g2_addDeviceByScannedQrCode() throws Exception {
		E5GPRS_LoginActivity login = openLogin();
		login.findViewById(R.id.loginImage).performClick();
		Intent scan = next(login);
		E5GPRS_CaptureActivity capture = Robolectric.buildActivity(E5GPRS_CaptureActivity.class, scan).setup().get();
		SurfaceView surface = capture.findViewById(R.id.captureSurface);
		SurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) c.surfaceCreated(holder);
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		shadowOf(camera).invokePreviewCallback(frame);
		assertFalse("an empty frame holds no code", capture.isFinishing());

		BitMatrix qr = new QRCodeWriter().encode(MAC, BarcodeFormat.QR_CODE, 200, 200);
		Arrays.fill(frame, 0, size.width * size.height, (byte) 255);
		for (int y = 0; y < 200; y++)
			for (int x = 0; x < 200; x++)
				if (qr.get(x, y)) frame[(y + 20) * size.width + x + 20] = 0;
		shadowOf(camera).invokePreviewCallback(frame);
		assertTrue(capture.isFinishing());
		shadowOf(login).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		assertEquals(MAC, ((EditText) login.findViewById(R.id.loginEdit)).getText().toString());

		Intent main = addDevice(login, MAC);
		assertEquals(E5GPRS_MainActivity.class.getName(), main.getComponent().getClassName());
	}
}
