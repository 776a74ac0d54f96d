// Stand-in for the Weibo SDK's WeiboShareSDK: builds an IWeiboShareAPI for a machine without the Weibo client.
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;

public class WeiboShareSDK {
    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        // Ignores context and key and always reports no client, unlike the SDK's object.
        return new NoClientWeiboShareAPI();
    }

    /**
     * Reports the Weibo client as not installed and refuses every request.
     */
    private static class NoClientWeiboShareAPI implements IWeiboShareAPI {
        @Override
        public boolean isWeiboAppInstalled() {
            return false;
        }

        @Override
        public int getWeiboAppSupportAPI() {
            return 0;
        }

        @Override
        public boolean isWeiboAppSupportAPI() {
            return false;
        }

        @Override
        public boolean checkEnvironment(boolean showDownloadDialog) {
            return false;
        }

        @Override
        public boolean registerApp() {
            return false;
        }

        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
            return false;
        }

        @Override
        public boolean sendRequest(BaseRequest request) {
            return false;
        }
    }
}
