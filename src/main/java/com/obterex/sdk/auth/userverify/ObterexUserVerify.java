/*
 * Public entry point that hands each call to the SDK internals: init passes the context, parameter
 * map and listener to UserVerifyHelper, setOnTrackingCallback registers with BIManager, and
 * onResume and onStopped pass lifecycle changes to FunUserVerify's onResume and onStop.
 */
package com.obterex.sdk.auth.userverify;

import android.content.Context;

import com.obterex.sdk.auth.userverify.bi.BIManager;
import com.obterex.sdk.auth.userverify.imp.FunUserVerify;
import com.obterex.sdk.auth.userverify.imp.UserVerifyHelper;

import java.util.Map;

public final class ObterexUserVerify {

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final ObterexUserVerify sInstance = new ObterexUserVerify();

    public static ObterexUserVerify getInstance() {
        return sInstance;
    }

    public void init(final Context context, Map<String, String> params, final UserVerifyHelper.OnUserVerifyListener onUserVerifyListener) {
        UserVerifyHelper.init(context, params, onUserVerifyListener);
    }

    public void setOnTrackingCallback(BIManager.onTrackingCallback onTrackingCallback) {
        BIManager.getInstance().setOnTrackingCallback(onTrackingCallback);
    }

    public void onResume(){
        FunUserVerify.getInstance().onResume();
    }
    public void onStopped(){
        FunUserVerify.getInstance().onStop();
    }

}
