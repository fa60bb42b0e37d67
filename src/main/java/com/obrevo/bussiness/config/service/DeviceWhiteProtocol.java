package com.obrevo.bussiness.config.service;

import com.obrevo.solid.entity._enum.CodecTypeEnum;

/**
 * Which video codec this device should decode with.
 */
public interface DeviceWhiteProtocol {
    CodecTypeEnum getCodecType();
}
