// Stand-in for the QQ Open SDK's IUiListener (com.tencent.tauth), which no registry serves: the
// listener through which the QQ stand-in reports its results.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
