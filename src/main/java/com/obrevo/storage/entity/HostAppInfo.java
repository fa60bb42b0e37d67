package com.obrevo.storage.entity;

import com.obrevo.storage.StorageProtol;

/**
 * Where the host lets the plugins install: init type 0 only in the app's main process, 1 only in
 * the designated process, any other value in every process. Read from the host-app-info store;
 * without entries the type is 0 and the main process is the one named after the package.
 */
public class HostAppInfo {
    public static final String KEY_PLUGIN_INIT_TYPE = "plugin_init_type";
    public static final String KEY_APP_MAIN_PROCESS_NAME = "app_main_process_name";
    public static final String KEY_DESIGNATE_INIT_PROCESS_NAME = "designate_init_process_name";

    private final String packageName;
    private final StorageProtol storage;

    public HostAppInfo(String packageName, StorageProtol storage) {
        this.packageName = packageName;
        this.storage = storage;
    }

    public int getPluginInitType() {
        String type = storage.getString(KEY_PLUGIN_INIT_TYPE);
        if (type == null) {
            return 0;
        }
        try {
            return Integer.parseInt(type);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getAppMainProcessName() {
        String name = storage.getString(KEY_APP_MAIN_PROCESS_NAME);
        return name != null ? name : packageName;
    }

    public String getDesignateInitProcessName() {
        return storage.getString(KEY_DESIGNATE_INIT_PROCESS_NAME);
    }
}
