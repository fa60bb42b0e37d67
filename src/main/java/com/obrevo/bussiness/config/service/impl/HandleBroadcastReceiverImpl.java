package com.obrevo.bussiness.config.service.impl;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.obrevo.bussiness.config.service.HandleBroadcastReceiverProtocol;

/**
 * Registers the session's receiver for the screen going off and on; one receiver at a time, a new
 * register replaces the one before.
 */
public class HandleBroadcastReceiverImpl implements HandleBroadcastReceiverProtocol {
    private BroadcastReceiver receiver;

    @Override
    public synchronized void register(Application application, BroadcastReceiver receiver) {
        if (application == null || receiver == null) {
            return;
        }
        unRegister(application);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // System broadcasts still reach a receiver that is not exported.
            application.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            application.registerReceiver(receiver, filter);
        }
        this.receiver = receiver;
    }

    @Override
    public synchronized void unRegister(Application application) {
        if (application != null && receiver != null) {
            application.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
