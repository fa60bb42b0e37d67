/*
 * Static helpers that read package information, log signing certificate fingerprints, restart the
 * app, and hide the system bars. The lookups share packageInfo, which asks the PackageManager
 * about the app's own package. On failure the getters and printers log a warning and return null,
 * 0 or nothing instead of throwing. restart and fullscreen act on the activity and application
 * context supplied by FunSdk or the caller.
 */
package com.milavia.sdk.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Process;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;

import java.security.MessageDigest;

public final class AppUtils {

    private AppUtils() {
    }

    public static String getPackageName(Context context) {
        // A null context gives "" instead of throwing.
        return context == null ? "" : context.getPackageName();
    }

    /**
     * Any failure, including a null context, is logged and gives null.
     */
    public static String getAppName(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return String.valueOf(context.getPackageManager().getApplicationLabel(info));
        } catch (Exception e) {
            FunLog.w("[AppUtils|getAppName] failed", e);
            return null;
        }
    }

    private static PackageInfo packageInfo(Context context, int flags) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
    }

    public static String getVersionName(Context context) {
        try {
            return packageInfo(context, 0).versionName;
        } catch (Exception e) {
            FunLog.w("[AppUtils|getVersionName] failed", e);
            return null;
        }
    }

    /**
     * From API 28 the long version code is used, which also holds versionCodeMajor in its high 32
     * bits; older versions read the int field. On failure the result is 0.
     */
    public static long getVersionCode(Context context) {
        try {
            PackageInfo info = packageInfo(context, 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return info.getLongVersionCode();
            }
            return info.versionCode;
        } catch (Exception e) {
            FunLog.w("[AppUtils|getVersionCode] failed", e);
            return 0L;
        }
    }

    @SuppressWarnings("deprecation")
    private static Signature[] signatures(Context context) throws PackageManager.NameNotFoundException {
        // GET_SIGNATURES returns the package's signing certificates, which both printers below
        // hash.
        return packageInfo(context, PackageManager.GET_SIGNATURES).signatures;
    }

    /**
     * Logs the SHA1 fingerprint of each signing certificate (to register the app with a
     * platform).
     */
    public static void printSHA1(Context context) {
        try {
            Signature[] signatures = signatures(context);
            if (signatures == null) {
                return;
            }
            for (Signature signature : signatures) {
                // SHA1 gives 20 bytes, which become 20 hex pairs joined by colons, such as
                // "AB:01:...".
                byte[] digest = MessageDigest.getInstance("SHA1").digest(signature.toByteArray());
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < digest.length; i++) {
                    if (i > 0) {
                        sb.append(':');
                    }
                    // The mask turns a byte such as -1 into 255, so it prints as "FF" rather than
                    // a sign-extended "FFFFFFFF".
                    sb.append(String.format("%02X", digest[i] & 0xFF));
                }
                FunLog.i("[AppUtils|printSHA1] " + sb);
            }
        } catch (Exception e) {
            FunLog.w("[AppUtils|printSHA1] failed", e);
        }
    }

    /**
     * Logs the Base64 SHA key hash of each signing certificate.
     */
    public static void printKeyHash(Context context) {
        try {
            Signature[] signatures = signatures(context);
            if (signatures == null) {
                return;
            }
            for (Signature signature : signatures) {
                // "SHA" is the standard Java alias for SHA-1. Its 20 bytes encode to 28 Base64
                // characters, and NO_WRAP keeps them on one line.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                FunLog.i("[AppUtils|printKeyHash] " + Base64.encodeToString(md.digest(), Base64.NO_WRAP));
            }
        } catch (Exception e) {
            FunLog.w("[AppUtils|printKeyHash] failed", e);
        }
    }

    /**
     * Starts the launch activity in a new task and ends this process.
     */
    public static void restart() {
        Context context = FunSdk.getAppContext();
        if (context == null) {
            return;
        }
        // The launch intent is null when the package has no launcher activity; the process is
        // ended in that case too.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            // NEW_TASK is needed to start an activity from a non-activity context, and CLEAR_TASK
            // removes the activities of the old task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
        Activity activity = FunSdk.getActivity();
        if (activity != null) {
            activity.finish();
        }
        // The process is killed after the new task is requested, so the relaunched activity runs
        // in a new process.
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    /**
     * Hides the status and navigation bars (immersive).
     */
    @SuppressWarnings("deprecation")
    public static void fullscreen(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        // FLAG_FULLSCREEN hides the status bar at the window level. The UI flags also hide
        // navigation, the LAYOUT flags keep the layout from resizing when bars show, and
        // IMMERSIVE_STICKY lets a swipe show the bars briefly before they hide again.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
