/*
 * Static entry point that lazily creates one shared HttpClient and passes requests to it, either
 * asynchronously with a callback or synchronously with the response returned. It also offers a
 * connectivity check and UTF-8 URL encoding.
 */
package com.milavia.sdk.base.http.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.milavia.sdk.base.http.FunRequest;
import com.milavia.sdk.base.http.FunResponse;
import com.milavia.sdk.base.http.impl.HttpClient;
import com.milavia.sdk.base.http.interfaces.FunCallback;
import com.milavia.sdk.base.http.interfaces.IFunHttpClient;
import com.milavia.sdk.base.log.FunLog;

import java.net.URLEncoder;

/** 网络请求入口 **/
public final class FunHttpHelper {

    /**
     * volatile lets the double-checked creation in client() publish a fully built client to other
     * threads.
     */
    private static volatile IFunHttpClient sClient;

    private FunHttpHelper() {
    }

    private static IFunHttpClient client() {
        if (sClient == null) {
            synchronized (FunHttpHelper.class) {
                // Checked again under the lock, so two threads racing past the first check still
                // create only one client.
                if (sClient == null) {
                    sClient = new HttpClient();
                }
            }
        }
        return sClient;
    }

    /** Sends on the shared executor; the callback gets the result. **/
    public static void send(FunRequest request, FunCallback callback) {
        client().call(request, callback);
    }

    /** Sends on the calling thread (never the main thread) and returns the response. **/
    public static FunResponse sendSync(FunRequest request) {
        return client().callSync(request);
    }

    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        // A missing service, no active network or a network that is not connected all count as
        // offline.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** URL-encodes as UTF-8 ("" for null). **/
    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            FunLog.w("[FunHttpHelper|encode] failed: " + value, e);
            // If encoding throws, the raw value is returned.
            return value;
        }
    }
}
