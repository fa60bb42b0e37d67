// Stand-in for androidx.camera:camera-core's ImageAnalysis (the camera is a device; not served by a
// registry): only the analyzer type that receives the camera's frames.
package androidx.camera.core;

import androidx.annotation.NonNull;

public final class ImageAnalysis {

    private ImageAnalysis() {
    }

    /** Receives each camera frame; it must close the frame so the next one can come. */
    public interface Analyzer {
        void analyze(@NonNull ImageProxy image);
    }
}
