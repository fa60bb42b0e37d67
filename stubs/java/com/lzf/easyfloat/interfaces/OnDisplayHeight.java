// Stand-in for EasyFloat's (com.lzf.easyfloat) OnDisplayHeight; the library is not served by Maven Central.
package com.lzf.easyfloat.interfaces;

import android.content.Context;

/** The height a float may use, from the top of the screen; a drag keeps the float above it. */
public interface OnDisplayHeight {
    int getDisplayRealHeight(Context context);
}
