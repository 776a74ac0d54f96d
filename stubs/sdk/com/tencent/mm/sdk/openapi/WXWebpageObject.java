// Stand-in for the WeChat SDK's WXWebpageObject: a web link as the media of a WXMediaMessage.
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
