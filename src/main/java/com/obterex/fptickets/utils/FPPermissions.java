/*
 * Checks and requests Android runtime permissions for an activity using ActivityCompat's
 * self-check and request calls.
 */
package com.obterex.fptickets.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

public class FPPermissions {

    /**
     * A null array gives false, while an empty array gives true because no permission is missing.
     */
    public static boolean hadPermission(Activity activity, String[] permissions) {
        if (permissions == null) {
            return false;
        }
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * At the first missing permission it requests the whole array, granted ones included, with
     * requestCode, and returns true; the answer comes later through the activity's result
     * callback.
     */
    public static boolean isNeedRequestPermissions(Activity activity, String[] permissions, int requestCode) {
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return true;
            }
        }
        return false;
    }

    /**
     * Any Throwable during the check is swallowed and treated as not granted.
     */
    public static boolean hasPermission(Activity activity, String permission){
        try {
            int permissionResult = ActivityCompat.checkSelfPermission(activity, permission);
            if (permissionResult == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        } catch (Throwable e){
        }
        return false;
    }
}
