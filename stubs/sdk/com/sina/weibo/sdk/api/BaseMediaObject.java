// Stand-in for the Weibo SDK's media object base: what a WeiboMessage or WeiboMultiMessage carries.
package com.sina.weibo.sdk.api;

public abstract class BaseMediaObject {
}
