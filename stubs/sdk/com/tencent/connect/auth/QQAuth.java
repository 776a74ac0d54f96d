// Stand-in for the QQ SDK's QQAuth: the app only declares a field of this type.
package com.tencent.connect.auth;

public class QQAuth {
}
