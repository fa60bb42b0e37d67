package com.game.yimo.entities;

/**
 * Describes the camera stream to the cloud side; sent as JSON through
 * WLCGConfig.setCameraEncodeConfig before the first encoded frame. angle is the preview rotation
 * in degrees, nalType the encoder MIME type.
 */
public class RemoteVideoDataConfig {
    private int angle;
    private int width;
    private int height;
    private int cameraId;
    private String nalType;
    private boolean useSystemAudio;

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    public void setNalType(String nalType) {
        this.nalType = nalType;
    }

    public void setUseSystemAudio(boolean useSystemAudio) {
        this.useSystemAudio = useSystemAudio;
    }

    @Override
    public String toString() {
        return "RemoteVideoDataConfig{" +
                "angle=" + angle +
                ", width=" + width +
                ", height=" + height +
                ", cameraId=" + cameraId +
                ", nalType='" + nalType + '\'' +
                ", useSystemAudio=" + useSystemAudio +
                '}';
    }
}
