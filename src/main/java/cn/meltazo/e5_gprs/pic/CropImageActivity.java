/*
 * Loads the picture named by the path extra and shows it. On OK it cuts and scales the picture,
 * then writes it as a PNG into the app's cache directory. Cancel, a failed load or a failed write
 * closes the screen without calling setResult, so the caller gets RESULT_CANCELED.
 */
package cn.meltazo.e5_gprs.pic;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.meltazo.e5_gprs.E5GPRS_BaseActivity;
import cn.meltazo.e5_gprs.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Crops the picture at the "path" extra to its centred square, scaled to a head photo, saves it
 * to a file and returns RESULT_OK with that file's "path".
 */
public class CropImageActivity extends E5GPRS_BaseActivity {
	/**
	 * Edge length in pixels of the saved square.
	 */
	private static final int SIDE = 120;
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop_e5gprs);
		bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("path"));
		if (bitmap == null) {
			Toast.makeText(this, R.string.weizhaodaotupian, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		((ImageView) findViewById(R.id.cropImage)).setImageBitmap(bitmap);
		findViewById(R.id.cropCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.cropOk).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private void save() {
		// Example: a 400x300 picture gives side 300, so the crop starts at x 50, y 0 and keeps the
		// middle 300x300, which is then scaled down to 120x120.
		int w = bitmap.getWidth(), h = bitmap.getHeight(), side = Math.min(w, h);
		Bitmap square = Bitmap.createBitmap(bitmap, (w - side) / 2, (h - side) / 2, side, side);
		Bitmap head = Bitmap.createScaledBitmap(square, SIDE, SIDE, true);
		// The file name is fixed, so each save overwrites the previous head photo.
		File file = new File(getCacheDir(), "crop_head.png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			// PNG is lossless and ignores the quality argument, so 100 only fills the parameter.
			head.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			Toast.makeText(this, R.string.caozuoshibai, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		setResult(RESULT_OK, new Intent().putExtra("path", file.getAbsolutePath()));
		finish();
	}
}
