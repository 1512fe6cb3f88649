/*
 * Opens the camera once the preview surface exists and camera permission is granted, asking for
 * the permission first when needed. A granted answer re-enters surfaceCreated with the kept
 * holder. Each preview frame is tried as a QR code until one decodes. The camera is released on
 * pause, on loss of the surface and on a failed open; release sets camera to null, so calling it
 * again does nothing.
 */
package cn.meltazo.e5_gprs.qrcode;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import cn.meltazo.e5_gprs.E5GPRS_BaseActivity;
import cn.meltazo.e5_gprs.R;

/**
 * Scans a QR code: decodes the camera's preview frames until one holds a code, then returns
 * RESULT_OK with its text as the "result" extra.
 */
public class E5GPRS_CaptureActivity extends E5GPRS_BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private Camera camera;
	private SurfaceHolder holder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture_e5gprs);
		((SurfaceView) findViewById(R.id.captureSurface)).getHolder().addCallback(this);
		findViewById(R.id.titleImageBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The holder is kept so the permission callback can start the preview later.
		// surfaceDestroyed clears it, so a grant that arrives after the surface is gone starts
		// nothing.
		this.holder = holder;
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			// onRequestPermissionsResult does not check this request code 0; it reads any answer
			// as the answer to this request.
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 0);
			return;
		}
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			// A failed open or preview setup frees whatever was already opened, and the screen
			// stays without a preview.
			release();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && holder != null) {
			surfaceCreated(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		this.holder = null;
		release();
	}

	@Override
	protected void onPause() {
		super.onPause();
		release();
	}

	private void release() {
		if (camera != null) {
			// The preview callback is cleared before stopping, so no more frames reach
			// onPreviewFrame after release.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The preview size is read again on each frame. The source spans the whole frame with no
		// crop, and false means the image is not mirrored.
		Camera.Size size = camera.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		try {
			Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
			// finish ends the screen, and the onPause that follows releases the camera.
			setResult(RESULT_OK, new Intent().putExtra("result", result.getText()));
			finish();
		} catch (ReaderException e) {
			// no code in this frame: wait for the next one
		}
	}
}
