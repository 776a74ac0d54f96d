/*
 * Cuts a small centre patch out of each loaded picture, which is then shown stretched as the
 * header background.
 */
package com.valtetra.Genius.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * ImageLoader for the background behind the avatar: the central ninth of the picture (as
 * SetActivity.getsplit cuts it), which looks blurred when stretched over the header.
 */
public class PhotoBackLoader extends ImageLoader {

	public PhotoBackLoader(Context context) {
		super(context);
	}

	@Override
	Bitmap transform(Bitmap bitmap, float aspect) {
		// Each side is a ninth of the source, with at least one pixel so that pictures narrower
		// than 9 px still give a valid bitmap.
		int w = Math.max(1, bitmap.getWidth() / 9);
		int h = Math.max(1, bitmap.getHeight() / 9);
		// The patch starts at 4/9 of each side. A 900 x 600 picture gives a 100 x 66 patch at
		// (400, 266).
		return Bitmap.createBitmap(bitmap, bitmap.getWidth() * 4 / 9, bitmap.getHeight() * 4 / 9, w, h);
	}
}
