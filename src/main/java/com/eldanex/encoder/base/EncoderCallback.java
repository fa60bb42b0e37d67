package com.eldanex.encoder.base;

import com.eldanex.encoder.video.VideoCodecEnum;

/**
 * Callbacks through which an encoder reports back to its user.
 */
public interface EncoderCallback {

    interface VideoEncoderCallback {
        /**
         * Called when an encoder start begins, with the codec the encoder was built for.
         */
        void onVideoCodecSelect(VideoCodecEnum videoCodecEnum);

        /**
         * Called when no encoder could be found or created; diagnosis tells why.
         */
        void createEncoderFail(String diagnosis);

        /**
         * Called on the encode thread with each encoded chunk, in Annex-B form as the codec
         * writes it.
         */
        void onEncoderByteOutput(byte[] srcData, boolean isVideoKeyFrame);
    }
}
