// Stand-in for the Weibo SDK's request base: common part of requests sent to the Weibo client.
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {
    public String transaction;
}
