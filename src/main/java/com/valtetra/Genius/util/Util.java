/*
 * Static helpers for encoding bitmaps as PNG, copying streams and showing toasts from worker
 * threads.
 */
package com.valtetra.Genius.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Util {

	/**
	 * Size in KB of the bitmap as bmpToByteArray encodes it.
	 */
	public static int getSize(Bitmap bmp, boolean needRecycle) {
		// Encodes the whole bitmap again just to measure it. Integer division rounds down, so 1500
		// bytes counts as 1 KB and anything under 1024 bytes counts as 0.
		return bmpToByteArray(bmp, needRecycle).length / 1024;
	}

	/**
	 * The bitmap as PNG bytes; needRecycle recycles the bitmap afterwards.
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect. All bytes are already in the
		// output before the bitmap may be recycled below.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}

	/**
	 * Copies until read returns -1 and writes only the count actually read, because the last read
	 * usually fills only part of the buffer. Neither stream is closed here, so the caller still
	 * owns both.
	 */
	public static void CopyStream(InputStream is, OutputStream os) throws IOException {
		byte[] buffer = new byte[1024];
		int count;
		while ((count = is.read(buffer)) != -1) {
			os.write(buffer, 0, count);
		}
	}

	/**
	 * Shows a short toast from any thread.
	 */
	public static void toastMessage(final Activity activity, final String message) {
		// Toasts must be created on the UI thread. runOnUiThread runs the Runnable at once when
		// the caller is already on that thread, and posts it otherwise.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
