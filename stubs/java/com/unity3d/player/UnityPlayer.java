// Stand-in for Unity's UnityPlayer (com.unity3d.player), the host engine, which is not here: a
// message meant for a Unity game object is only written to the device log.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    private UnityPlayer() {
    }

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("UnityPlayer(stand-in)", "UnitySendMessage: " + gameObject + "." + methodName + "(" + message + ")");
    }
}
