package com.milavia.sdk.base.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.milavia.sdk.base.FunSdk;

/**
 * The runtime permissions the SDK asks for, each under a name the game uses ("camera",
 * "notify", ...) and a request code of its own.
 *
 * States: 1 granted, 0 not yet granted (can be requested), -1 refused for good.
 */
public enum FPermissionType {
    CAMERA(0x1F01, "camera"),
    AUDIO(0x1F02, "audio"),
    NOTIFICATION(0x1F03, "notify"),
    GPS(0x1F04, "gps"),
    STORAGE(0x1F05, "storage");

    private final int code;
    private final String alias;

    FPermissionType(int code, String alias) {
        this.code = code;
        this.alias = alias;
    }

    /** The request code used for this type's system request. **/
    public int getCode() {
        return code;
    }

    /** The Android permissions behind this type on this API level; empty when none is needed. **/
    public String[] geRequestPermission() {
        switch (this) {
            case CAMERA:
                return new String[]{Manifest.permission.CAMERA};
            case AUDIO:
                return new String[]{Manifest.permission.RECORD_AUDIO};
            case NOTIFICATION:
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                        ? new String[]{Manifest.permission.POST_NOTIFICATIONS}
                        : new String[0];
            case GPS:
                return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            case STORAGE:
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                        ? new String[]{Manifest.permission.READ_MEDIA_IMAGES}
                        : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            default:
                return new String[0];
        }
    }

    /** 1 when every permission is granted (or none is needed), else 0. **/
    public int checkPermission() {
        Context context = FunSdk.getAppContext();
        if (context == null) {
            return 0;
        }
        for (String permission : geRequestPermission()) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return 0;
            }
        }
        return 1;
    }

    /** Whether this API level has a runtime request for this type. **/
    public boolean canRequest() {
        return geRequestPermission().length > 0;
    }

    /**
     * Asks the system for the missing permissions; 0 means the answer comes to the activity's
     * onRequestPermissionsResult with getCode(), 1 that nothing was missing.
     */
    public int requestPermissions(Activity activity) {
        if (checkPermission() == 1 || !canRequest()) {
            return 1;
        }
        ActivityCompat.requestPermissions(activity, geRequestPermission(), code);
        return 0;
    }

    /** True when every permission of the answer was granted. **/
    public boolean onRequestPermissionsResult(String[] permissions, int[] grantResults) {
        if (permissions == null || grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static FPermissionType getPermissionType(int code) {
        for (FPermissionType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return null;
    }

    /** By its name ("camera") or enum name ("CAMERA"), any case; null when unknown. **/
    public static FPermissionType getPermissionType(String name) {
        if (name == null) {
            return null;
        }
        for (FPermissionType type : values()) {
            if (type.alias.equalsIgnoreCase(name) || type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return null;
    }
}
