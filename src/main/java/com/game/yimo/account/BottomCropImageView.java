/*
 * Scales the drawable uniformly to cover the padded area, centres it horizontally and lines its
 * bottom up with the bottom padding edge, so any extra height is cut from the top. The matrix is
 * rebuilt after each layout pass.
 */
package com.game.yimo.account;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Crops from the top so the image remains anchored to the view's bottom edge.
 */
public final class BottomCropImageView extends AppCompatImageView {
    private final Matrix bottomCropMatrix = new Matrix();

    public BottomCropImageView(Context context) {
        this(context, null);
    }

    public BottomCropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomCropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // ImageView applies the image matrix only under the MATRIX scale type.
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs after super so getWidth and getHeight hold the new bounds.
        updateBottomCropMatrix();
    }

    private void updateBottomCropMatrix() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Skips drawables with no intrinsic size and views with no room, avoiding division by
        // zero.
        if (drawableWidth <= 0 || drawableHeight <= 0
                || availableWidth <= 0 || availableHeight <= 0) {
            return;
        }
        // The larger ratio makes the image cover both dimensions: a 100x200 drawable in a 300x300
        // area gives max(3, 1.5) = 3, so it becomes 300x600.
        float scale = Math.max(
                availableWidth / (float) drawableWidth,
                availableHeight / (float) drawableHeight);
        float dx = (availableWidth - drawableWidth * scale) * 0.5f;
        // This is zero or negative: in that example 300 - 600 = -300 lifts the top 300 px out of
        // view, keeping the bottom flush.
        float dy = availableHeight - drawableHeight * scale;

        bottomCropMatrix.reset();
        bottomCropMatrix.setScale(scale, scale);
        bottomCropMatrix.postTranslate(Math.round(dx), Math.round(dy));
        setImageMatrix(bottomCropMatrix);
    }
}
