/*
 * Sends an account-cancellation request to the configured privacy server and reports the result to
 * a listener as a single boolean. relieveAccount builds a JSON body from its arguments, device and
 * locale values and the IDs in PrivacyInternal.Impl.config. buildRequest turns a path into a full
 * URL under the configured server URL and builds the request through FPRequestHelper's AES request
 * builder. Both methods read PrivacyInternal.Impl.config directly, so the SDK must be attached
 * before either is called.
 */
package com.obterex.sdk.privacy;

import com.milavia.sdk.base.exceptions.FunHttpException;
import com.milavia.sdk.base.http.FunRequest;
import com.milavia.sdk.base.http.FunResponse;
import com.milavia.sdk.base.http.helper.FunHttpHelper;
import com.milavia.sdk.base.http.interfaces.FunCallback;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.DeviceUtils;
import com.milavia.sdk.base.utils.FunJson;
import com.milavia.sdk.base.utils.FunLanguageUtils;
import com.obterex.sdk.privacy.delete_account.FPRequestHelper;

import org.json.JSONObject;

/**
 * <pre>
 *     desc   : 注销账号API
 * </pre>
 */
public class ApiManager {

    /**
     * The body carries app, channel, sub-channel and package IDs from the shared config, plus the
     * given account ID and session key, the Android ID, the locale language and a fixed "android"
     * os value. The request goes to "/api/unregister/cancel" under the server URL with the default
     * timeout.
     */
    public static void relieveAccount(String accountId, String sessionKey, final OnRelieveAccountListener onRelieveAccountListener) {
        JSONObject json = new JSONObject();
        FunJson.put(json, "app_id", PrivacyInternal.Impl.config.getAppId());
        FunJson.put(json, "account_id", accountId);
        FunJson.put(json, "lang", FunLanguageUtils.getLocaleLang());
        FunJson.put(json, "os", "android");
        FunJson.put(json, "session_key", sessionKey);
        FunJson.put(json, "device_id", DeviceUtils.getAndroidId());
        FunJson.put(json, "channel_id", PrivacyInternal.Impl.config.getChannelId());
        FunJson.put(json, "sub_channel_id", PrivacyInternal.Impl.config.getSubChannelId());
        FunJson.put(json, "package_id", PrivacyInternal.Impl.config.getPackageId());
        FunHttpHelper.send(buildRequest("/api/unregister/cancel", json), new FunCallback() {
            @Override
            public void onResponse(final FunResponse res) {
                FunLog.i("[DeleteAccountAPI|relieveAccount] response: [{0}]", res.bodyString());
                // Only a body whose "code" is exactly 0 counts as success. A missing or
                // non-integer code falls back to -1, so it reports false.
                if (FunJson.optInt(res.bodyJson(), "code", -1) == 0) {
                    // The listener is optional; without one the outcome only reaches the log.
                    if(onRelieveAccountListener != null){
                        onRelieveAccountListener.callback(true);
                    }
                } else {
                    if(onRelieveAccountListener != null){
                        onRelieveAccountListener.callback(false);
                    }
                }
            }

            @Override
            public void onFailure(final FunHttpException e) {
                // Transport or HTTP failures also report false, so the listener cannot tell a
                // server rejection from a network failure.
                FunLog.w("[DeleteAccountAPI|relieveAccount] failed, {0}", e.httpInfo());
                if(onRelieveAccountListener != null){
                    onRelieveAccountListener.callback(false);
                }
            }
        });
    }


    public static interface OnRelieveAccountListener {
        public void callback(boolean result);
    }

    public static FunRequest buildRequest(final String url, final JSONObject json) {
        // Default timeout value of 10 * 1000 = 10000, handed unchanged to the three-argument
        // overload.
        return buildRequest(url, 10 * 1000, json);
    }

    public static FunRequest buildRequest(final String url, final int timeout, final JSONObject json) {
        // The path is concatenated directly onto the server URL, so it must bring its own leading
        // slash: server URL "S" and path "/api/unregister/cancel" give "S/api/unregister/cancel".
        return FPRequestHelper.buildAesRequestBuilder(PrivacyInternal.Impl.config.getServerUrl() + url, json).timeout(timeout).build();
    }
}
