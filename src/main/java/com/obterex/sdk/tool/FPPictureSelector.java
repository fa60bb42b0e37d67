/*
 * Starts picture picking and camera capture through PictureActivity, and saves images to the
 * system album. selectPicture and camera each register a one-shot Callback<File> under a fixed
 * key, then launch PictureActivity with intent extras. The callback converts the file to an
 * absolute path and unregisters itself on success or failure. savePicture resolves a file from
 * bytes or a path, then saves it directly or after a storage permission request, depending on the
 * API level and environment. cacheDir is shared static state that getCacheDir creates and clears
 * on first use.
 */
package com.obterex.sdk.tool;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.milavia.sdk.base.environment.EnvChecker;
import com.milavia.sdk.base.environment.EnvRules;
import com.obterex.sdk.tool.activity.PictureActivity;
import com.obterex.sdk.tool.callback.Callback;
import com.obterex.sdk.tool.callback.PermissionCallback;
import com.obterex.sdk.tool.log.FunLog;
import com.obterex.sdk.tool.thread.ThreadUtil;
import com.obterex.sdk.tool.util.FunFileUtil;
import com.obterex.sdk.tool.util.FunJson;
import com.obterex.sdk.tool.util.PermissionUtils;

import java.io.File;

import org.json.JSONObject;

public class FPPictureSelector {

    public static final String TAG = "=tool=  PictureSelector ";

    /**
     * Null until getCacheDir succeeds for the first time. clearCache does nothing before that.
     */
    private static File cacheDir;

    /**
     * True only off GOOGLE_PC and at API 28 or below. For example, API 28 returns true and API 29
     * returns false.
     */
    static boolean shouldRequestLegacyStoragePermission(int sdkInt, boolean googlePc) {
        return !googlePc && sdkInt <= Build.VERSION_CODES.P;
    }

    /**
     * select a local path to picture
     *
     * @param activity Activity
     * @param width    picture width
     * @param height   picture height
     * @param callback callback, receives the path to the picture
     */
    public static void selectPicture(final Activity activity, int width, int height, Callback<String> callback) {
        // A null activity or callback returns silently, and no callback fires.
        if (activity == null || callback == null) {
            return;
        }
        if (EnvChecker.isEnv(EnvRules.GOOGLE_PC)) {
            FunLog.i(TAG + "picture selection is not supported on Google PC");
            callback.onFail(-1, "picture selection is not supported on Google PC");
            return;
        }
        // Makes sure the shared cache folder exists and was emptied once. The returned File is not
        // used here.
        getCacheDir(activity);
        // Registered before the activity starts, so PictureActivity can find it under this key.
        PictureActivity.registerSelectCallback("select_picture", new Callback<File>() {
            @Override
            public void callback(File file) {
                callback.callback(file.getAbsolutePath());
                PictureActivity.unregisterCallback("select_picture");
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onFail(code, msg);
                PictureActivity.unregisterCallback("select_picture");
            }
        });
        Intent intent = new Intent(activity, PictureActivity.class);
        // selectPicture sends 0 here and camera sends 1.
        intent.putExtra("image_from_type", 0);
        intent.putExtra("output_width", width);
        intent.putExtra("output_height", height);
        activity.startActivity(intent);
    }

    /**
     * take a picture with the camera
     *
     * @param activity Activity
     * @param width    picture width
     * @param height   picture height
     * @param callback callback, receives the path to the picture
     */
    public static void camera(Activity activity, int width, int height, Callback<String> callback) {
        // Delegates with a null permission request JSON.
        camera(activity, width, height, null, callback);
    }
    
    public static void camera(Activity activity, int width, int height, String permissionRequestParamJson, Callback<String> callback) {
        if (activity == null || callback == null) {
            return;
        }
        if (EnvChecker.isEnv(EnvRules.GOOGLE_PC)) {
            FunLog.i(TAG + "camera is not supported on Google PC");
            callback.onFail(-1, "camera is not supported on Google PC");
            return;
        }
        // Same cache setup and one-shot registration as selectPicture, under the camera_picture
        // key.
        getCacheDir(activity);
        PictureActivity.registerSelectCallback("camera_picture", new Callback<File>() {
            @Override
            public void callback(File file) {
                callback.callback(file.getAbsolutePath());
                PictureActivity.unregisterCallback("camera_picture");
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onFail(code, msg);
                PictureActivity.unregisterCallback("camera_picture");
            }
        });
        Intent intent = new Intent(activity, PictureActivity.class);
        intent.putExtra("image_from_type", 1);
        intent.putExtra("output_width", width);
        intent.putExtra("output_height", height);
        // May be null when called through the shorter overload.
        intent.putExtra("permission_request_json", permissionRequestParamJson);
        activity.startActivity(intent);
    }

    /**
     * Save a picture to a local album
     *
     * @param activity         Activity
     * @param picturePath      picture path
     * @param pictureBytes     pictureBytes
     * @param pictureQuality   picture quality
     * @param callback         callback
     */
    public static void savePicture(final Activity activity, final String picturePath, final byte[] pictureBytes, final int pictureQuality, final Callback<String> callback) {
        // Everything below runs inside ThreadUtil.exec. Only saveImageToAlbum switches to the UI
        // thread, so the failure callbacks here arrive in the exec context.
        ThreadUtil.exec(() -> {
            File imageFile = null;
            // A non-empty byte array takes priority over the path. If both are empty, imageFile
            // stays null and saveImageToAlbum reports "param error!".
            if (pictureBytes != null && pictureBytes.length != 0) {
                imageFile = FunFileUtil.bytesToImageFile(activity, pictureBytes);
            } else if (!TextUtils.isEmpty(picturePath)) {
                imageFile = new File(picturePath);
            }
            final File finalImageFile = imageFile;
            boolean googlePc = EnvChecker.isEnv(EnvRules.GOOGLE_PC);
            // On GOOGLE_PC, API 28 fails here. API 29 and above skips the permission request and
            // saves directly.
            if (googlePc && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                callback.onFail(-1, "legacy public storage is not supported on Google PC");
                return;
            }
            // Off GOOGLE_PC, API 29 and above saves directly, and API 28 and below first requests
            // WRITE_EXTERNAL_STORAGE.
            if (!shouldRequestLegacyStoragePermission(Build.VERSION.SDK_INT, googlePc)) {
                saveImageToAlbum(activity, finalImageFile, callback);
                return;
            }
            PermissionUtils.checkOrRequestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionCallback() {
                @Override
                public void onResult(int code, String permissionDetail) {
                    // Code 0 is treated as granted. Any other code reports onFail with code 0.
                    if (code == 0) {
                        saveImageToAlbum(activity, finalImageFile, callback);
                    } else {
                        callback.onFail(0, "no permission");
                    }
                }
            });
        });
    }

    /**
     * Posts to the UI thread, checks for a null file there, then saves and reports the result.
     */
    private static void saveImageToAlbum(final Activity activity, final File finalImageFile, final Callback<String> callback) {
        // save and report on the UI thread
        activity.runOnUiThread(() -> {
            if(finalImageFile == null) {
                callback.onFail(0, "param error!");
                return;
            }
            boolean result = FunFileUtil.saveImageToSystemAlbum(activity, finalImageFile);
            if (result) {
                // The success payload is a JSON string with code 1 and the message "save success".
                // Failures go to onFail with code 0.
                JSONObject obj = FunJson.put(null, "code", 1);
                FunJson.put(obj, "message", "save success");
                callback.callback(obj.toString());
            } else {
                callback.onFail(0, "save picture fail!");
            }
        });
    }

    /**
     * Deletes the folder and recreates it empty. Exceptions are swallowed, so a failed delete is
     * silent.
     */
    public static void clearCache() {
        if (cacheDir != null) {
            try {
                FunFileUtil.deleteFolder(cacheDir);
                cacheDir.mkdirs();
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Synchronized so the first call creates and clears the folder only once. A null context
     * returns null without touching cacheDir.
     */
    public static synchronized File getCacheDir(Context ctx) {
        if (ctx == null) {
            return null;
        }
        if (cacheDir == null) {
            cacheDir = FunFileUtil.getFilesCacheDir(ctx, "tmp_picture");
            // Files left in the folder are removed when it is first resolved, before any selection
            // writes to it.
            clearCache();
        }
        return cacheDir;
    }
}
