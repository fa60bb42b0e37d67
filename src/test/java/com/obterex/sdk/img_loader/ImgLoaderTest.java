/*
 * Loads a 24-pixel-wide input background asset through ImgLoader, first as a plain bitmap into an
 * ImageView and then as a nine-patch view background. It checks pixel colors to see whether the
 * border is stretched.
 */
package com.obterex.sdk.img_loader;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.obterex.sdk.img_loader.transgorm.TransformTo9Patch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImgLoaderTest {

    private static final String INPUT_BG = "android_asset://user_verify/fp__input_bg.png";
    private static final int GREY = 0xFF9E9E9E;
    private static final int WHITE = 0xFFFFFFFF;

    @Test
    public void assetImageGoesIntoImageView() {
        ImageView image = new ImageView(RuntimeEnvironment.getApplication());
        ImgLoader.loadByAsset("user_verify/fp__input_bg.png").into(image);

        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(24, bitmap.getWidth());
        // The corner pixel is border grey and the center pixel at (12, 12) is white.
        assertEquals(GREY, bitmap.getPixel(0, 0));
        assertEquals(WHITE, bitmap.getPixel(12, 12));
    }

    @Test
    public void ninePatchBackgroundKeepsCornersWhileStretching() {
        Context context = RuntimeEnvironment.getApplication();
        View view = new View(context);
        // asDrawable() makes the result a Drawable set as the view's background, not an image
        // content.
        ImgLoader.load(INPUT_BG).transformDrawable(new TransformTo9Patch(1f)).asDrawable().into(view);

        Drawable background = view.getBackground();
        Bitmap out = Bitmap.createBitmap(120, 48, Bitmap.Config.ARGB_8888);
        background.setBounds(0, 0, 120, 48);
        // Drawing at 120 by 48 forces the image to stretch, so the pixels below show which parts
        // stretched.
        background.draw(new Canvas(out));

        // the 2px border stays 2px: a plain stretch (x5) would make it 10px wide
        assertEquals(GREY, out.getPixel(1, 24));
        // Column 4 lies past the 2-pixel border, so it is already white.
        assertEquals(WHITE, out.getPixel(4, 24));
        // Column 118 is within the last two columns (118 and 119), so the right border stays grey
        // too.
        assertEquals(GREY, out.getPixel(118, 24));
        // Column 115 lies inside the right border, so it is white.
        assertEquals(WHITE, out.getPixel(115, 24));
        // The stretched middle stays white.
        assertEquals(WHITE, out.getPixel(60, 24));
    }
}
