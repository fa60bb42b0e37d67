/*
 * Builds ready-made view Animation objects: a fade, an endless spin, and slide-ins and slide-outs.
 * The vertical slides move by the full screen height from DensityUtils. The horizontal slides move
 * by one parent width and use RELATIVE_TO_PARENT fractions. The right-named pair checks the
 * current activity's layout direction each time it is called, so a layout that becomes
 * right-to-left gets the mirrored direction on the next call.
 */
package com.obterex.sdk.payment.obterex_iap_cn.utils

import android.content.Context
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.view.animation.TranslateAnimation

import com.`milavia`.sdk.base.FunSdk
import com.`milavia`.sdk.base.utils.FunResUtil

object AnimationUtils {

    /**
     * 设置alpha透明度动画
     *
     *
     * 0.0表示完全透明，1.0表示完全不透明，其间的0.0-1.0之间表示透明度。
     *
     * @param fromAlpha 透明度起始值
     * @param toAlpha  透明度结束值
     */
    fun setAlphaAnimation(fromAlpha: Float, toAlpha: Float): Animation {
        val alphaAnimation: Animation = AlphaAnimation(fromAlpha, toAlpha)
        // The fade runs for a fixed 400 ms whatever range is passed.
        alphaAnimation.duration = 400
        return alphaAnimation
    }

    /**
     * 设置旋转动画
     * @return 旋转动画
     */
    fun setRotateAnimation(): Animation {
        val animSet: Animation =
            RotateAnimation(0f, 360f, 1, 0.5f, 1, 0.5f)
        animSet.duration = 1000
        animSet.interpolator = LinearInterpolator()
        // A repeat count of -1 is Animation.INFINITE, so the spin runs until the animation is
        // cancelled or cleared.
        animSet.repeatCount = -1
        return animSet
    }

    /**
     * 从屏幕上方移到控件所在位置
     */
    fun inFromTopAnimation(context: Context): Animation {
        val inFromTop: Animation = TranslateAnimation(
            0f, 0f,
            -(DensityUtils.getScreenHeight(context)).toFloat(), 0f
        )
        // fillAfter keeps the view at the end offset after the 500 ms run.
        inFromTop.fillAfter = true
        inFromTop.duration = 500
        inFromTop.repeatMode = Animation.INFINITE
        return inFromTop
    }

    /**
     * 从控件所在位置移到屏幕上方
     */
    fun outToTopAnimation(context: Context): Animation {
        // This is the reverse of the move in: from 0 up to minus the screen height, and fillAfter
        // leaves the view off screen.
        val outToTop: Animation = TranslateAnimation(
            0f, 0f, 0f,
            -(DensityUtils.getScreenHeight(context)).toFloat()
        )
        outToTop.fillAfter = true
        outToTop.duration = 500
        outToTop.repeatMode = Animation.INFINITE
        return outToTop
    }

    /**
     * 从屏幕下方移到控件所在位置
     */
    fun inFromBottomAnimation(context: Context): Animation {
        // The start offset is plus the screen height, so the view rises from below.
        val inFromBottom: Animation = TranslateAnimation(
            0f, 0f,
            (DensityUtils.getScreenHeight(context)).toFloat(), 0f
        )
        inFromBottom.fillAfter = true
        inFromBottom.duration = 500
        inFromBottom.repeatMode = Animation.RESTART
        return inFromBottom
    }

    /**
     * 从控件所在位置移到屏幕下方
     */
    fun outToBottomAnimation(context: Context): Animation {
        // The view slides from its place down by one screen height and stays there because
        // fillAfter is set.
        val outToBottom: Animation = TranslateAnimation(
            0f, 0f, 0f,
            (DensityUtils.getScreenHeight(context)).toFloat()
        )
        outToBottom.fillAfter = true
        outToBottom.duration = 500
        outToBottom.repeatMode = 0
        return outToBottom
    }

    /**
     * 从左侧移入到控件所在位置
     */
    fun inFromLeftAnimation(): Animation {
        // A from-X of -1f relative to the parent is one parent width to the left. With a 1080 px
        // parent, the view starts at -1080 px and ends at 0.
        val inFromRight: Animation = TranslateAnimation(
            Animation.RELATIVE_TO_PARENT, -1f,
            Animation.RELATIVE_TO_PARENT, 0.0f,
            Animation.RELATIVE_TO_PARENT, 0.0f,
            Animation.RELATIVE_TO_PARENT, 0.0f
        )
        inFromRight.duration = 500
        inFromRight.interpolator = AccelerateInterpolator()
        return inFromRight
    }

    /**
     * 从控件所在位置移出到左侧
     */
    fun outToLeftAnimation(): Animation {
        val animation = TranslateAnimation(
            Animation.RELATIVE_TO_PARENT, 0.0f,
            Animation.RELATIVE_TO_PARENT, -1f,
            Animation.RELATIVE_TO_PARENT, 0.0f,
            Animation.RELATIVE_TO_PARENT, 0.0f
        )
        // This exit runs for 1000 ms, twice as long as the matching entry.
        animation.duration = 1000
        animation.interpolator = AccelerateInterpolator()
        return animation
    }

    /**
     * RTL 布局时从右侧移入，否则从左侧移入
     */
    fun inFromRightAnimation(): Animation {
        // In a right-to-left layout the view enters from +1 parent width, otherwise from -1. Both
        // use a 500 ms ease-in-out.
        if (FunResUtil.isLayoutRtl(FunSdk.getActivity())) {
            val inFromRight: Animation = TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 1f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f
            )
            inFromRight.duration = 500
            inFromRight.interpolator = AccelerateDecelerateInterpolator()
            return inFromRight
        } else {
            val inFromRight: Animation = TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, -1f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f
            )
            inFromRight.duration = 500
            inFromRight.interpolator = AccelerateDecelerateInterpolator()
            return inFromRight
        }
    }

    /**
     * RTL 布局时移出到右侧，否则移出到左侧
     */
    fun outToRightAnimation(): Animation {
        if (FunResUtil.isLayoutRtl(FunSdk.getActivity())) {
            // In a right-to-left layout the view leaves toward +1 parent width, otherwise toward
            // -1. Both use a 300 ms accelerating exit, shorter than the 500 ms entry.
            val animation = TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 1f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f
            )
            animation.duration = 300
            animation.interpolator = AccelerateInterpolator()
            return animation
        } else {
            val animation = TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, -1f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f
            )
            animation.duration = 300
            animation.interpolator = AccelerateInterpolator()
            return animation
        }
    }
}
