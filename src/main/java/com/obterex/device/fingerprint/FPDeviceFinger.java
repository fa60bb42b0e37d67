/*
 * Exposes static entry points that forward fingerprint setup, listener registration and device-id
 * lookup to the single enum instance. The static block logs this module's version details once,
 * when the class first loads.
 */
package com.obterex.device.fingerprint;

import com.milavia.sdk.base.log.FunLog;

/**
 * 给外部调用的API
 */
public class FPDeviceFinger {

    static {
        FunLog.logVersion("fp.device-finger", "26.7.10", "26.7.5","1b473fef5777659ab48a1ec8b86d78b6fd152b4f");
    }

    /**
     * The config string is parsed as JSON by the internal instance, and the listener is also
     * registered to receive the token and id.
     */
    public static void initDeviceFinger(String smConf, DeviceFingerCallback listener) {
        FPDeviceFingerInternal.INSTANCE.initDeviceFinger(smConf, listener);
    }

    //注册监听器，主要是对event感兴趣的注册
    public static void registerCallback(DeviceFingerCallback listener) {
        FPDeviceFingerInternal.INSTANCE.registerCallback(listener);
    }

    public static String getFpDeviceId() {
        return FPDeviceFingerInternal.INSTANCE.getFpDeviceId();
    }

}
