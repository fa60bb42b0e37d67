/*
 * Supplies a drawable transform that draws a bitmap as a nine-piece grid. Each side of the source
 * is cut into thirds. The four corner pieces are drawn at a fixed size, and the edge and centre
 * pieces stretch to fill the bounds. StretchDrawable recomputes the grid on every draw from its
 * current bounds.
 */
package com.obterex.sdk.img_loader.transgorm;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.obterex.sdk.img_loader.Request;
import com.obterex.sdk.img_loader.interfaces.ITransformDrawable;

/**
 * Shows a bitmap as a stretchable background: the corners (a third of each side, scaled by scale)
 * keep their size, the edges and the middle stretch.
 */
public class TransformTo9Patch implements ITransformDrawable {

    private final float scale;

    public TransformTo9Patch(float scale) {
        // A zero or negative scale falls back to 1.
        this.scale = scale <= 0 ? 1f : scale;
    }

    @Override
    public Drawable transform(Request request, Resources resources, Bitmap source) {
        return new StretchDrawable(source, scale);
    }

    private static final class StretchDrawable extends Drawable {
        private final Bitmap bitmap;
        private final float scale;
        /**
         * Filtering smooths the stretched pieces, and setAlpha and setColorFilter act through this
         * same paint.
         */
        private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

        StretchDrawable(Bitmap bitmap, float scale) {
            this.bitmap = bitmap;
            this.scale = scale;
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            int sw = bitmap.getWidth();
            int sh = bitmap.getHeight();
            // Integer division leaves the remainder in the middle piece, so a width of 100 is cut
            // at 33 and 67.
            int[] sx = {0, sw / 3, sw - sw / 3, sw};
            int[] sy = {0, sh / 3, sh - sh / 3, sh};
            // Corner size is a third of the source side times scale, capped at half the bounds so
            // opposite corners never overlap. For example, width 90 with scale 2 gives 60, but
            // bounds 100 px wide cap it at 50 and the middle column gets zero width.
            int cw = Math.min(Math.round(sw / 3f * scale), bounds.width() / 2);
            int ch = Math.min(Math.round(sh / 3f * scale), bounds.height() / 2);
            int[] dx = {bounds.left, bounds.left + cw, bounds.right - cw, bounds.right};
            int[] dy = {bounds.top, bounds.top + ch, bounds.bottom - ch, bounds.bottom};
            for (int row = 0; row < 3; row++) {
                for (int col = 0; col < 3; col++) {
                    // Nine drawBitmap calls, row by row, map each source piece onto its grid cell.
                    canvas.drawBitmap(bitmap, new Rect(sx[col], sy[row], sx[col + 1], sy[row + 1]),
                            new Rect(dx[col], dy[row], dx[col + 1], dy[row + 1]), paint);
                }
            }
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
