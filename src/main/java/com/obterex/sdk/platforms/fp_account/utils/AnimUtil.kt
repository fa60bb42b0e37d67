/*
 * Builds new view animations for the account screens: a 400 ms fade between two given alpha
 * values, and horizontal slides in from or out to the right. Each call returns a fresh instance.
 */
package com.obterex.sdk.platforms.fp_account.utils

import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.TranslateAnimation

object AnimUtil {

    /**
     * 透明度动画
     */
    fun setAlpha(fromAlpha: Float, toAlpha: Float): Animation =
        AlphaAnimation(fromAlpha, toAlpha).apply {
            duration = 400
        }

    /**
     * 布局入口动画
     * Translate动画入口：从右进入（滑入）
     */
    fun inFromRight(): Animation =
        TranslateAnimation(
            Animation.RELATIVE_TO_PARENT, 1.0f,
            Animation.RELATIVE_TO_PARENT, 0.0f,
            Animation.RELATIVE_TO_PARENT, 0.0f,
            Animation.RELATIVE_TO_PARENT, 0.0f,
        ).apply {
            // X moves from 1.0 to 0.0 of the parent's width. In a 1080 px wide parent the view
            // starts 1080 px to the right and ends at its laid-out spot, and Y does not change.
            duration = 500
            interpolator = AccelerateDecelerateInterpolator()
        }

    /**
     * 布局出口动画
     * Translate动画出口：向右退出（滑出）
     */
    fun outToRight(): Animation =
        TranslateAnimation(
            Animation.RELATIVE_TO_PARENT, 0.0f,
            Animation.RELATIVE_TO_PARENT, 1.0f,
            Animation.RELATIVE_TO_PARENT, 0.0f,
            Animation.RELATIVE_TO_PARENT, 0.0f,
        ).apply {
            // The exit slide mirrors the entry but lasts 300 ms, shorter than the 500 ms entry.
            duration = 300
            interpolator = AccelerateDecelerateInterpolator()
        }

}
