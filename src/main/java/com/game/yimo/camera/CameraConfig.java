package com.game.yimo.camera;

import android.hardware.Camera;

/**
 * Settings of the cloud camera: which camera, which capture quality, and the codec preference.
 */
public class CameraConfig {

    /**
     * When true the camera stream is always H.264; when false H.265 is used on devices that have
     * an H.265 encoder.
     */
    public static boolean isH246First = false;

    /**
     * Capture size with the encoder bitrate (bit/s) and key-frame interval (s) that go with it.
     */
    public enum CAMERA_QUALITY {
        SIZE_480P(640, 480, 1_000_000, 1),
        SIZE_720P(1280, 720, 2_000_000, 1),
        SIZE_1080P(1920, 1080, 4_000_000, 1);

        public final int width;
        public final int height;
        public final int videoBitRate;
        public final int iFrameInterval;

        CAMERA_QUALITY(int width, int height, int videoBitRate, int iFrameInterval) {
            this.width = width;
            this.height = height;
            this.videoBitRate = videoBitRate;
            this.iFrameInterval = iFrameInterval;
        }
    }

    /**
     * Which way the camera faces, by its Camera.CameraInfo facing value.
     */
    public enum CAMERA_LOCATION {
        BACK(Camera.CameraInfo.CAMERA_FACING_BACK),
        FRONT(Camera.CameraInfo.CAMERA_FACING_FRONT);

        public final int facing;

        CAMERA_LOCATION(int facing) {
            this.facing = facing;
        }

        /**
         * The location for a camera id sent by the cloud side (0 back, 1 front); other ids give
         * the back camera.
         */
        public static CAMERA_LOCATION valueOf(int cameraId) {
            for (CAMERA_LOCATION location : values()) {
                if (location.facing == cameraId) {
                    return location;
                }
            }
            return BACK;
        }
    }
}
