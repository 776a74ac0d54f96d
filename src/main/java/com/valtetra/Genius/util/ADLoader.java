/*
 * Loads images through ImageLoader but shows them whole: transform returns the bitmap unchanged
 * and ignores aspect.
 */
package com.valtetra.Genius.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * ImageLoader for banners: the whole image, uncropped.
 */
public class ADLoader extends ImageLoader {

	public ADLoader(Context context) {
		super(context);
	}

	@Override
	Bitmap transform(Bitmap bitmap, float aspect) {
		return bitmap;
	}
}
