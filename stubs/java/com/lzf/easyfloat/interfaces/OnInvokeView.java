// Stand-in for EasyFloat's (com.lzf.easyfloat) OnInvokeView; the library is not served by Maven Central.
package com.lzf.easyfloat.interfaces;

import android.view.View;

/** Gets the float's inflated layout once, to set it up. */
public interface OnInvokeView {
    void invoke(View view);
}
