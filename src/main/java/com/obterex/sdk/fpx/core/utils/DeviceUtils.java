package com.obterex.sdk.fpx.core.utils;

import com.obterex.sdk.fpx.core.data.FPXDeviceData;

/**
 * FPX's view of the device: a fresh FPXDeviceData built from the base library's device info.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    public static FPXDeviceData getDeviceInfo() {
        com.milavia.sdk.base.utils.DeviceUtils.FPDeviceInfo info =
                com.milavia.sdk.base.utils.DeviceUtils.getDeviceInfo();
        FPXDeviceData data = new FPXDeviceData();
        data.os = info.os;
        data.deviceId = info.deviceId;
        data.deviceType = info.deviceType;
        data.networkInfo = info.networkInfo;
        data.clientIP = info.clientIP;
        data.outClientIP = info.outClientIP;
        data.deviceLevel = info.deviceLevel;
        return data;
    }
}
