// Stand-in for androidx.camera:camera-core's ImageInfo (the camera is a device; not served by a registry).
package androidx.camera.core;

public interface ImageInfo {

    /** Clockwise turn that puts the frame upright. */
    int getRotationDegrees();
}
