/*
 * Helpers for files in the app's folder on external storage: building and creating folder paths,
 * measuring a folder, reading and writing UTF-8 text, and saving bitmaps.
 */
package com.valtetra.Genius.util;

import android.graphics.Bitmap;
import android.os.Environment;

import com.valtetra.Genius.control.PublicVariable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

	/**
	 * The folder sub under the app's folder on external storage, created if missing, ending in "/".
	 * A leading "/" in sub is ignored; "" gives the app's folder itself.
	 */
	public static String createFilePath(String sub) {
		// "/Images/photo" and "Images/photo" both give the external storage root, then
		// GENIUS_FILE_PATH, then "Images/photo/".
		while (sub.startsWith("/")) {
			sub = sub.substring(1);
		}
		String path = Environment.getExternalStorageDirectory() + PublicVariable.GENIUS_FILE_PATH + sub;
		if (!path.endsWith("/")) {
			path += "/";
		}
		// mkdirs creates every missing parent folder and changes nothing if the folder already
		// exists.
		new File(path).mkdirs();
		return path;
	}

	/**
	 * Bytes of all files under the folder.
	 */
	public static long getFolderSize(File file) {
		long size = 0;
		for (File f : file.listFiles()) {
			// Sub-folders are counted recursively, so the total includes every nested file.
			size += f.isDirectory() ? getFolderSize(f) : f.length();
		}
		return size;
	}

	/**
	 * The file's text (UTF-8), or "" if it cannot be read.
	 */
	public static String readString(String path) {
		try {
			InputStream is = new FileInputStream(path);
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			Util.CopyStream(is, os);
			is.close();
			// The whole file is buffered before decoding, so a multi-byte UTF-8 character is never
			// split.
			return os.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	public static void saveToSDCard(String path, String content) throws IOException {
		// Replaces any existing file at path with the UTF-8 bytes of content.
		OutputStream os = new FileOutputStream(path);
		os.write(content.getBytes("UTF-8"));
		os.close();
	}

	/**
	 * Saves the bitmap, PNG for a ".png" name and JPEG otherwise. A URL appended to the folder
	 * ("…/Images/save/http://host/a.jpg") becomes one file name in that folder, with its ':' and '/'
	 * replaced by '_'.
	 */
	public static void saveBitmap(String path, Bitmap bitmap) {
		int scheme = path.indexOf("://");
		if (scheme > 0) {
			int dir = path.lastIndexOf('/', scheme) + 1;
			path = path.substring(0, dir) + path.substring(dir).replaceAll("[:/\\\\?*\"<>|]", "_");
		}
		File file = new File(path);
		file.getParentFile().mkdirs();
		try {
			OutputStream os = new FileOutputStream(file);
			// Quality 100 matters only for JPEG; PNG is lossless and ignores it.
			bitmap.compress(path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
					: Bitmap.CompressFormat.JPEG, 100, os);
			os.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
