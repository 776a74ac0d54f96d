// Stand-in for the Weibo SDK's ImageObject: an image to share on Weibo.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject extends BaseMediaObject {
    private Bitmap image;

    /**
     * Only stores the bitmap; the SDK compresses it to bytes.
     */
    public void setImageObject(Bitmap image) {
        this.image = image;
    }
}
