/*
 * Forwards help-center requests from Unity, given as JSON strings, to the KGHelpCenter singleton,
 * logging each and converting it with FunJson.toJObject. Calls that open or clear views are posted
 * to the UI thread, while init runs on the caller's thread. Results go back to Unity through the
 * callback registered in init, addressed to the game object stored by setGameObject.
 */
package com.obterex.bridge;

import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunJson;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.obterex.fptickets.KGHelpCenter;
import com.unity3d.player.UnityPlayer;

public final class FPHelpCenterBridge {

    public static void setGameObject(String gameObjectName) {
        FunLog.i("[FPHelpCenterBridge|from] gameObjectName: {0}", gameObjectName);
        sGameObjectName = gameObjectName;
    }

    public static void init(String unityJson) {
        FunLog.i("[FPHelpCenterBridge|from] init: {0}", unityJson);
        // The game object name is read each time a result arrives, not at registration, so a later
        // setGameObject call redirects every following result.
        KGHelpCenter.Instance().initWithConfig(FunJson.toJObject(unityJson), jsonObject -> {
            String msg = jsonObject.toString();
            FunLog.i("[FPHelpCenterBridge|to] msg: {0}", msg);
            UnityPlayer.UnitySendMessage(sGameObjectName, "FPSDKHelpCenterCallback", msg);
        });
    }

    public static void openTickets(String unityJson) {
        FunLog.i("[FPHelpCenterBridge|from] openTickets: {0}", unityJson);
        // The JSON is parsed inside the posted task, on the UI thread.
        ThreadUtil.runOnUI(() -> KGHelpCenter.Instance().openTickets(FunJson.toJObject(unityJson)));
    }

    public static void openHelpCenter(String unityJson) {
        FunLog.i("[FPHelpCenterBridge|from] openHelpCenter: {0}", unityJson);
        ThreadUtil.runOnUI(() -> KGHelpCenter.Instance().openHelpCenter(FunJson.toJObject(unityJson)));
    }

    public static void requestUnreadMessage(String unityJson) {
        FunLog.i("[FPHelpCenterBridge|from] requestUnreadMessage: {0}", unityJson);
        ThreadUtil.runOnUI(() -> KGHelpCenter.Instance().requestUnreadMessage(FunJson.toJObject(unityJson)));
    }

    public static void cleanAllNativeView() {
        FunLog.i("[FPHelpCenterBridge|from] cleanAllNativeView");
        ThreadUtil.runOnUI(() -> KGHelpCenter.Instance().cleanAllNativeView());
    }

    private static String sGameObjectName;
}
