package com.obrevo.utils.prototol;

import android.app.Application;

/**
 * Follows the host app's activities, to know whether the app is in the foreground.
 */
public interface AppActivityStateProtocol {
    void register(Application application);
}
