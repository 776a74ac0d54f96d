/*
 * Displays a web image in an ImageView. It shows a default picture at once and checks a shared
 * memory cache; on a miss, a background pool reads the file cache or downloads the image, crops it
 * with transform, caches it and posts it to the UI thread. Each view remembers the key it
 * currently wants, so a view reused for another URL ignores late results. Subclasses change only
 * transform.
 */
package com.valtetra.Genius.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.valtetra.Genius.control.PublicVariable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows web images in ImageViews: memory cache, then the file cache, then a download, all off the
 * UI thread. ADLoader and PhotoBackLoader use the same path with another transform.
 */
public class ImageLoader {

	/** Sides are halved while both halves stay at least this big. */
	private static final int REQUIRED_SIZE = 720;
	/**
	 * Fallback pool, used only when PublicVariable.executorService is missing or shut down.
	 */
	private static ExecutorService ownPool;

	private Context context;
	/** The key each view wants now; list rows are reused, so older results are dropped. */
	private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	/**
	 * Only stores the context, so it may run in an Activity's field initializer.
	 */
	public ImageLoader(Context context) {
		this.context = context;
	}

	/**
	 * Shows defaultResId, then the image at url cropped centrally to aspect (width / height).
	 * A url that is empty or not http keeps the default.
	 */
	public void DisplayImage(String url, ImageView imageView, int defaultResId, float aspect) {
		display(url, imageView, defaultResId, aspect);
	}

	/**
	 * For the subclasses, whose transform needs no aspect.
	 */
	public void DisplayImage(String url, ImageView imageView, int defaultResId) {
		display(url, imageView, defaultResId, 0);
	}

	void display(final String url, final ImageView imageView, int defaultResId, final float aspect) {
		// Also clears the key this view wants, so a load still running for it will not replace the
		// default.
		if (url == null || !url.startsWith("http")) {
			imageViews.remove(imageView);
			imageView.setImageResource(defaultResId);
			return;
		}
		// The key includes the loader class and the aspect, so the same URL cropped differently,
		// or shown whole by ADLoader, is cached separately.
		final String key = getClass().getName() + "/" + aspect + "/" + url;
		imageViews.put(imageView, key);
		Bitmap cached = PublicVariable.memoryCache.get(key);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageResource(defaultResId);
		final Handler handler = new Handler(Looper.getMainLooper());
		executor().submit(new Runnable() {
			@Override
			public void run() {
				// Skips the download if the view was given another URL while this task waited in
				// the queue.
				if (!key.equals(imageViews.get(imageView))) {
					return;
				}
				Bitmap bitmap = getBitmap(url);
				if (bitmap == null) {
					return;
				}
				final Bitmap shown = transform(bitmap, aspect);
				PublicVariable.memoryCache.put(key, shown);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Checked again on the UI thread, because the view may have been given
						// another URL during the download.
						if (key.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(shown);
						}
					}
				});
			}
		});
	}

	/**
	 * The central part of the bitmap with the given width / height ratio.
	 */
	Bitmap transform(Bitmap bitmap, float aspect) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// A bitmap that is too wide keeps its full height: 1000×500 at aspect 1 gives the middle
		// 500×500 from x 250. Otherwise it keeps its full width: 400×1000 gives 400×400 from y
		// 300.
		if (w > h * aspect) {
			int cw = Math.max(1, Math.round(h * aspect));
			return Bitmap.createBitmap(bitmap, (w - cw) / 2, 0, cw, h);
		}
		int ch = Math.max(1, Math.min(h, Math.round(w / aspect)));
		return Bitmap.createBitmap(bitmap, 0, (h - ch) / 2, w, ch);
	}

	/**
	 * Synchronized, so callers on several threads create at most one fallback pool.
	 */
	private static synchronized ExecutorService executor() {
		ExecutorService pool = PublicVariable.executorService;
		if (pool != null && !pool.isShutdown()) {
			return pool;
		}
		if (ownPool == null) {
			ownPool = Executors.newFixedThreadPool(5);
		}
		return ownPool;
	}

	/**
	 * From the cache file, else downloaded into it first; null if that fails.
	 */
	private Bitmap getBitmap(String url) {
		FileCache fileCache = PublicVariable.fileCache != null ? PublicVariable.fileCache : new FileCache(context);
		File f = fileCache.getFile(url);
		Bitmap b = decodeFile(f);
		if (b != null) {
			return b;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setInstanceFollowRedirects(true);
			InputStream is = conn.getInputStream();
			// Other views may load the same url: each download writes its own file, then moves it in place.
			File part = new File(f.getPath() + "." + Thread.currentThread().getId());
			OutputStream os = new FileOutputStream(part);
			Util.CopyStream(is, os);
			os.close();
			is.close();
			conn.disconnect();
			// After the rename the complete file sits under the cache name; on any failure the
			// catch deletes the cache file, so a broken file is not decoded next time.
			part.renameTo(f);
			return decodeFile(f);
		} catch (Exception e) {
			e.printStackTrace();
			f.delete();
			return null;
		}
	}

	/**
	 * Decodes with a power-of-two sample size; null if the file is missing or not an image.
	 */
	private Bitmap decodeFile(File f) {
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			// The first pass reads only the dimensions and allocates no pixels.
			o.inJustDecodeBounds = true;
			InputStream is = new FileInputStream(f);
			BitmapFactory.decodeStream(is, null, o);
			is.close();
			int width = o.outWidth;
			int height = o.outHeight;
			int scale = 1;
			// 3000×2000 halves once to 1500×1000 and stops, because the next halving, 750×500,
			// would drop below 720; inSampleSize is then 2.
			while (width / 2 >= REQUIRED_SIZE && height / 2 >= REQUIRED_SIZE) {
				width /= 2;
				height /= 2;
				scale *= 2;
			}
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			is = new FileInputStream(f);
			Bitmap bitmap = BitmapFactory.decodeStream(is, null, o2);
			is.close();
			return bitmap;
		} catch (IOException e) {
			return null;
		}
	}
}
