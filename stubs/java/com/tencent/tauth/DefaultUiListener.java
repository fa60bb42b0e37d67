// Stand-in for the QQ Open SDK's DefaultUiListener (com.tencent.tauth), which no registry serves:
// an IUiListener whose callbacks do nothing unless overridden.
package com.tencent.tauth;

public abstract class DefaultUiListener implements IUiListener {

    @Override
    public void onComplete(Object response) {
    }

    @Override
    public void onError(UiError error) {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onWarning(int code) {
    }
}
