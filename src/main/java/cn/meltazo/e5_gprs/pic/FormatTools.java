/*
 * One shared instance converts in both directions between a Bitmap and PNG-encoded bytes.
 */
package cn.meltazo.e5_gprs.pic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Turns a photo into PNG bytes for the photo table and back.
 */
public class FormatTools {
	private static final FormatTools tools = new FormatTools();

	public static FormatTools getInstance() {
		return tools;
	}

	public byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	public Bitmap Bytes2Bitmap(byte[] b) {
		// Null or empty bytes return null without a decode attempt.
		if (b == null || b.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(b, 0, b.length);
	}
}
