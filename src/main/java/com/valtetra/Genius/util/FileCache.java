/*
 * Names each cached file by common.MD5 of its URL, so equal URLs share one file; clear removes
 * every file the folder holds.
 */
package com.valtetra.Genius.util;

import android.content.Context;

import java.io.File;

/**
 * Downloaded images, one file per URL in Images/cache under the app's folder.
 */
public class FileCache {

	public FileCache(Context context) {
	}

	/**
	 * The cache file for url (it may not exist yet); its folder exists.
	 */
	public File getFile(String url) {
		return new File(FileUtil.createFilePath("Images/cache"), common.MD5(url));
	}

	public void clear() {
		// createFilePath also creates the folder; listFiles gives null if the folder cannot be
		// read, and then nothing is deleted.
		File[] files = new File(FileUtil.createFilePath("Images/cache")).listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			f.delete();
		}
	}
}
