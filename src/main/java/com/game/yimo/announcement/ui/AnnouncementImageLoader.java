/*
 * Fetches announcement images with OkHttp, decodes them downsampled, and keeps the bitmaps in a
 * memory cache keyed by URL string. load tags the ImageView with the URL. It answers a cache hit
 * synchronously, or else enqueues a request tracked per ImageView in calls. The response is
 * decoded on OkHttp's thread and delivered on the main thread only if the view's tag still equals
 * the URL. The calls map is locked on itself because both the main thread and OkHttp callback
 * threads change it.
 */
package com.game.yimo.announcement.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.game.yimo.announcement.richtext.AnnouncementUrlPolicy;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

final class AnnouncementImageLoader {
    interface Callback {
        void onLoaded(@NonNull Bitmap bitmap);
    }

    /**
     * Capacity is counted in bytes, since sizeOf returns each bitmap's byte count. One 2048x2048
     * ARGB_8888 bitmap, at 16 MiB, would fill it alone.
     */
    private static final int MAX_CACHE_BYTES = 16 * 1024 * 1024;

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(8, TimeUnit.SECONDS)
            .readTimeout(12, TimeUnit.SECONDS)
            .callTimeout(15, TimeUnit.SECONDS)
            .build();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(MAX_CACHE_BYTES) {
        @Override
        protected int sizeOf(@NonNull String url, @NonNull Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    };
    private final Map<ImageView, Call> calls = new HashMap<>();

    void load(@NonNull ImageView imageView, @NonNull String value, @NonNull Callback callback) {
        // Cancel first, then tag, so any in-flight result for an earlier URL on this view fails
        // the tag check.
        cancel(imageView);
        imageView.setImageDrawable(null);
        imageView.setTag(value);
        // A rejected URL leaves the view empty with its tag set and never calls back.
        if (!AnnouncementUrlPolicy.isAllowed(value)) {
            return;
        }
        Bitmap cached = cache.get(value);
        // On a cache hit the callback runs at once on the caller's thread.
        if (cached != null) {
            imageView.setImageBitmap(cached);
            callback.onLoaded(cached);
            return;
        }
        HttpUrl url = HttpUrl.parse(value);
        // HttpUrl.parse returns null for strings that are not http or https URLs.
        if (url == null) {
            return;
        }
        Call call = client.newCall(new Request.Builder().url(url).get().build());
        // The call is registered before enqueue, so a fast callback's removeCall finds it.
        synchronized (calls) {
            calls.put(imageView, call);
        }
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(@NonNull Call failedCall, @NonNull IOException exception) {
                removeCall(imageView, failedCall);
            }

            @Override
            public void onResponse(@NonNull Call responseCall, @NonNull Response response) throws IOException {
                Bitmap bitmap = null;
                // The labelled block lets each rejection exit early, while try-with-resources
                // still closes the response and finally still unregisters the call.
                decode:
                try (Response closeable = response) {
                    if (!closeable.isSuccessful()) {
                        break decode;
                    }
                    ResponseBody body = closeable.body();
                    if (body == null) {
                        break decode;
                    }
                    long contentLength = body.contentLength();
                    // A declared length over 20 MiB is rejected; an unknown length (-1) is read in
                    // full.
                    if (contentLength >= 0L && contentLength > 20L * 1024L * 1024L) {
                        break decode;
                    }
                    byte[] bytes = body.bytes();
                    // First pass reads only the dimensions. inSampleSize then doubles until both
                    // sides fit in 2048: 5000x3000 becomes 2500 at 2 and 1250x750 at 4. If the
                    // bounds cannot be read, outWidth is -1 and the loop is skipped.
                    BitmapFactory.Options bounds = new BitmapFactory.Options();
                    bounds.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 1;
                    while (bounds.outWidth / options.inSampleSize > 2048 ||
                            bounds.outHeight / options.inSampleSize > 2048) {
                        options.inSampleSize *= 2;
                    }
                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                } finally {
                    removeCall(imageView, responseCall);
                }
                if (bitmap == null) {
                    return;
                }
                cache.put(value, bitmap);
                Bitmap ready = bitmap;
                // The tag is checked again on the main thread, because the view may have been
                // rebound or cancelled while decoding ran.
                mainHandler.post(() -> {
                    if (value.equals(imageView.getTag())) {
                        imageView.setImageBitmap(ready);
                        callback.onLoaded(ready);
                    }
                });
            }
        });
    }

    void cancel(@NonNull ImageView imageView) {
        // Clearing the tag makes any delivery already posted for this view skip itself.
        imageView.setTag(null);
        Call call;
        synchronized (calls) {
            call = calls.remove(imageView);
        }
        if (call != null) {
            call.cancel();
        }
    }

    void clear() {
        List<Call> active;
        synchronized (calls) {
            active = new ArrayList<>(calls.values());
            calls.clear();
        }
        for (Call call : active) {
            call.cancel();
        }
        // Drops pending main-thread deliveries posted through this handler; tags are not touched.
        mainHandler.removeCallbacksAndMessages(null);
    }

    private void removeCall(@NonNull ImageView imageView, @NonNull Call call) {
        synchronized (calls) {
            // A later load for the same view may already have registered a newer call, so only
            // this exact call is removed.
            if (calls.get(imageView) == call) {
                calls.remove(imageView);
            }
        }
    }
}
