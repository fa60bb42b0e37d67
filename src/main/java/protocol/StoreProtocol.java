package protocol;

import android.content.Context;

/**
 * Key-value store of the game plugin for values the host app hands over (app environment,
 * package name, device id). Registered by the plugin, looked up by the host.
 */
public interface StoreProtocol {
    Store getStore(Context context);

    interface Store {
        void save(String key, String value);
    }
}
