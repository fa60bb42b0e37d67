package cgryz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obrevo.solid.entity._enum.NetworkTypeEnum;

/**
 * Connectivity broadcast receiver: on each broadcast it reads the active network and tells the
 * callback whether the device is online.
 */
public final class NetStateReceiver extends BroadcastReceiver {
    public final NetStateCallback callback;

    public NetStateReceiver(NetStateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        callback.onNetStateChanged(info != null && info.isConnected()
                ? NetworkTypeEnum.CONNECTED : NetworkTypeEnum.NOT_CONNECTED);
    }
}
