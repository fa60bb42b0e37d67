/*
 * Supplies vertical slide-and-fade animations for views entering or leaving. Each call returns a
 * new 800 ms AnimationSet whose one shared interpolator drives both a fade and a translate of 1.5
 * times the view's own height. Exits accelerate and end invisible, while entries decelerate and
 * end opaque.
 */
package com.`milavia`.sdk.widget.util

import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation

@Suppress("unused")
object AnimationHelper {

    @JvmStatic
    fun toUpOut(): Animation {
        return AnimationSet(true).apply {
            // Moves from the resting position to 1.5 heights above it, so a 40 px tall view ends
            // 60 px up.
            addAnimation(TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1.5f))
            addAnimation(AlphaAnimation(1f, 0f))
            duration = 800
            interpolator = AccelerateInterpolator()
        }
    }

    @JvmStatic
    fun fromDownIn(): Animation {
        return AnimationSet(true).apply {
            // Starts 1.5 heights below rest and slides up into place while fading in.
            addAnimation(TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1.5f, Animation.RELATIVE_TO_SELF, 0f))
            addAnimation(AlphaAnimation(0f, 1f))
            repeatCount = 1
            repeatMode = Animation.REVERSE
            duration = 800
            interpolator = DecelerateInterpolator()
        }
    }

    @JvmStatic
    fun formUpIn(): Animation {
        return AnimationSet(true).apply {
            // Mirror of fromDownIn: starts 1.5 heights above rest and drops into place.
            addAnimation(TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1.5f, Animation.RELATIVE_TO_SELF, 0f))
            addAnimation(AlphaAnimation(0f, 1f))
            duration = 800
            interpolator = DecelerateInterpolator()
        }
    }

    @JvmStatic
    fun toDownOut(): Animation {
        return AnimationSet(true).apply {
            // Slides down to 1.5 heights below rest while fading out.
            addAnimation(TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1.5f))
            addAnimation(AlphaAnimation(1f, 0f))
            repeatCount = 1
            repeatMode = Animation.REVERSE
            duration = 800
            interpolator = AccelerateInterpolator()
        }
    }

}
