// Stand-in for the QQ SDK's IUiListener: receives the outcome of a QQ operation.
package com.tencent.tauth;

public interface IUiListener {
    void onCancel();

    void onComplete(Object response);

    void onError(UiError e);
}
