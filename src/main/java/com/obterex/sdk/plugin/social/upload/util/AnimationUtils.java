/*
 * Builds ready-made view animations: a fade, an endless spin, and slide-in or slide-out
 * translations for each screen edge. Vertical slides move by the full display height in absolute
 * pixels, read through getScreenHeight from the given Context. Horizontal slides move by the
 * parent's width using RELATIVE_TO_PARENT fractions, so they need no Context. The two right-side
 * builders consult FunLanguageUtils.isLTR and mirror their direction in right-to-left layouts.
 * Each animation builder returns a new, unstarted Animation that the caller attaches with
 * View.startAnimation.
 */
package com.obterex.sdk.plugin.social.upload.util;

import android.content.Context;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

import com.milavia.sdk.base.utils.FunLanguageUtils;

public class AnimationUtils {
    /**
     * 透明度动画
     *
     * @param start 起始透明度
     * @param end   结束透明度
     * @return alpha动画
     */
    public static Animation setAlphaAnimation(float start, float end) {
        // A 400 ms fade between the two alpha values; no interpolator is set, so the framework
        // default applies.
        Animation alphaAnimation = new AlphaAnimation(start, end);
        alphaAnimation.setDuration(400);
        return alphaAnimation;
    }

    /**
     * 设置旋转动画
     *
     * @return 旋转动画
     */
    public static Animation setRotateAnimation() {
        // The pivot sits at 0.5 of the view's own width and height, so the view spins about its
        // centre.
        Animation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);
        // A linear interpolator keeps the speed constant across each 1000 ms turn, so there is no
        // visible slowdown where one loop ends and the next begins; INFINITE repeats until the
        // animation is cleared.
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        return rotateAnimation;
    }

    /**
     * 从上方进入
     *
     * @param context 上下文
     * @return 平移动画
     */
    public static Animation inFromTopAnimation(Context context) {
        // Starts one full screen height above the laid-out position and ends at it, with X
        // unchanged; on a display 1920 px tall, the Y offset goes from -1920 to 0.
        Animation inFromTop = new TranslateAnimation(
                Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, -getScreenHeight(context),
                Animation.ABSOLUTE, 0f);
        // setFillAfter keeps the final transform once the 500 ms run ends instead of snapping back
        // to the laid-out position.
        inFromTop.setFillAfter(true);
        inFromTop.setDuration(500);
        inFromTop.setRepeatMode(Animation.RESTART);
        return inFromTop;
    }

    /**
     * 退出到上方
     *
     * @param context 上下文
     * @return 平移动画
     */
    public static Animation outToTopAnimation(Context context) {
        // The reverse of inFromTopAnimation: the Y offset goes from 0 to minus the screen height,
        // and fill-after leaves the view off the top edge.
        Animation outToTop = new TranslateAnimation(
                Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, -getScreenHeight(context));
        outToTop.setFillAfter(true);
        outToTop.setDuration(500);
        outToTop.setRepeatMode(Animation.RESTART);
        return outToTop;
    }

    /**
     * 从下方进入
     *
     * @param context 上下文
     * @return 平移动画
     */
    public static Animation inFromBottomAnimation(Context context) {
        // Starts one screen height below the laid-out position (for example +1920 on a 1920 px
        // display) and slides up to it.
        Animation inToBottom = new TranslateAnimation(
                Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, getScreenHeight(context),
                Animation.ABSOLUTE, 0f);
        inToBottom.setFillAfter(true);
        inToBottom.setDuration(500);
        inToBottom.setRepeatMode(Animation.RESTART);
        return inToBottom;
    }

    /**
     * 退出到下方
     *
     * @param context 上下文
     * @return 平移动画
     */
    public static Animation outToBottomAnimation(Context context) {
        // The Y offset goes from 0 to plus the screen height, and fill-after leaves the view
        // parked below the bottom edge.
        Animation outToBottom = new TranslateAnimation(
                Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, getScreenHeight(context));
        outToBottom.setFillAfter(true);
        outToBottom.setDuration(500);
        outToBottom.setRepeatMode(0);
        return outToBottom;
    }

    /**
     * 从左侧进入
     *
     * @return 平移动画
     */
    public static Animation inFromLeftAnimation() {
        // -1.0 of the parent's width puts the start one full parent width to the left; the
        // accelerate interpolator makes it arrive at its fastest.
        Animation inFromLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        inFromLeft.setDuration(500);
        inFromLeft.setInterpolator(new AccelerateInterpolator());
        return inFromLeft;
    }

    /**
     * 退出到左侧
     *
     * @return 平移动画
     */
    public static Animation outToLeftAnimation() {
        // Ends one parent width to the left over 1000 ms, twice the entering slides. With no
        // fill-after, the view reappears at its laid-out position when the run ends unless the
        // caller hides it.
        Animation outToLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        outToLeft.setDuration(1000);
        outToLeft.setInterpolator(new AccelerateInterpolator());
        return outToLeft;
    }

    /**
     * 从右侧进入
     *
     * @return 平移动画
     */
    public static Animation inFromRightAnimation() {
        Animation inFromRight;
        // In left-to-right layouts the view enters from +1.0 parent width, the right edge.
        // Otherwise it enters from -1.0, the mirrored side, so the motion follows the layout
        // direction rather than a fixed screen side.
        if (FunLanguageUtils.isLTR()) {
            inFromRight = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 1.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f);
            inFromRight.setDuration(500);
            inFromRight.setInterpolator(new AccelerateDecelerateInterpolator());
        } else {
            inFromRight = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, -1.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f);
            inFromRight.setDuration(500);
            inFromRight.setInterpolator(new AccelerateDecelerateInterpolator());
        }
        return inFromRight;
    }

    /**
     * 退出到右侧
     *
     * @return 平移动画
     */
    public static Animation outToRightAnimation() {
        Animation outToRight;
        // Same mirroring as inFromRightAnimation: it leaves toward +1.0 parent width in
        // left-to-right layouts and toward -1.0 otherwise, over 300 ms.
        if (FunLanguageUtils.isLTR()) {
            outToRight = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 1.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f);
            outToRight.setDuration(300);
            outToRight.setInterpolator(new AccelerateInterpolator());
        } else {
            outToRight = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, -1.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f);
            outToRight.setDuration(300);
            outToRight.setInterpolator(new AccelerateInterpolator());
        }
        return outToRight;
    }

    /**
     * 获取屏幕宽度
     *
     * @param context 上下文
     * @return int
     */
    public static int getScreenWidth(Context context) {
        // Raw pixels from the Context's current DisplayMetrics, not dp.
        return context.getResources().getDisplayMetrics().widthPixels;

    }

    /**
     * 获取屏幕高度
     *
     * @param context 上下文
     * @return int
     */
    public static int getScreenHeight(Context context) {
        // The vertical slide builders use this pixel height as their offset, so their travel
        // distance follows the current display height.
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
