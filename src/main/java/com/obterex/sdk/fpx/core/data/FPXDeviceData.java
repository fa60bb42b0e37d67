/*
 * Carries device values as public string fields that callers set directly; any of them may be
 * null.
 */
package com.obterex.sdk.fpx.core.data;

/**
 * 设备数据: the device values FPXData hands out, copied from the base library's device info.
 */
public class FPXDeviceData {
    public String os;
    public String deviceId;
    public String deviceType;
    public String networkInfo;
    public String clientIP;
    public String outClientIP;
    public String deviceLevel;

    public FPXDeviceData() {
    }

    /**
     * Lists every field by name and value, and null fields print as null.
     */
    @Override
    public String toString() {
        return "FPXDeviceData{" +
                "os='" + os + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", networkInfo='" + networkInfo + '\'' +
                ", clientIP='" + clientIP + '\'' +
                ", outClientIP='" + outClientIP + '\'' +
                ", deviceLevel='" + deviceLevel + '\'' +
                '}';
    }
}
