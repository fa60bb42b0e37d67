// Stand-in for the TapTap SDK's TapTapUpdate (com.taptap.sdk.update), which no registry serves:
// there is no TapTap to check for an update with, so the call is only logged.
package com.taptap.sdk.update;

import android.util.Log;

public class TapTapUpdate {

    private TapTapUpdate() {
    }

    public static void checkForceUpdate() {
        Log.w("TapTapUpdate(stand-in)", "checkForceUpdate: TapTap is not available");
    }
}
