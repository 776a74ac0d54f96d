// Stand-in for the QQ SDK's QQShare: shares to QQ, answering like a machine on which QQ is not installed.
package com.tencent.connect.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class QQShare {
    public static final String SHARE_TO_QQ_TITLE = "title";
    public static final String SHARE_TO_QQ_TARGET_URL = "target_url";
    public static final String SHARE_TO_QQ_SUMMARY = "summary";
    public static final String SHARE_TO_QQ_IMAGE_URL = "image_url";
    public static final String SHARE_TO_QQ_APP_NAME = "app_name";
    public static final String SHARE_TO_QQ_REQ_TYPE = "req_type";
    public static final String SHARE_TO_QQ_EXT_INT = "ext_int";
    /**
     * Image-only share. The app's own share type 1 (text and link) is a different value.
     */
    public static final int SHARE_TO_QQ_TYPE_IMAGE = 5;

    private Bundle lastParams;

    /**
     * Ignores the context and token, whereas the QQ SDK's QQShare builds its share calls on them.
     */
    public QQShare(Context context, QQToken token) {
    }

    /**
     * Keeps the parameters for tests and, as QQ is not installed, reports an error to the
     * listener on the activity's UI thread.
     */
    public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
        lastParams = params;
        new Handler(activity.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError("QQ is not installed"));
            }
        });
    }

    /**
     * The Bundle last passed to shareToQQ, or null. For tests only.
     */
    public Bundle lastParams() {
        return lastParams;
    }
}
