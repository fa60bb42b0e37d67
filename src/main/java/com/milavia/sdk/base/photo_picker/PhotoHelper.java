/*
 * Lets the user choose images or videos through the system picker and returns them as files in the
 * app cache. openAlbum registers a one-off lifecycle callback under a new tag and request code,
 * then starts an ACTION_GET_CONTENT intent. When the matching result arrives, the callback
 * unregisters itself, collects the URIs, and copies them on a worker thread into
 * cache/photo_picker, applying the type filter and maxCount. The file list is then passed to the
 * listener on the UI thread. If the picker cannot be started, the listener gets an empty list
 * straight away.
 */
package com.milavia.sdk.base.photo_picker;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.lifecycle.FunLifecycle;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunIOUtil;
import com.milavia.sdk.base.utils.FunResUtil;
import com.milavia.sdk.base.utils.thread.ThreadUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Picks photos or videos from the system album and hands them back as files (copied to the
 * app's cache, so they can be read by path).
 */
public final class PhotoHelper {

    private PhotoHelper() {
    }

    /**
     * Matching is by prefix: PNG matches only "image/png", JPG only "image/jpeg", and
     * VIDEO_ORIGINAL matches any "video/..." type.
     */
    public enum MimeType {
        PNG("image/png"),
        JPG("image/jpeg"),
        VIDEO_ORIGINAL("video/");

        final String mime;

        MimeType(String mime) {
            this.mime = mime;
        }

        boolean accepts(String mimeType) {
            return mimeType != null && mimeType.startsWith(mime);
        }
    }

    public static class MediaInfo {
        public final File file;
        public final long size;

        /**
         * The size is read once, after the copy has finished.
         */
        MediaInfo(File file) {
            this.file = file;
            this.size = file.length();
        }
    }

    public interface OnSelectListener {
        /** The chosen files; empty when the user chose none or cancelled. **/
        void onSelected(List<MediaInfo> infoList);
    }

    /**
     * By default a Config picks images only, at most one file, with no type filter. The setters
     * change this instance and return it.
     */
    public static class Config {
        private boolean image = true;
        private boolean video = false;
        private int maxCount = 1;
        private List<MimeType> outMimeTypes = new ArrayList<>();

        public Config ofImage(int maxCount) {
            return of(true, false, maxCount);
        }

        public Config ofVideo(int maxCount) {
            return of(false, true, maxCount);
        }

        public Config ofAll(int maxCount) {
            return of(true, true, maxCount);
        }

        private Config of(boolean image, boolean video, int maxCount) {
            this.image = image;
            this.video = video;
            // Counts below 1 are raised to 1, so ofImage(0) and ofImage(-3) both allow one file.
            this.maxCount = Math.max(1, maxCount);
            return this;
        }

        /** Only files of these types are handed back; none given means every type picked. **/
        public Config outMimeType(MimeType... mimeTypes) {
            // Calling with no arguments gives an empty list, which turns filtering off.
            // Arrays.asList returns a fixed-size list backed by the array that was passed.
            outMimeTypes = mimeTypes == null ? new ArrayList<MimeType>() : Arrays.asList(mimeTypes);
            return this;
        }

        public void openAlbum(Activity activity, final OnSelectListener listener) {
            // With no activity the listener gets an empty list at once, on the caller's thread.
            if (activity == null) {
                listener.onSelected(new ArrayList<MediaInfo>());
                return;
            }
            final int requestCode = FunResUtil.buildRequestCode();
            // A new Object as the key makes unregisterLifecycleCallback remove this registration
            // only.
            final Object tag = new Object();
            // The application context is kept for the later copy because the copy needs only its
            // content resolver and cache directory.
            final Context appContext = activity.getApplicationContext();
            FunSdk.registerLifecycleCallback(tag, new FunLifecycle.LifecycleCallback() {
                @Override
                public void onActivityResult(int code, int resultCode, Intent data) {
                    if (code != requestCode) {
                        return;
                    }
                    // Unregistering on the first matching result means a later result with the
                    // same code is not handled again.
                    FunSdk.unregisterLifecycleCallback(tag);
                    // A result other than RESULT_OK, such as a cancel, gives no URIs, and the
                    // listener still receives an empty list through the same path.
                    final List<Uri> uris = resultCode == Activity.RESULT_OK ? uris(data) : new ArrayList<Uri>();
                    // Copying streams runs off the UI thread; the listener is called back on the
                    // UI thread.
                    ThreadUtil.exec(new Runnable() {
                        @Override
                        public void run() {
                            final List<MediaInfo> infoList = copyToCache(appContext, uris);
                            ThreadUtil.runOnUI(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onSelected(infoList);
                                }
                            });
                        }
                    });
                }
            });
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            if (image && video) {
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
            } else {
                intent.setType(video ? "video/*" : "image/*");
            }
            // Multiple selection is offered only when maxCount is above 1. The picker can still
            // return more items, and copyToCache cuts the list off at maxCount.
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1);
            try {
                activity.startActivityForResult(intent, requestCode);
            } catch (Exception e) {
                FunLog.w("[PhotoHelper|openAlbum] no album app", e);
                FunSdk.unregisterLifecycleCallback(tag);
                listener.onSelected(new ArrayList<MediaInfo>());
            }
        }

        private List<Uri> uris(Intent data) {
            List<Uri> uris = new ArrayList<>();
            if (data == null) {
                return uris;
            }
            // Multi-select results come in ClipData, which is checked first; a single pick comes
            // in getData.
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    uris.add(clipData.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            return uris;
        }

        /**
         * With ofImage and outMimeType(PNG), "image/png" passes, while "image/jpeg" and
         * "video/mp4" fail. With no filter, "application/pdf" still fails because it is neither an
         * image nor a video.
         */
        private boolean accepted(String mimeType) {
            if (mimeType == null) {
                return false;
            }
            boolean isImage = mimeType.startsWith("image/");
            boolean isVideo = mimeType.startsWith("video/");
            if ((isImage && !image) || (isVideo && !video) || (!isImage && !isVideo)) {
                return false;
            }
            if (outMimeTypes.isEmpty()) {
                return true;
            }
            for (MimeType type : outMimeTypes) {
                if (type.accepts(mimeType)) {
                    return true;
                }
            }
            return false;
        }

        private List<MediaInfo> copyToCache(Context context, List<Uri> uris) {
            List<MediaInfo> infoList = new ArrayList<>();
            ContentResolver resolver = context.getContentResolver();
            File dir = new File(context.getCacheDir(), "photo_picker");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            for (Uri uri : uris) {
                // Only copied files count toward the cap. For example, with maxCount 2 and three
                // URIs of which the first is rejected, the second and third are copied.
                if (infoList.size() >= maxCount) {
                    break;
                }
                String mimeType = resolver.getType(uri);
                if (!accepted(mimeType)) {
                    FunLog.w("[PhotoHelper|copyToCache] skipped type: " + mimeType);
                    continue;
                }
                // MimeTypeMap may not know the type, and then the file has no extension.
                String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                // The name is the current millis, an underscore and the count copied so far, for
                // example "<millis>_0.jpg".
                File file = new File(dir, System.currentTimeMillis() + "_" + infoList.size() + (ext == null ? "" : "." + ext));
                InputStream in = null;
                OutputStream out = null;
                try {
                    in = resolver.openInputStream(uri);
                    if (in == null) {
                        // This continue still runs the finally block, which closes the streams.
                        continue;
                    }
                    out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    out.flush();
                    // A file is added only after its whole stream has been copied without an
                    // exception.
                    infoList.add(new MediaInfo(file));
                } catch (Exception e) {
                    FunLog.w("[PhotoHelper|copyToCache] copy failed: " + uri, e);
                } finally {
                    // The finally block closes both streams on success, on a skip and on a
                    // failure.
                    FunIOUtil.close(in, out);
                }
            }
            return infoList;
        }
    }
}
