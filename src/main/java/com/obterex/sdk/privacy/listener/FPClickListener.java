/*
 * Click callback that receives both the owning view group and the clicked view.
 */
package com.obterex.sdk.privacy.listener;

import android.view.View;

import com.milavia.sdk.base.widget.fun_view.FunViewGroup;

public interface FPClickListener<T extends FunViewGroup<T>> {
    void onClick(T iView, View view);
}
