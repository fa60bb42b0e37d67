package cgryz;

import com.obrevo.solid.entity._enum.NetworkTypeEnum;

/**
 * Receives the network state seen by NetCallbackHelper or NetStateReceiver.
 */
public interface NetStateCallback {
    void onNetStateChanged(NetworkTypeEnum networkType);
}
