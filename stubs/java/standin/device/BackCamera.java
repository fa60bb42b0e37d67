// Stand-in for the device's back camera: what is in front of its lens. Test code and the start
// command show it an image; the camera-view stand-in (LifecycleCameraController) takes its frames
// from here.
package standin.device;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

public final class BackCamera {
    private static Bitmap shown;

    private BackCamera() {
    }

    /** Holds the image in front of the lens (null: nothing but the grey table). */
    public static synchronized void show(Bitmap image) {
        shown = image;
    }

    /** One frame: a grey surface with the image shown, at its own size, in the middle. */
    public static synchronized Bitmap capture(int width, int height) {
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        canvas.drawColor(Color.GRAY);
        if (shown != null) {
            canvas.drawBitmap(shown, (width - shown.getWidth()) / 2f, (height - shown.getHeight()) / 2f, null);
        }
        return frame;
    }
}
