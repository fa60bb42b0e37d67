/*
 * startListen registers one content observer on each of the internal and external image tables.
 * Each change is handled on a worker thread, which reads the newest row and reports its path when
 * the image was added after listening began, names a screenshot and differs from the last reported
 * path. screenShots instead draws the window's decor view into a bitmap and writes it as a PNG on
 * a worker thread. Both routes report through notifyShot, which calls the listener on the main
 * thread, and stopListen unregisters the observers so listening can start again.
 */
package com.obterex.sdk.tool.screenShot;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.obterex.sdk.tool.FPPictureSelector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Watches the media store for new images whose path or name says "screenshot" and reports their
 * path; screenShots() captures the activity's window itself and reports that file.
 */
public class ScreenShotManager {

    /**
     * Each keyword is matched as a substring of the lowercased path, so "Screenshot_01.png"
     * matches "screenshot".
     */
    private static final String[] KEYWORDS = {"screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture", "screencap", "screen_cap",
            "screen-cap", "screen cap", "截屏"};
    private static final String[] PROJECTION = {MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_ADDED};

    private final Activity mActivity;
    /**
     * This is a main-thread handler: the observers receive onChange on it, and every listener call
     * is posted to it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnScreenShotListener mListener;
    private ContentObserver mInternalObserver;
    private ContentObserver mExternalObserver;
    /**
     * Set by each startListen; images added earlier are not reported.
     */
    private long mStartTime;
    /**
     * Suppresses repeat reports when both observers, or several changes, point at the same newest
     * image.
     */
    private String mLastPath;

    public interface OnScreenShotListener {
        void onShot(String path);
    }

    private ScreenShotManager(Activity activity) {
        mActivity = activity;
    }

    public static ScreenShotManager newInstance(Activity activity) {
        return new ScreenShotManager(activity);
    }

    public void setListener(OnScreenShotListener listener) {
        mListener = listener;
    }

    public void startListen() {
        // If listening has already started, a second call keeps the first start time and
        // observers.
        if (mExternalObserver != null) {
            return;
        }
        mStartTime = System.currentTimeMillis();
        mInternalObserver = new MediaObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        mExternalObserver = new MediaObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ContentResolver resolver = mActivity.getContentResolver();
        // A registration failure is only logged; the observers stay assigned, so startListen does
        // nothing more until stopListen clears them.
        try {
            resolver.registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, mInternalObserver);
            resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mExternalObserver);
        } catch (Exception e) {
            FunLog.e("ScreenShotManager startListen error", e);
        }
    }

    public void stopListen() {
        ContentResolver resolver = mActivity.getContentResolver();
        if (mInternalObserver != null) {
            resolver.unregisterContentObserver(mInternalObserver);
            mInternalObserver = null;
        }
        if (mExternalObserver != null) {
            resolver.unregisterContentObserver(mExternalObserver);
            mExternalObserver = null;
        }
    }

    /**
     * Draws the activity's decor view into a bitmap, saves it as PNG in the picture cache folder
     * and reports the path.
     */
    public void screenShots() {
        View view = mActivity.getWindow().getDecorView();
        // Before the window is laid out its size is zero, and nothing is captured or reported.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing happens on the calling thread; only the PNG compression and write move to a
        // worker.
        view.draw(new android.graphics.Canvas(bitmap));
        ThreadUtil.exec(() -> {
            File file = new File(FPPictureSelector.getCacheDir(mActivity), "screenshot_" + System.currentTimeMillis() + ".png");
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                FunLog.e("ScreenShotManager screenShots error", e);
                return;
            }
            notifyShot(file.getAbsolutePath());
        });
    }

    private void notifyShot(String path) {
        mHandler.post(() -> {
            if (mListener != null) {
                mListener.onShot(path);
            }
        });
    }

    private void handleMediaChange(Uri uri) {
        try (Cursor cursor = mActivity.getContentResolver().query(uri, PROJECTION, null, null,
                MediaStore.Images.ImageColumns.DATE_ADDED + " desc")) {
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
            long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED));
            // DATE_ADDED is in seconds, hence the factor of 1000 to compare it with the start time
            // in milliseconds.
            if (isScreenShot(path, dateAdded * 1000, mStartTime) && !path.equals(mLastPath)) {
                mLastPath = path;
                notifyShot(path);
            }
        } catch (Exception e) {
            FunLog.e("ScreenShotManager handleMediaChange error", e);
        }
    }

    /**
     * A new image counts as a screenshot when it was added after listening started and its path
     * names a screenshot.
     */
    static boolean isScreenShot(String path, long addedMillis, long startMillis) {
        // The one-second margin allows for DATE_ADDED being cut to whole seconds. Listening from
        // 10,000,500 ms, an image added in second 10,000 gives 10,000,000, which is not below
        // 9,999,500, so it passes.
        if (path == null || addedMillis < startMillis - 1000) {
            return false;
        }
        String lower = path.toLowerCase(Locale.ROOT);
        for (String keyword : KEYWORDS) {
            if (lower.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    private class MediaObserver extends ContentObserver {
        private final Uri mUri;

        MediaObserver(Uri uri) {
            super(mHandler);
            mUri = uri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // The query runs on a worker thread, not on the main handler that delivered the
            // change.
            ThreadUtil.exec(() -> handleMediaChange(mUri));
        }
    }
}
