// Stand-in for the WeChat SDK's WXAPIFactory: builds an IWXAPI that answers as a phone without the WeChat client.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        // Ignores the context, app id and signature flag, which the WeChat SDK's factory uses to
        // build its handle.
        return new LocalWXAPI();
    }

    /**
     * Refuses registerApp and sendReq, as the SDK does where WeChat is not installed, and never
     * delivers a request or response to a handler. sendReq keeps the request so tests can inspect it.
     */
    private static class LocalWXAPI implements IWXAPI {
        // sendReq is called from the app's worker threads.
        private volatile BaseReq lastRequest;

        @Override
        public boolean registerApp(String appId) {
            return false;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            return false;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            lastRequest = req;
            return false;
        }

        @Override
        public BaseReq lastRequest() {
            return lastRequest;
        }
    }
}
