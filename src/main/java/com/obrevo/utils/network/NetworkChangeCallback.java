package com.obrevo.utils.network;

import com.obrevo.solid.entity._enum.NetworkTypeEnum;

/**
 * Told by NetworkFactory each time the device goes online or offline.
 */
public interface NetworkChangeCallback {
    void onNetworkChange(NetworkTypeEnum networkType);
}
