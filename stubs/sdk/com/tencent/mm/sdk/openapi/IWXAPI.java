// Stand-in for the WeChat SDK's IWXAPI: the app's handle to the WeChat client (not rebuilt; see WXAPIFactory).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

    boolean sendReq(BaseReq req);

    /**
     * The request last handed to sendReq, or null. For tests only.
     */
    BaseReq lastRequest();
}
