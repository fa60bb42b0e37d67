package com.eldanex.encoder.video;

import android.media.MediaFormat;

/**
 * The video codecs the encoder can use. name is the short codec name (also used as a file
 * extension), mimeType the MediaCodec type.
 */
public enum VideoCodecEnum {
    H264("h264", MediaFormat.MIMETYPE_VIDEO_AVC),
    H265("h265", MediaFormat.MIMETYPE_VIDEO_HEVC);

    public final String name;
    public final String mimeType;

    VideoCodecEnum(String name, String mimeType) {
        this.name = name;
        this.mimeType = mimeType;
    }
}
