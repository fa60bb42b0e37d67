/*
 * Maps numeric codec ids to Android MediaCodec MIME types. Each constant stores its id, a
 * description and a MIME type derived in the constructor, and the two create methods look a
 * constant up by id or by MIME type.
 */
package com.obrevo.solid.entity._enum;

import android.os.Build;
import android.text.TextUtils;

public enum CodecTypeEnum {
    H264(18, "h264编码解码"),
    H265(21, "h265编码解码"),
    AV1(25, "av1解码");

    public final int value;
    public final String mimeType;
    public final String desc;

    CodecTypeEnum(int value, String desc) {
        this.value = value;
        this.desc = desc;
        // Id 25 gets video/av01 on both branches of the API-level check, 21 gets video/hevc, and
        // any other id gets video/avc.
        if (value == 25) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                this.mimeType = "video/av01";
            } else {
                this.mimeType = "video/av01";
            }
        } else if (value == 21) {
            this.mimeType = "video/hevc";
        } else {
            this.mimeType = "video/avc";
        }
    }

    /**
     * An unknown id falls back to H264; for example, create(30) returns H264.
     */
    public static CodecTypeEnum create(int value) {
        for (CodecTypeEnum codecTypeEnum : values()) {
            if (codecTypeEnum.value == value) {
                return codecTypeEnum;
            }
        }
        return H264;
    }

    /**
     * Unlike create(int), an unmatched or null MIME type returns null.
     */
    public static CodecTypeEnum create(String mimeType) {
        for (CodecTypeEnum codecTypeEnum : values()) {
            if (TextUtils.equals(codecTypeEnum.mimeType, mimeType)) {
                return codecTypeEnum;
            }
        }
        return null;
    }
}
