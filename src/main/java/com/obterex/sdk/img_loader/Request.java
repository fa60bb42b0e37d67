/*
 * Builds and runs one image load. The chained setters record the output size, mirroring and
 * transforms, and into() then picks a path by the source's type. Drawables and resource ids are
 * shown at once. Strings are decoded to a bitmap, on a new thread for http/https and on the
 * calling thread otherwise. deliver() then scales and transforms that bitmap, and show() puts it
 * into the view. The request itself is handed to each transform call.
 */
package com.obterex.sdk.img_loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.obterex.sdk.img_loader.interfaces.ITransformDrawable;
import com.obterex.sdk.img_loader.transgorm.TransformBitmap;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** One image load: where from, how it is changed, and the view it goes into. */
public final class Request {

    private static final String TAG = "ImgLoader";
    /**
     * Bound to the main looper, so the download thread's posts run deliver() on the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Object source;
    private boolean asBitmap;
    /**
     * width and height stay 0 unless size() is called, and deliver() scales only when both are
     * above 0.
     */
    private int width;
    private int height;
    private boolean autoMirrored;
    private ITransformDrawable transformDrawable;
    private TransformBitmap transformBitmap;

    Request(Object source) {
        this.source = source;
    }

    public Request asDrawable() {
        asBitmap = false;
        return this;
    }

    public Request asBitmap() {
        asBitmap = true;
        return this;
    }

    public Request size(int size) {
        return size(size, size);
    }

    public Request size(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public Request autoMirrored() {
        autoMirrored = true;
        return this;
    }

    public Request transformDrawable(ITransformDrawable transform) {
        transformDrawable = transform;
        return this;
    }

    public Request transformBitmap(TransformBitmap transform) {
        transformBitmap = transform;
        return this;
    }

    /** An ImageView gets the image; any other view gets it as its background. */
    public void into(final View view) {
        // A null view or a null source ends the load silently, as load(null) promises.
        if (view == null || source == null) {
            return;
        }
        // Ready drawables and resource ids skip deliver(), so size and both transforms do not
        // apply to them and show() gets no bitmap.
        if (source instanceof Drawable) {
            show(view, (Drawable) source, null);
            return;
        }
        if (source instanceof Integer) {
            show(view, view.getContext().getDrawable((Integer) source), null);
            return;
        }
        // Any other object is read through toString().
        final String path = source.toString();
        if (path.startsWith("http://") || path.startsWith("https://")) {
            // Network decoding runs on a fresh thread named ImgLoader, and the result is posted
            // back to the main thread even when it is null.
            new Thread(() -> {
                final Bitmap bitmap = decode(view.getContext(), path);
                MAIN.post(() -> deliver(view, bitmap));
            }, TAG).start();
        } else {
            // File and asset paths decode on the caller's thread, before delivery.
            deliver(view, decode(view.getContext(), path));
        }
    }

    private void deliver(View view, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // Scales only when both sizes are set and the bitmap differs: size(48) turns a 96x96
        // bitmap into 48x48 and leaves a 48x48 one as it is.
        if (width > 0 && height > 0 && (bitmap.getWidth() != width || bitmap.getHeight() != height)) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        if (transformBitmap != null) {
            bitmap = transformBitmap.transform(this, bitmap);
            // A bitmap transform that returns null cancels the load.
            if (bitmap == null) {
                return;
            }
        }
        Drawable drawable = transformDrawable != null
                ? transformDrawable.transform(this, view.getResources(), bitmap)
                : new BitmapDrawable(view.getResources(), bitmap);
        show(view, drawable, bitmap);
    }

    private void show(View view, Drawable drawable, Bitmap bitmap) {
        if (autoMirrored) {
            drawable.setAutoMirrored(true);
        }
        if (view instanceof ImageView) {
            // setImageBitmap is used only for asBitmap with a decoded bitmap, no mirroring flag
            // and no drawable transform, since the last two act on the drawable.
            if (asBitmap && bitmap != null && !autoMirrored && transformDrawable == null) {
                ((ImageView) view).setImageBitmap(bitmap);
            } else {
                ((ImageView) view).setImageDrawable(drawable);
            }
        } else {
            view.setBackground(drawable);
        }
    }

    private static Bitmap decode(Context context, String path) {
        try {
            if (path.startsWith("http://") || path.startsWith("https://")) {
                HttpURLConnection connection = (HttpURLConnection) new URL(path).openConnection();
                // try-with-resources closes the stream before the finally block disconnects.
                try (InputStream in = connection.getInputStream()) {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    connection.disconnect();
                }
            }
            // A leading slash means an absolute file path.
            if (path.startsWith("/")) {
                return BitmapFactory.decodeFile(path);
            }
            String asset = path.startsWith(ImgLoader.ASSET_SCHEME) ? path.substring(ImgLoader.ASSET_SCHEME.length()) : path;
            try (InputStream in = context.getAssets().open(asset)) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            // Any failure is logged and yields null, which deliver() ignores.
            Log.w(TAG, "cannot load " + path, e);
            return null;
        }
    }
}
