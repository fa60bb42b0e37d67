/*
 * Plain mutable holder for a device snapshot. Every field is public, with no accessors or checks.
 * All values are strings except the root and emulator flags, so sizes, frequencies and amounts
 * such as RAM or CPU speed come in already formatted as text.
 */
package com.obterex.sdk.bi.bean;

/**
 * Device Info.
 */
public final class FPDeviceInfo {
    public String deviceType;

    public String os;
    public String osVersion;
    public boolean isRoot;
    public boolean isEmulate;
    public String deviceUUID;
    public String deviceId;
    public String deviceModelCode;
    public String deviceLang;
    public String timeZone;
    public String imei;
    public String gaid;
    public String androidId;
    public String oaid;
    public String deviceLevel;
    public String networkInfo;
    public String ramGB;
    public String romGB;
    public String cpuMaxFreqKHz;
    public String displaySize;
    public String density;
    public String graphicsAPI;
    public String resolutionInfo;
    public String batteryInfo;
    public String clientIP;
}
