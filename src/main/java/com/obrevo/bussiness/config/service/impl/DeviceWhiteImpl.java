package com.obrevo.bussiness.config.service.impl;

import com.obrevo.bussiness.config.service.DeviceWhiteProtocol;
import com.obrevo.solid.entity._enum.CodecTypeEnum;

/**
 * No device is on a codec whitelist here, so every device decodes H264.
 */
public class DeviceWhiteImpl implements DeviceWhiteProtocol {
    @Override
    public CodecTypeEnum getCodecType() {
        return CodecTypeEnum.H264;
    }
}
