package lib.encoder.internal.video;

import com.eldanex.encoder.video.VideoCodecEnum;

public final class VideoEncoderFactory {

    private static final VideoEncoderFactory INSTANCE = new VideoEncoderFactory();

    public static VideoEncoderFactory getInstance() {
        return INSTANCE;
    }

    private VideoEncoderFactory() {
    }

    /**
     * A MediaCodec encoder for the codec. When the device has none, the returned encoder carries
     * hasError and the reason in errorMessage.
     */
    public BaseVideoEncoder createVideoEncoder(VideoCodecEnum videoCodec) {
        return new MediaCodecVideoEncoder(videoCodec);
    }
}
