// Stand-in for the QQ SDK's token type: what Tencent.getQQToken hands to QQShare.
package com.tencent.connect.auth;

public class QQToken {
    public final String appId;

    public QQToken(String appId) {
        this.appId = appId;
    }
}
