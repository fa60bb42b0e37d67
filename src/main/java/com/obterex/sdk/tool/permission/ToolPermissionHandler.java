/*
 * Contract for a pluggable component that checks and, when needed, requests runtime permissions
 * for a named scene, reporting the outcome through ResultCallback.
 */
package com.obterex.sdk.tool.permission;

import android.app.Activity;

import androidx.annotation.NonNull;

public interface ToolPermissionHandler {

    String SCENE_TAKE_PICTURE = "take_picture";

    boolean checkAndRequestPermissions(Activity activity,
                                       @NonNull String scene,
                                       @NonNull String[] permissions,
                                       @NonNull String deniedTip,
                                       @NonNull ResultCallback callback);

    interface ResultCallback {
        void onResult(boolean granted);
    }
}
