// Stand-in for the Weibo SDK's WeiboMultiMessage: a share carrying text, an image and one media object.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public BaseMediaObject mediaObject;
}
