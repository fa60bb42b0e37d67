package com.obterex.sdk.img_loader.transgorm;

import android.graphics.Bitmap;

import com.obterex.sdk.img_loader.Request;

/** Changes a loaded bitmap before it is shown. */
public interface TransformBitmap {
    Bitmap transform(Request request, Bitmap source);
}
