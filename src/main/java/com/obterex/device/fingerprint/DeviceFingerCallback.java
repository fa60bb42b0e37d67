package com.obterex.device.fingerprint;

/**
 * Listener for the device fingerprint: the device id and the anti-fraud device token as they
 * arrive, or an error.
 */
public interface DeviceFingerCallback {
    void onDeviceId(String deviceId);

    void onDeviceToken(String deviceToken);

    void onError(String errorMsg);
}
