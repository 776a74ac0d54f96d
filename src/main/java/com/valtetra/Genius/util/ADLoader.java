package com.valtetra.Genius.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * ImageLoader for banners: the whole image, uncropped.
 */
public class ADLoader extends ImageLoader {

    public ADLoader(Context context) {
        super(context);
    }

    public void DisplayImage(String url, ImageView imageView, int defaultResId) {
        display(url, imageView, defaultResId, 0);
    }

    @Override
    Bitmap transform(Bitmap bitmap, float aspect) {
        return bitmap;
    }
}
