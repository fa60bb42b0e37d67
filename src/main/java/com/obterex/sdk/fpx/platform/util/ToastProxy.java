/*
 * Routes toast requests through a replaceable static implementation. Once setToastImpl installs
 * one, both show overloads pass their arguments to it unchanged. Until then, each builds a short
 * platform Toast on the SDK's current activity, and the delayed overload schedules it on the UI
 * thread after delayMillis.
 */
package com.obterex.sdk.fpx.platform.util;

import android.widget.Toast;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.utils.thread.ThreadUtil;

public class ToastProxy {
    public static class IToast {
        public void show(String message, boolean isLong) {
        }

        public void show(long delayMillis, String message, boolean isLong) {
        }
    }

    /**
     * Null until setToastImpl is called, and passing null there restores the default Toast path.
     */
    private static IToast sImpl;

    public static void setToastImpl(IToast impl) {
        sImpl = impl;
    }

    public static void show(String message, boolean isLong) {
        if (sImpl == null) {
            Toast.makeText(FunSdk.getActivity(), message, Toast.LENGTH_SHORT).show();
        } else {
            sImpl.show(message, isLong);
        }
    }

    public static void show(long delayMillis, String message, boolean isLong) {
        if (sImpl == null) {
            ThreadUtil.runOnUI(delayMillis, () -> Toast.makeText(FunSdk.getActivity(), message, Toast.LENGTH_SHORT).show());
        } else {
            sImpl.show(delayMillis, message, isLong);
        }
    }
}
