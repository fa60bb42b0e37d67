package com.obrevo.bussiness.config.service;

import android.app.Application;
import android.content.BroadcastReceiver;

/**
 * Registers the game session's broadcast receiver with the application while a game runs.
 */
public interface HandleBroadcastReceiverProtocol {
    void register(Application application, BroadcastReceiver receiver);

    void unRegister(Application application);
}
