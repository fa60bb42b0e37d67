package com.game.yimo.camera;

import android.hardware.Camera;

/**
 * Receives CameraHelper's events; every method does nothing unless overridden.
 */
public class SimpleCameraListener {

    /**
     * The camera is open and configured; displayOrientation is the preview turn in degrees and
     * isMirror is true for a front camera.
     */
    public void onCameraOpened(Camera camera, int cameraId, int displayOrientation, boolean isMirror) {
    }

    /**
     * One NV21 preview frame.
     */
    public void onPreview(byte[] data, Camera camera) {
    }

    public void onCameraClosed() {
    }

    public void onCameraError(Exception e) {
    }
}
