package com.obrevo.storage;

import android.content.Context;

import com.obrevo.storage.entity.HostAppInfo;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands out the SDK's stores, one per name (a SharedPreferences file of that name).
 */
public class WLStorageFactory {
    static final String HOST_APP_INFO_STORE = "wl_host_app_info";

    private static final WLStorageFactory INSTANCE = new WLStorageFactory();

    private final ConcurrentHashMap<String, StorageProtol> stores = new ConcurrentHashMap<>();

    public static WLStorageFactory getInstance() {
        return INSTANCE;
    }

    public StorageProtol getStorageProtocol(Context context, String name) {
        StorageProtol store = stores.get(name);
        if (store == null) {
            store = new StorageProtol(context.getApplicationContext()
                    .getSharedPreferences(name, Context.MODE_PRIVATE));
            StorageProtol earlier = stores.putIfAbsent(name, store);
            if (earlier != null) {
                store = earlier;
            }
        }
        return store;
    }

    /**
     * Which processes of the host may install the plugins, from the host-app-info store.
     */
    public HostAppInfo getStorageHostAppInfo(Context context) {
        return new HostAppInfo(context.getPackageName(), getStorageProtocol(context, HOST_APP_INFO_STORE));
    }
}
