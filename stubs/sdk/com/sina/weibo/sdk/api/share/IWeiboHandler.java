// Stand-in for the Weibo SDK's IWeiboHandler: callbacks from the Weibo client.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse baseResp);
    }
}
