// Stand-in for the WeChat SDK's WXAPIFactory: builds an IWXAPI that behaves as if the WeChat client never answers.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new LocalWXAPI();
    }

    /**
     * Accepts every call but never delivers a request or response to a handler, so no result is
     * invented. sendReq only keeps the request so tests can inspect it.
     */
    private static class LocalWXAPI implements IWXAPI {
        // sendReq is called from the app's worker threads.
        private volatile BaseReq lastRequest;

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            return false;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            lastRequest = req;
            return true;
        }

        @Override
        public BaseReq lastRequest() {
            return lastRequest;
        }
    }
}
