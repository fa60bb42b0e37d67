package com.obterex.sdk.img_loader.interfaces;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.obterex.sdk.img_loader.Request;

/** Turns a loaded bitmap into the drawable that is shown. */
public interface ITransformDrawable {
    Drawable transform(Request request, Resources resources, Bitmap source);
}
