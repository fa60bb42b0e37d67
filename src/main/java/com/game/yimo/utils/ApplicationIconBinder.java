/*
 * Gives an ImageView the avatar look by clearing padding, setting the avatar background, clipping
 * to that background's outline and center-cropping the chosen drawable.
 */
package com.game.yimo.utils;

import android.widget.ImageView;

import com.game.yimo.R;

public final class ApplicationIconBinder {
    private ApplicationIconBinder() {
    }

    public static void bind(ImageView imageView) {
        bind(imageView, R.drawable.main_v2_avatar_portrait);
    }

    public static void bind(ImageView imageView, int iconResId) {
        imageView.setPadding(0, 0, 0, 0);
        imageView.setBackgroundResource(R.drawable.account_avatar_bg);
        // Clipping follows the outline of the background set just above, so the background has to
        // be set first.
        imageView.setClipToOutline(true);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(iconResId);
    }
}
