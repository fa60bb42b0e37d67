// Stand-in for androidx.camera:camera-view's PreviewView (not served by a registry): shows the
// frames of the camera its controller binds, scaled to fill the view and centred (FILL_CENTER).
package androidx.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.View;

import androidx.annotation.NonNull;

public class PreviewView extends View {
    private final Matrix matrix = new Matrix();
    private LifecycleCameraController controller;
    private volatile Bitmap frame;

    public PreviewView(@NonNull Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public void setController(LifecycleCameraController controller) {
        this.controller = controller;
        controller.setPreview(this);
    }

    public LifecycleCameraController getController() {
        return controller;
    }

    /** A frame from the camera's thread. */
    void show(Bitmap frame) {
        this.frame = frame;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap shown = frame;
        if (shown == null) {
            return;
        }
        float scale = Math.max(getWidth() / (float) shown.getWidth(), getHeight() / (float) shown.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - shown.getWidth() * scale) / 2f, (getHeight() - shown.getHeight() * scale) / 2f);
        canvas.drawBitmap(shown, matrix, null);
    }
}
