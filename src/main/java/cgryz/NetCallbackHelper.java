/*
 * Keeps at most one ConnectivityManager callback in networkCallback. register builds a callback
 * that maps onAvailable to CONNECTED and onLost to NOT_CONNECTED, registers it for the default
 * network and then stores it. unregister hands that same object back to ConnectivityManager and
 * clears the field, so calling it without a register, or a second time, does nothing.
 */
package cgryz;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import com.obrevo.solid.entity._enum.NetworkTypeEnum;

/**
 * Follows the default network through ConnectivityManager's network callback. register throws
 * when the callback cannot be registered, so the caller can fall back to the broadcast.
 */
public final class NetCallbackHelper {
    /**
     * Set only after registration returns, so a register that throws leaves it unchanged.
     */
    private ConnectivityManager.NetworkCallback networkCallback;

    public void register(Context context, final NetStateCallback callback) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            throw new IllegalStateException("no ConnectivityManager");
        }
        ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                callback.onNetStateChanged(NetworkTypeEnum.CONNECTED);
            }

            @Override
            public void onLost(Network network) {
                callback.onNetStateChanged(NetworkTypeEnum.NOT_CONNECTED);
            }
        };
        manager.registerDefaultNetworkCallback(networkCallback);
        // Stored last, so unregister never sees a callback that was never registered.
        this.networkCallback = networkCallback;
    }

    public void unregister(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null && networkCallback != null) {
            manager.unregisterNetworkCallback(networkCallback);
            networkCallback = null;
        }
    }
}
