/*
 * Runs one pick or capture per launch and reports through a callback taken from a static,
 * key-indexed map that callers fill and empty with the register and unregister methods. onCreate
 * reads the mode and target size from the intent, then starts either the gallery chooser or, after
 * a camera permission check, the camera, which writes into a cache file. onActivityResult turns
 * the result into a source URI, and writeOutput decodes, scales and re-encodes it on a worker
 * thread. succeed or fail then reports on the UI thread and finishes, and the finished flag makes
 * the first report the only one.
 */
package com.obterex.sdk.tool.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.obterex.sdk.tool.FPPictureSelector;
import com.obterex.sdk.tool.callback.Callback;
import com.obterex.sdk.tool.log.FunLog;
import com.obterex.sdk.tool.permission.ToolPermissionHandler;
import com.obterex.sdk.tool.permission.ToolPermissionHandlerManager;
import com.obterex.sdk.tool.provider.FPFileProvider;
import com.obterex.sdk.tool.thread.ThreadUtil;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * A window-less activity that picks a picture from the gallery (image_from_type 0) or takes one
 * with the camera (1), scales it to output_width x output_height when both are set, writes it to
 * the picture cache folder and hands the file to the callback registered under "select_picture"
 * or "camera_picture".
 */
public class PictureActivity extends Activity {

    private static final String TAG = "=tool=  PictureActivity ";
    /**
     * Distinct codes let the result handlers ignore requests they did not start.
     */
    private static final int REQUEST_PICK = 0x1001;
    private static final int REQUEST_CAMERA = 0x1002;
    private static final int REQUEST_PERMISSION = 0x1003;

    /**
     * Shared by all instances and guarded by the synchronized accessors; an entry stays until
     * unregisterCallback removes it, since this activity only reads it.
     */
    private static final Map<String, Callback<File>> CALLBACKS = new HashMap<>();

    private int fromType;
    private int outputWidth;
    private int outputHeight;
    private File cameraFile;
    private boolean finished;

    public static synchronized void registerSelectCallback(String key, Callback<File> callback) {
        CALLBACKS.put(key, callback);
    }

    public static synchronized void unregisterCallback(String key) {
        CALLBACKS.remove(key);
    }

    private static synchronized Callback<File> getCallback(String key) {
        return CALLBACKS.get(key);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Missing extras give 0, which means gallery mode and no scaling, since both sides must be
        // positive for scaling.
        fromType = intent.getIntExtra("image_from_type", 0);
        outputWidth = intent.getIntExtra("output_width", 0);
        outputHeight = intent.getIntExtra("output_height", 0);
        // A recreated instance only restores the camera file path and starts nothing; it waits for
        // the result of the request the earlier instance made.
        if (savedInstanceState != null) {
            String path = savedInstanceState.getString("camera_file");
            if (path != null) {
                cameraFile = new File(path);
            }
            return;
        }
        if (fromType == 1) {
            requestCamera(intent.getStringExtra("permission_request_json"));
        } else {
            openGallery();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept so that a recreated instance can still find the photo the camera was told to write.
        if (cameraFile != null) {
            outState.putString("camera_file", cameraFile.getAbsolutePath());
        }
    }

    private void requestCamera(String permissionRequestJson) {
        // Before Android 6 permissions are granted at install, so the camera opens directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
            return;
        }
        String deniedTip = "";
        if (!TextUtils.isEmpty(permissionRequestJson)) {
            try {
                // Only deniedTip is read; malformed JSON is logged and the tip stays empty.
                deniedTip = new JSONObject(permissionRequestJson).optString("deniedTip", "");
            } catch (Exception e) {
                FunLog.w(TAG + "permission_request_json error", e);
            }
        }
        String[] permissions = {Manifest.permission.CAMERA};
        // A handler named by the app takes the request over; without one the activity asks itself.
        boolean handled = ToolPermissionHandlerManager.checkAndRequestPermissions(this,
                ToolPermissionHandler.SCENE_TAKE_PICTURE, permissions, deniedTip, granted -> runOnUiThread(() -> {
                    if (granted) {
                        openCamera();
                    } else {
                        fail(-1, "no camera permission");
                    }
                }));
        if (!handled) {
            requestPermissions(permissions, REQUEST_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSION) {
            return;
        }
        // An empty result array, as when the request is interrupted, counts as denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            fail(-1, "no camera permission");
        }
    }

    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        // When no app handles ACTION_PICK for images, the code falls back to a generic openable
        // content chooser.
        if (intent.resolveActivity(getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
        }
        try {
            startActivityForResult(intent, REQUEST_PICK);
        } catch (Exception e) {
            FunLog.e(TAG + "open gallery error", e);
            fail(-1, "no gallery app");
        }
    }

    private void openCamera() {
        try {
            File dir = FPPictureSelector.getCacheDir(this);
            cameraFile = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
            // The camera app gets a content URI from the file provider, plus write permission for
            // it, rather than a file path.
            Uri uri = FileProvider.getUriForFile(this, FPFileProvider.getAuthority(), cameraFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (Exception e) {
            FunLog.e(TAG + "open camera error", e);
            fail(-1, "no camera app");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK && requestCode != REQUEST_CAMERA) {
            return;
        }
        // Any result other than OK, including the user backing out, reports code -2.
        if (resultCode != RESULT_OK) {
            fail(-2, "cancel");
            return;
        }
        // Camera results are read from the file the camera was told to write, not from data;
        // gallery results come from the returned URI.
        final Uri source = requestCode == REQUEST_CAMERA
                ? (cameraFile != null ? Uri.fromFile(cameraFile) : null)
                : (data != null ? data.getData() : null);
        if (source == null) {
            fail(-1, "no picture");
            return;
        }
        // Decoding and writing run on a worker thread, and the outcome is reported back on the UI
        // thread.
        ThreadUtil.exec(() -> {
            File out = writeOutput(source);
            runOnUiThread(() -> {
                if (out == null) {
                    fail(-1, "read picture fail");
                } else {
                    succeed(out);
                }
            });
        });
    }

    /**
     * Decodes the source, scales it to the requested size when both sides are set, and writes it
     * as a JPEG to the cache folder. Null when the source can't be decoded.
     */
    private File writeOutput(Uri source) {
        Bitmap bitmap;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            FunLog.e(TAG + "decode error", e);
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        // Scales only when both sides are positive and the size differs, and ignores aspect ratio:
        // a 4000x3000 photo with 800x800 requested becomes 800x800.
        if (outputWidth > 0 && outputHeight > 0
                && (bitmap.getWidth() != outputWidth || bitmap.getHeight() != outputHeight)) {
            bitmap = Bitmap.createScaledBitmap(bitmap, outputWidth, outputHeight, true);
        }
        File out = new File(FPPictureSelector.getCacheDir(this), "picture_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            // Every output is re-encoded as JPEG at quality 90, whatever the source format.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
        } catch (Exception e) {
            FunLog.e(TAG + "write error", e);
            return null;
        }
        // The camera's original is deleted only after the output is written; on a decode or write
        // failure it is left in place.
        if (cameraFile != null && !cameraFile.equals(out)) {
            cameraFile.delete();
        }
        return out;
    }

    private String callbackKey() {
        // Any mode other than 1 reports under select_picture.
        return fromType == 1 ? "camera_picture" : "select_picture";
    }

    private void succeed(File file) {
        // Only the first call to succeed or fail reports; later calls, such as one for a second
        // result, do nothing.
        if (finished) {
            return;
        }
        finished = true;
        Callback<File> callback = getCallback(callbackKey());
        if (callback != null) {
            callback.callback(file);
        }
        finish();
    }

    private void fail(int code, String msg) {
        if (finished) {
            return;
        }
        finished = true;
        Callback<File> callback = getCallback(callbackKey());
        if (callback != null) {
            callback.onFail(code, msg);
        }
        finish();
    }
}
