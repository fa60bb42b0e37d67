// Stand-in for EasyFloat's (com.lzf.easyfloat) OnFloatCallbacks; the library is not served by Maven Central.
package com.lzf.easyfloat.interfaces;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface OnFloatCallbacks {

    /** Whether the float was created; msg says why not. */
    void createdResult(boolean isCreated, @Nullable String msg, @Nullable View view);

    void show(@NonNull View view);

    void hide(@NonNull View view);

    void dismiss();

    /** Every touch event on the float, before it is handled. */
    void touchEvent(@NonNull View view, @NonNull MotionEvent event);

    /** Each move of the float while it is dragged. */
    void drag(@NonNull View view, @NonNull MotionEvent event);

    /** The drag ended and the float is at its final place. */
    void dragEnd(@NonNull View view);
}
