/*
 * A click callback that receives both the FunViewGroup wrapper and the clicked View.
 */
package com.obterex.sdk.auth.userverify.callback;

import android.view.View;

import com.milavia.sdk.base.widget.fun_view.FunViewGroup;

public interface FPClickListener<T extends FunViewGroup<T>> {
    void onClick(T view, View v);
}
