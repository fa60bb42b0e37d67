// Stand-in for the CrashSight crash-reporting SDK's CrashReport (com.uqm.crashsight.crashreport),
// which no registry serves. Nothing is sent anywhere: every call is accepted and written to the
// device log.
package com.uqm.crashsight.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Unlike the real SDK, initCrashReport here installs no handler for uncaught exceptions, so a
 * crash goes to the platform's default handling and nothing is recorded.
 */
public class CrashReport {

    private static final String TAG = "CrashReport(stand-in)";

    private CrashReport() {
    }

    public static void setServerUrl(String url) {
        Log.i(TAG, "setServerUrl: " + url + " (not contacted)");
    }

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        Log.i(TAG, "initCrashReport: appId=" + appId + ", debug=" + isDebug);
    }

    public static void setAppVersion(String appVersion) {
        Log.i(TAG, "setAppVersion: " + appVersion);
    }

    public static void setDeviceId(String deviceId) {
        Log.i(TAG, "setDeviceId: " + deviceId);
    }

    public static void setAppChannel(Context context, String appChannel) {
        Log.i(TAG, "setAppChannel: " + appChannel);
    }

    public static void putUserData(Context context, String key, String value) {
        Log.i(TAG, "putUserData: " + key + "=" + value);
    }

    public static void setUserId(String userId) {
        Log.i(TAG, "setUserId: " + userId);
    }

    public static void postCatchedException(Throwable throwable) {
        Log.w(TAG, "postCatchedException", throwable);
    }

    public static void postException(int category, String name, String reason, String stackTrace,
                                     Map<String, String> extraInfo) {
        Log.w(TAG, "postException: category=" + category + ", name=" + name + ", reason=" + reason
                + ", info=" + extraInfo + "\n" + stackTrace);
    }
}
