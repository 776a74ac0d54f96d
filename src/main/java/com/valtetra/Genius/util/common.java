/*
 * Groups stateless helpers that other screens call directly. Login and night-mode settings all go
 * through one SharedPreferences file and are written with commit. Bitmap decoding applies the same
 * design-to-screen factor as Layout, and the WebView text zoom is based on it too. The remaining
 * methods wrap PackageManager, MimeTypeMap with an ACTION_VIEW intent, InputMethodManager and
 * Toast.
 */
package com.valtetra.Genius.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.webkit.WebSettings;
import android.widget.EditText;
import android.widget.Toast;

import com.valtetra.Genius.control.PublicVariable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Small static helpers: drawables as bitmaps, MD5, the saved login and night settings, app version,
 * installing a file, keyboard and toast.
 */
public class common {

	/**
	 * Name of the preferences file used by every getter and saver below. Renaming it would make
	 * the values saved so far unreadable.
	 */
	private static final String PREFS = "genius";

	/**
	 * Decodes a drawable at its own pixel size into a new bitmap. true scales it by SCALE_FLOAT_X
	 * (design px to screen px); false returns it as decoded.
	 */
	public static Bitmap readBitMap(Context context, int resId, boolean scale) {
		Resources res = context.getResources();
		// The raw resource stream is closed right after decoding. A failure to close it is ignored
		// because the bitmap is already decoded.
		InputStream is = res.openRawResource(resId);
		Bitmap bitmap = BitmapFactory.decodeStream(is);
		try {
			is.close();
		} catch (IOException e) {
		}
		if (scale) {
			float f = PublicVariable.AppLayout.SCALE_FLOAT_X;
			// The size is rounded up and kept at least 1, so small drawables never shrink to zero.
			// With a factor of 1.5, 7 px gives ceil(10.5) = 11. With a factor of 0.1, 7 px gives
			// ceil(0.7) = 1.
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
					Math.max(1, (int) Math.ceil(bitmap.getWidth() * f)),
					Math.max(1, (int) Math.ceil(bitmap.getHeight() * f)), true);
			// createScaledBitmap can return the source itself when the size does not change.
			// Recycling it in that case would hand back a recycled bitmap.
			if (scaled != bitmap) {
				bitmap.recycle();
			}
			bitmap = scaled;
		}
		return bitmap;
	}

	/**
	 * 32 lowercase hex digits of the MD5 of the UTF-8 bytes.
	 */
	public static String MD5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns the signed byte into 0 to 255, and %02x pads to two
				// digits, so 0x0a becomes "0a" and the result is always 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this branch only rethrows something that
			// should not happen, as an unchecked exception.
			throw new RuntimeException(e);
		}
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static boolean getIsAuto(Context context) {
		// Without a saved value this is false, so auto-login stays off until it is stored. The
		// string getters fall back to "" in the same way.
		return prefs(context).getBoolean("is_auto", false);
	}

	/**
	 * Saves the auto-login flag.
	 */
	public static void isAutoLogin(Context context, boolean isAuto) {
		// commit writes synchronously and blocks the caller until the value is stored, so a read
		// right after it sees the new value.
		prefs(context).edit().putBoolean("is_auto", isAuto).commit();
	}

	public static String getUserName(Context context) {
		return prefs(context).getString("user_name", "");
	}

	public static void saveUserName(Context context, String name) {
		prefs(context).edit().putString("user_name", name).commit();
	}

	/**
	 * The raw password; MD5 is applied when logging in.
	 */
	public static String getUserPassword(Context context) {
		return prefs(context).getString("user_password", "");
	}

	public static void saveUserPassword(Context context, String password) {
		prefs(context).edit().putString("user_password", password).commit();
	}

	public static boolean getIsNight(Context context) {
		return prefs(context).getBoolean("is_night", false);
	}

	public static void saveIsNight(Context context, boolean isNight) {
		prefs(context).edit().putBoolean("is_night", isNight).commit();
	}

	/**
	 * MainActivity writes false under the same key after the first start.
	 */
	public static boolean isFirst(SharedPreferences share) {
		// The key contains a space and has to match the writer's key exactly. This reads from
		// whichever SharedPreferences the caller passes, not from the genius file, and is true
		// until something writes false.
		return share.getBoolean("is first", true);
	}

	public static int getVerCode(Context context) {
		try {
			// Looks up this app's own package. If the lookup fails, the result is 0 here and "" in
			// getVerName.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static String getVerName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * Opens the file with the app for its type; for the downloaded .apk that is the installer.
	 */
	public static void openFiles(Context context, File file) {
		String name = file.getName();
		// lastIndexOf returns -1 when the name has no dot, so substring(0) then takes the whole
		// name. The extension is lowercased before the lookup, so "update.APK" is looked up as
		// "apk".
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				name.substring(name.lastIndexOf('.') + 1).toLowerCase());
		if (type == null) {
			type = "*/*";
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is needed because the context may not be an Activity, and starting an activity
		// from a non-Activity context requires it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), type);
		context.startActivity(intent);
	}

	/**
	 * Scales the page text like the app's text: 100 % where the screen is 360 dp wide (720 design
	 * px at density 2).
	 */
	public static void setWebViewSize(WebSettings settings) {
		float density = Resources.getSystem().getDisplayMetrics().density;
		// Scales by SCALE_FLOAT_X * 2 / density. With a factor of 1.5 and density 3 this gives 100
		// * 1.5 * 2 / 3 = 100 %. With a factor of 1.0 and density 3 it gives 66 %.
		settings.setTextZoom((int) (100 * PublicVariable.AppLayout.SCALE_FLOAT_X * 2 / density));
	}

	/**
	 * Toggles the keyboard: shows it if hidden, and leaves it shown if the user opened it.
	 */
	public static void showSoftInput(View view, Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	public static void hiddenSorftInput(EditText edit, Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hiding needs the window token of a view that is attached to a window. The flags value 0
		// adds no conditions.
		imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
	}

	public static void toast(String text, Context context) {
		// Unlike Util.toastMessage, this does not switch threads, so it has to be called on a
		// thread with a Looper, such as the UI thread.
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
