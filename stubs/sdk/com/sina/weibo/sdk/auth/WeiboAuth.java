// Stand-in for the Weibo SDK's WeiboAuth: the app only declares a field of this type.
package com.sina.weibo.sdk.auth;

public class WeiboAuth {
}
