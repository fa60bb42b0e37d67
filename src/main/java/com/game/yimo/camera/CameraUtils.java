package com.game.yimo.camera;

import android.hardware.Camera;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

public class CameraUtils {

    /**
     * Degrees the preview must turn clockwise to stand upright on screen. rotation is the
     * display's Surface.ROTATION_* value, camOrientation the sensor orientation and facing the
     * Camera.CameraInfo facing; the front camera's mirroring is taken into account.
     */
    public static int getPreviewOrientation(int rotation, int camOrientation, int facing) {
        int degrees = rotation * 90;
        if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (camOrientation + degrees) % 360) % 360;
        }
        return (camOrientation - degrees + 360) % 360;
    }

    /**
     * Whether the device has an H.265 (HEVC) encoder.
     */
    public static boolean isCanUseH265Codec() {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (!info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(MediaFormat.MIMETYPE_VIDEO_HEVC)) {
                    return true;
                }
            }
        }
        return false;
    }
}
