package cgryz;

import com.obrevo.solid.entity._enum.NetworkTypeEnum;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.network.NetworkChangeCallback;
import com.obrevo.utils.network.NetworkFactory;

import java.util.ArrayList;

/**
 * Keeps NetworkFactory's current state and, when it changes, tells every registered
 * NetworkChangeCallback.
 */
public final class NetChangeListener implements NetStateCallback {
    public final NetworkFactory factory;

    public NetChangeListener(NetworkFactory factory) {
        this.factory = factory;
    }

    @Override
    public void onNetStateChanged(NetworkTypeEnum networkType) {
        if (networkType == null || factory.mActivityNetworkType == networkType) {
            return;
        }
        WLLog.d(NetworkFactory.TAG, "network changed: " + factory.mActivityNetworkType + " -> " + networkType);
        factory.mActivityNetworkType = networkType;
        // A copy, so a callback may remove itself while being told.
        for (NetworkChangeCallback callback : new ArrayList<>(factory.mNetworkChangeCallbackList)) {
            callback.onNetworkChange(networkType);
        }
    }
}
