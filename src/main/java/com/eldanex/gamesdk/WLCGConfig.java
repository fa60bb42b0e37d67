/*
 * Static facade that forwards host-app calls into the cloud-game runtime held by the
 * CloudGameService singleton. Most methods first ask isPluginReady. When the game plugin is loaded
 * they call gamePlugin directly. Otherwise some build a plugintask object and hand it to
 * gamePluginManager.addPendingTask so the call can run later, and the rest simply drop the call.
 * Many calls that carry a plain string or JSON payload go through callGenericMethod with a
 * GenericMethodEnum key instead of a typed plugin method. Lifecycle methods (startGame, onResume,
 * onPause, exitGame) also fan out to fenlaLiaManager and to the optional GameLifecycleProtocol and
 * HandleBroadcastReceiverProtocol services, and a few setters persist strings through
 * StoreProtocol.
 */
package com.eldanex.gamesdk;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import sdkinfo.SdkBuildInfo;

import wrapper.ResultCallBackWrapper;
import wrapper.WLCGListenerWrapper;

import plugintask.CancelDownloadFileTask;
import plugintask.CancelUploadFileTask;
import plugintask.CheckHevcPlayPerformanceTask;
import plugintask.DownloadFileTask;
import plugintask.GetNodeByGameIdTask;
import plugintask.GetNodeListByGameIdTask;
import plugintask.GetNodeListTask;
import plugintask.GetNodeTask;
import plugintask.GetNodeWithSpeedConfigTask;
import plugintask.OpenAutoReconnectTask;
import plugintask.OpenAutoReconnectWithRetryTask;
import plugintask.OpenDebugTask;
import plugintask.OpenSensorTask;
import plugintask.ReportToPaasTask;
import plugintask.SendCameraEncodeStreamTask;
import plugintask.SetBitrateRangeTask;
import plugintask.SetCameraEncodeConfigTask;
import plugintask.SetDeviceTypeTask;
import plugintask.SetDownloadWithPlayTask;
import plugintask.SetMicroterminalInfoTask;
import plugintask.SetOaidTask;
import plugintask.SetReceiveDateTimeTask;
import plugintask.SetUaTask;
import plugintask.SetWeChatFunCallbackTask;
import plugintask.StartGameTask;
import plugintask.UploadFileTask;

import protocol.StoreProtocol;
import protocol.WLCGUrlProtocol;

import lifecycle.GameLifecycleProtocol;

import fenlalia.GamePluginManager;

import fenlalia.FenlaLiaManager;

import com.obrevo.bussiness.config.service.DeviceWhiteProtocol;
import com.obrevo.bussiness.config.service.HandleBroadcastReceiverProtocol;
import com.obrevo.solid.abs.IWeChatFactor;
import com.obrevo.solid.callback.UploadCallback;
import com.obrevo.solid.callback.WLCGAudioListener;
import com.obrevo.solid.callback.WLCGChannelListener;
import com.obrevo.solid.callback.WLCGFileAbility;
import com.obrevo.solid.callback.WLCGLocalAbility;
import com.obrevo.solid.callback.WLCGSrsListener;
import com.obrevo.solid.callback.WLCGStreamListener;
import com.obrevo.solid.callback.WLCGToastCallback;
import com.obrevo.solid.callback.WLCGVideoListener;
import com.obrevo.solid.entity._enum.CMDEnum;
import com.obrevo.solid.entity._enum.CodecTypeEnum;
import com.obrevo.utils.WLCGCommonUtils;
import com.obrevo.utils.WLCGDeviceUtil;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGSignUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.eldanex.bridge.IGetNode;
import com.eldanex.bridge.WLCGPluginInfo;
import com.eldanex.bridge.entity.AudioChannelTypeEnum;
import com.eldanex.bridge.entity.ConnectTypeEnum;
import com.eldanex.bridge.entity.GenericMethodEnum;
import com.eldanex.bridge.entity.MeasureSpeedConfigEnum;
import com.eldanex.bridge.entity.StartGameEntity;
import com.eldanex.bridge.listener.CheckPlayPerformanceListener;
import com.eldanex.bridge.listener.DownloadWithPlayListener;
import com.eldanex.bridge.listener.IWeChatFunCallback;
import com.eldanex.bridge.listener.ResultCallBackListener;
import com.eldanex.bridge.listener.WLCGListener;
import com.eldanex.gamesdk.entity.WLUpdateBase;
import com.eldanex.gamesdk.listener.WLPluginInstallListener;
import com.eldanex.gamesdk.listener.WLPluginUpdateListener;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WLCGConfig {
    /**
     * Log tag produced by WLCGTAGUtils' plugin tag builder from this class's simple name.
     */
    private static final String TAG = WLCGTAGUtils.INSTANCE.buildPluginLogTAG(WLCGConfig.class.getSimpleName());


    /**
     * 设置日志输出
     *
     * @param logDebugMode 是否开启log模式
     * @param logSize      log级别，详见 {@link WLLog}
     */
    public static void openDebug(boolean logDebugMode, int logSize) {
        // Local logging is switched before the readiness check. Host-side logs therefore follow
        // the new setting at once, even when the plugin's copy of the setting has to wait in the
        // pending queue.
        CloudGameService instance = CloudGameService.getInstance();
        WLLog.openLog(logDebugMode, logSize);
        if (instance.isPluginReady(null)) {
            instance.gamePlugin.openDebug(logDebugMode, logSize);
            return;
        }
        // The task constructor takes logSize first, then the service, then the flag. This differs
        // from the direct call above, so keep the argument order in mind when editing.
        OpenDebugTask task = new OpenDebugTask(logSize, instance, logDebugMode);
        instance.gamePluginManager.addPendingTask(task);
    }

    /**
     * sdk主动拉取流和输入设备，音频等信息控制
     *
     * @param listener 监听
     */
    public static void setWLCGStreamListener(WLCGStreamListener listener) {
        // This and the other listener and ability setters below hand their object to
        // registerListener on the service. No readiness check is made here, so registration does
        // not go through the pending-task queue.
        CloudGameService.getInstance().registerListener(listener);
    }

    public static void setWLCGAudioListener(WLCGAudioListener audioListener) {
        CloudGameService.getInstance().registerListener(audioListener);
    }

    public static void setWLCGVideoListener(WLCGVideoListener videoListener) {
        CloudGameService.getInstance().registerListener(videoListener);
    }

    /**
     * real-time srs direct connection configuration service related capabilities
     */
    public static void setWLCGSrsListener(WLCGSrsListener listener) {
        CloudGameService.getInstance().registerListener(listener);
    }

    /**
     * real-time channel information service capabilities
     */
    public static void setWLCGChannelListener(WLCGChannelListener listener) {
        CloudGameService.getInstance().registerListener(listener);
    }

    public static void setWLCGLocalAbility(WLCGLocalAbility wlcgLocalAbility) {
        CloudGameService.getInstance().registerListener(wlcgLocalAbility);
    }

    public static void setWLCGFileAbility(WLCGFileAbility wlcgFileAbility) {
        CloudGameService.getInstance().registerListener(wlcgFileAbility);
    }

    public static void setWeChatFunCallback(IWeChatFactor weChatFactor, IWeChatFunCallback innerWeChatFunCallback) {
        // Ready-or-queue pattern. With the plugin loaded, the factor and callback pair is
        // installed immediately. Otherwise a task holding both objects waits in the manager's
        // pending queue.
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isPluginReady(null)) {
            instance.gamePlugin.setWeChatFunCallback(weChatFactor, innerWeChatFunCallback);
            return;
        }
        SetWeChatFunCallbackTask task = new SetWeChatFunCallbackTask(instance, weChatFactor, innerWeChatFunCallback);
        instance.gamePluginManager.addPendingTask(task);
    }

    /**
     * 退出游戏
     */
    public static void exitGame() {
        // The no-argument form always passes exitStream = true, so the managers, plugin and
        // lifecycle service are all told to tear down the stream as well.
        exitGame(true);
    }

    public static void exitGame(boolean exitStream) {
        CloudGameService instance = CloudGameService.getInstance();
        // Both managers hear about the exit before the plugin does. They are told even when the
        // plugin never became ready, so their side of the exit runs in every case.
        instance.gamePluginManager.onGameExit(exitStream);
        instance.fenlaLiaManager.onGameExit(exitStream);
        if (instance.isPluginReady(null)) {
            // An exit is never queued. If the plugin isn't ready, only the plugin step is skipped
            // and the surrounding steps still run.
            instance.gamePlugin.exitGame(exitStream);
        }
        GameLifecycleProtocol lifecycleProtocol = WLCGProtocolService.getService(GameLifecycleProtocol.class);
        if (lifecycleProtocol != null) {
            lifecycleProtocol.onGameExit(exitStream);
        }
        // Clearing streamListener means a later startGame argument failure in this class finds no
        // stream listener to notify until one is set again.
        instance.streamListener = null;
        HandleBroadcastReceiverProtocol receiverProtocol = WLCGProtocolService.getService(HandleBroadcastReceiverProtocol.class);
        if (receiverProtocol != null) {
            // Undoes the receiver registration that startGame makes with the same application
            // object. The call is skipped when no HandleBroadcastReceiverProtocol service is
            // registered.
            receiverProtocol.unRegister(instance.application);
        }
    }

    /**
     * 关闭云ime软键盘
     *
     * @hide
     */
    public static void closeCloudIme() {
        // No payload is needed, so an empty string is sent as the generic-method argument.
        CloudGameService.getInstance().callGenericMethod(GenericMethodEnum.closeCloudIme, "");
    }

    /**
     * default 本地app的云ime 的 actionId;
     *
     * @hide
     */
    public static void sendActionId2CloudIme(int actionId) {

        // The int is sent in decimal string form through the generic path, e.g. actionId 6 travels
        // as "6".
        CloudGameService.getInstance().callGenericMethod(GenericMethodEnum.sendActionId2CloudIme, String.valueOf(actionId));


    }

    /**
     * 安卓输入设备处理
     */
    public static void ignoreDeviceInput(int deviceType, int deviceId) {
        // Both ids are packed into one JSON object because callGenericMethod takes a single
        // string. For example, deviceType 2 and deviceId 7 give an object with "deviceType":2 and
        // "deviceId":7.
        JSONObject paramJS = new JSONObject();
        try {
            paramJS.put("deviceType", deviceType);
            paramJS.put("deviceId", deviceId);
        } catch (JSONException e) {
            // A JSONException is only printed. The call still goes out with whatever keys were
            // added before the failure.
            e.printStackTrace();
        }
        CloudGameService.getInstance().callGenericMethod(GenericMethodEnum.ignoreDeviceInput, paramJS.toString());
    }


    /**
     * 设置云端的云ime的高度和屏幕高度的比例（单位：倍数）
     *
     * @param heightRatio 高度比例
     */
    public static void setCloudImeHeightRatio(float heightRatio) {
        // The float is sent in its Java string form, so 0.5f arrives as "0.5".
        CloudGameService.getInstance().callGenericMethod(GenericMethodEnum.setCloudImeHeightRatio, String.valueOf(heightRatio));
    }

    /**
     * 本地设备软件盘状态监听
     *
     * @param isListenLocalIme
     * @hide
     */
    public static void sdkListenIme(boolean isListenLocalIme) {
        // The boolean is sent as the text "true" or "false".
        CloudGameService.getInstance().callGenericMethod(GenericMethodEnum.sdkListenIme, String.valueOf(isListenLocalIme));
    }

    /**
     * 触发云端的cloudLogin接口
     */
    public static void cloudLogin(String params) {
        // params is forwarded unchanged. This class neither validates nor parses it, and
        // defineVibrationStrength below does the same with its string.
        CloudGameService.getInstance().callGenericMethod(GenericMethodEnum.cloudLogin, params);
    }

    public static final void defineVibrationStrength(String strength) {
        CloudGameService.getInstance().callGenericMethod(GenericMethodEnum.defineVibrationStrength, strength);
    }

    public static void setDownloadWithPlay(DownloadWithPlayListener downloadWithPlayListener) {
        // Ready-or-queue pattern. The listener is installed directly when the plugin is loaded,
        // otherwise it is handed to a SetDownloadWithPlayTask in the pending queue.
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isPluginReady(null)) {
            instance.gamePlugin.setDownloadWithPlay(downloadWithPlayListener);
            return;
        }
        SetDownloadWithPlayTask task = new SetDownloadWithPlayTask(instance, downloadWithPlayListener);
        instance.gamePluginManager.addPendingTask(task);
    }

    /**
     * RTC播放静音设置
     */
    public static void handleMuteButton(boolean max) {
        // The boolean is stringified, so true is sent as "true".
        CloudGameService.getInstance().callGenericMethod(GenericMethodEnum.handleMuteButton, String.valueOf(max));
    }

    /**
     * 获取游戏插件版本号，插件信息不存在时返回-1
     *
     * @return
     */
    public static int getGamePluginSDKVersionCode() {
        // When the manager holds no pluginInfo the method reports -1 instead of failing. It logs
        // whichever value it returns, e.g. a missing plugin logs "gamePluginVersionCode:-1".
        WLCGPluginInfo pluginInfo = CloudGameService.getInstance().gamePluginManager.pluginInfo;
        int pluginVersionCode;
        if (pluginInfo != null) {
            pluginVersionCode = pluginInfo.getPluginVersionCode();
        } else {
            pluginVersionCode = -1;
        }
        WLLog.v(GamePluginManager.TAG, "gamePluginVersionCode:" + pluginVersionCode);
        return pluginVersionCode;
    }

    /**
     * 获取游戏插件基础版本号
     *
     * @return
     */
    public static int getGamePluginSDKBaseVersionCode() {
        // Reads basePluginInfo directly with no null fallback. It relies on the manager having
        // populated that object before this is called.
        return CloudGameService.getInstance().gamePluginManager.basePluginInfo.baseVerCode;
    }

    /**
     * 获取游戏插件版本名称
     *
     * @return
     */
    public static String getGamePluginSDKVersion() {
        return CloudGameService.getInstance().gamePluginManager.getPluginVersionName();
    }

    /**
     * 获取SDKVersionName
     *
     * @return
     */
    public static String getSDKVersion() {
        // The container version name is a literal here. The same string also appears twice in
        // getBizData's fallback path, so changing it means editing each copy.
        WLLog.v(CloudGameService.TAG, "containerSDKVersionName:5150-20260629");
        return "5150-20260629";
    }

    /**
     * 获取SDKVersionCode
     *
     * @return
     */
    public static int getSDKVersionCode() {
        // The version code is a separate literal. The version name returned by getSDKVersion
        // begins with this same number.
        WLLog.v(CloudGameService.TAG, "containerSDKVersionCode:5150");
        return 5150;
    }

    /**
     * 初始化超分的配置
     */
    public static void initSuperResolution(String params) {
        // params is a preformatted configuration string, passed straight through under the initSR
        // generic key.
        CloudGameService.getInstance().callGenericMethod(GenericMethodEnum.initSR, params);
    }

    /**
     * 触发游戏的陀螺仪属性
     *
     * @param open
     */
    public static void openSensor(boolean open) {
        // Ready-or-queue pattern. A sensor toggle made before the plugin loads is kept as an
        // OpenSensorTask.
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isPluginReady(null)) {
            instance.gamePlugin.openSensor(open);
            return;
        }
        OpenSensorTask task = new OpenSensorTask(instance, open);
        instance.gamePluginManager.addPendingTask(task);
    }

    public static void openVibration(boolean open) {
        // Applied only when the plugin is ready. No pending task exists for vibration, so a call
        // made earlier has no effect.
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isPluginReady(null)) {
            instance.gamePlugin.openVibration(open);
        }
    }

    /**
     * 初始化SDK
     */
    public static void init(String tenantKey, Application application, String appKey, String initConfig, WLPluginInstallListener installListener) {
        // All arguments go straight to CloudGameService.init, and nothing is checked or stored
        // here.
        CloudGameService.getInstance().init(tenantKey, application, appKey, initConfig, installListener);
    }

    /**
     * 插件更新入口，会根据插件名决定更新哪个插件。一次只处理一个插件的更新
     *
     * @param wlBaseUpdateEntity 更新参数
     * @param updateListener     插件更新信息回调
     */
    public static void updatePlugin(WLUpdateBase wlBaseUpdateEntity, WLPluginUpdateListener updateListener) {
        CloudGameService instance = CloudGameService.getInstance();
        // pluginName must be non-null because equals is called on it directly.
        String pluginName = wlBaseUpdateEntity.getPluginName();
        // Routing by name: "wl_catchcrash" goes to fenlaLiaManager and "wl_game" goes to
        // gamePluginManager. Any other name returns without touching the listener. Both managers
        // receive null as their third argument.
        if (!pluginName.equals("wl_catchcrash")) {
            if (!pluginName.equals("wl_game")) {
                return;
            }
            instance.gamePluginManager.updatePlugin(wlBaseUpdateEntity, updateListener, null);
            return;
        }
        instance.fenlaLiaManager.updatePlugin(wlBaseUpdateEntity, updateListener, null);
    }

    public static void setReceiveDateTime(int list) {
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isPluginReady(null)) {
            // The direct path passes the service context alongside the value. The queued task
            // receives only the service and the value.
            instance.gamePlugin.setReceiveDateTime(instance.getContext(), list);
            return;
        }
        SetReceiveDateTimeTask task = new SetReceiveDateTimeTask(instance, list);
        instance.gamePluginManager.addPendingTask(task);
    }

    /**
     * 游戏进入前台时触发
     * 需要与onPause成对出现
     */
    public static void onResume() {
        // fenlaLiaManager is notified first, regardless of plugin state. The plugin's onResume is
        // skipped rather than queued when the plugin isn't ready, and the optional lifecycle
        // service is told last.
        CloudGameService instance = CloudGameService.getInstance();
        instance.fenlaLiaManager.onGameResume();
        if (instance.isPluginReady(null)) {
            instance.gamePlugin.onResume();
        }
        GameLifecycleProtocol lifecycleProtocol = WLCGProtocolService.getService(GameLifecycleProtocol.class);
        if (lifecycleProtocol != null) {
            lifecycleProtocol.onGameResume();
        }
    }

    /**
     * 游戏进入后台时触发
     */
    public static void onPause() {
        // Mirrors onResume: manager first, then the plugin only if ready (never queued), then the
        // lifecycle service if registered.
        CloudGameService instance = CloudGameService.getInstance();
        instance.fenlaLiaManager.onGamePause();
        if (instance.isPluginReady(null)) {
            instance.gamePlugin.onPause();
        }
        GameLifecycleProtocol lifecycleProtocol = WLCGProtocolService.getService(GameLifecycleProtocol.class);
        if (lifecycleProtocol != null) {
            lifecycleProtocol.onGamePause();
        }
    }

    /**
     * 设置编码器的帧率，单位fps
     */
    public static void setFps(int fps) {
        // Dropped when the plugin isn't ready. setBitrateRange below is queued instead.
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isPluginReady(null)) {
            instance.gamePlugin.setFps(fps);
        }
    }

    /**
     * 设置编码码率
     *
     * @param bitrate
     * @param maxBitrate
     */
    public static void setBitrateRange(int bitrate, int maxBitrate) {
        // bitrate and maxBitrate are forwarded as a pair, with no check here that one is below the
        // other. If the plugin isn't ready, the pair waits in a SetBitrateRangeTask.
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isPluginReady(null)) {
            instance.gamePlugin.setBitrateRange(bitrate, maxBitrate);
            return;
        }
        SetBitrateRangeTask task = new SetBitrateRangeTask(instance, bitrate, maxBitrate);
        instance.gamePluginManager.addPendingTask(task);
    }

    /**
     * 设置游戏的分辨率
     *
     * @param w 宽度
     * @param h 高度
     */
    public static void setGameResolution(int w, int h) {
        // Width and height are applied only while the plugin is ready. A resolution set earlier is
        // not replayed.
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isPluginReady(null)) {
            instance.gamePlugin.setGameResolution(w, h);
        }
    }

    /**
     * 获取解码类型，未配置时默认H264，并上报结果
     */
    public static int getMediaCodecType() {
        // The codec comes from the DeviceWhiteProtocol service when one is registered, otherwise
        // from H264's value.
        CloudGameService instance = CloudGameService.getInstance();
        DeviceWhiteProtocol protocol = WLCGProtocolService.getService(DeviceWhiteProtocol.class);
        int codecType;
        if (protocol != null) {
            codecType = protocol.getCodecType().value;
        } else {
            codecType = CodecTypeEnum.H264.value;
        }
        // With codec value n the report text is "getMediaCodecType=n".
        String reportMsg = "getMediaCodecType=" + codecType;
        if (instance.isPluginReady(null)) {
            // The report uses a fixed event code on the direct path. When the plugin isn't ready,
            // ReportToPaasTask carries only the message. In both branches the codec value is
            // returned at once, so the caller never waits for the report.
            instance.gamePlugin.reportToPaasInPlugin(6418, reportMsg);
            return codecType;
        }
        ReportToPaasTask task = new ReportToPaasTask(instance, reportMsg);
        instance.gamePluginManager.addPendingTask(task);
        return codecType;

    }

    /**
     * openEnhance 设置视频增强
     *
     * @param enhance
     * @param colorEnhanceLevel
     */
    public static void openEnhance(int enhance, int colorEnhanceLevel) {
        // The two levels travel as one JSON object with keys "enhance" and "colorEnhanceLevel". A
        // JSONException only prints and the call is still made.
        JSONObject json = new JSONObject();
        try {
            json.put("enhance", enhance);
            json.put("colorEnhanceLevel", colorEnhanceLevel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CloudGameService.getInstance().callGenericMethod(GenericMethodEnum.openEnhance, json.toString());
    }

    /**
     * 检查当前设备hevc播放性能
     */
    public static void checkHevcPlayPerformance(Activity activity, boolean openDebug, CheckPlayPerformanceListener checkPlayPerformanceListener) {
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isPluginReady(null)) {
            instance.gamePlugin.checkHevcPlayPerformance(activity, openDebug, checkPlayPerformanceListener);
            return;
        }
        CheckHevcPlayPerformanceTask task = new CheckHevcPlayPerformanceTask(instance, activity, openDebug, checkPlayPerformanceListener);
        instance.gamePluginManager.addPendingTask(task);
    }

    /**
     * 设置游戏插件全屏
     */
    public static final void fullSteamScreen() {
        // This and the two command methods that follow build {"cmd": callCmd of a CMDEnum
        // constant} and send it under the shared executeCmd key. Only the constant differs between
        // them.
        CloudGameService instance = CloudGameService.getInstance();
        JSONObject paramJS = new JSONObject();
        try {
            paramJS.put("cmd", CMDEnum.FULL_STEAM_SCREEN.callCmd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        instance.callGenericMethod(GenericMethodEnum.executeCmd, paramJS.toString());
    }

    /**
     * 重启Steam
     */
    public static final void reStartSteam() {
        CloudGameService instance = CloudGameService.getInstance();
        JSONObject paramJS = new JSONObject();
        try {
            paramJS.put("cmd", CMDEnum.RESTART_STEAM.callCmd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        instance.callGenericMethod(GenericMethodEnum.executeCmd, paramJS.toString());
    }

    /**
     * 杀死游戏
     */
    public static final void killGame() {
        CloudGameService instance = CloudGameService.getInstance();
        JSONObject paramJS = new JSONObject();
        try {
            paramJS.put("cmd", CMDEnum.KILL_GAME.callCmd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        instance.callGenericMethod(GenericMethodEnum.executeCmd, paramJS.toString());
    }

    public static final void switchSteamAccount() {
        // This command and recognizeQRCode below carry no payload, so an empty string is sent.
        CloudGameService.getInstance().callGenericMethod(GenericMethodEnum.switchSteamAccount, "");
    }

    public static final void recognizeQRCode() {
        CloudGameService.getInstance().callGenericMethod(GenericMethodEnum.recognizeQRCode, "");
    }

    /**
     * 设置游戏画面适配开关
     */
    public static void setGameScreenAdaptation(boolean isOpen) {
        // The switch state is sent as "true" or "false" under the gameScreenAdaptation key.
        CloudGameService.getInstance().callGenericMethod(GenericMethodEnum.gameScreenAdaptation, String.valueOf(isOpen));
    }

    /**
     * 显示或关闭指定控制UI
     */
    public static final void showOrHideControlUI(String cmd) {
        // cmd is forwarded unchanged; which UI it names is decided on the receiving side.
        CloudGameService.getInstance().callGenericMethod(GenericMethodEnum.showOrHideControlUI, cmd);
    }

    @Deprecated
    public static void getNodeList(String appKey, ResultCallBackListener callBackListener) {
        // Readiness is checked without the listener here. The queued path also records the
        // listener with the service under "getNodeListByGameId".
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isPluginReady(null)) {
            instance.gamePlugin.getNodeList(appKey, callBackListener);
            return;
        }
        GetNodeListByGameIdTask task = new GetNodeListByGameIdTask(instance, appKey, callBackListener);
        instance.gamePluginManager.addPendingTask(task);
        instance.recordPendingCall("getNodeListByGameId", callBackListener);
    }

    @Deprecated
    public static void getNodeList(ResultCallBackListener callBackListener) {
        CloudGameService instance = CloudGameService.getInstance();
        // The caller's listener is wrapped once. The same wrapper is used for the readiness check,
        // the direct call, the queued task and the pending-call record under "getNodeList".
        ResultCallBackWrapper callBackWrapper = new ResultCallBackWrapper(callBackListener);
        IGetNode nodeListener = instance.fenlaLiaManager.nodeListener;
        if (nodeListener != null) {
            // fenlaLiaManager's node listener, when present, is told the request started before
            // the readiness check. It is therefore notified even when the request ends up queued.
            nodeListener.callGetNodeStart();
        }
        if (instance.isPluginReady(callBackWrapper)) {
            instance.gamePlugin.getNodeList(callBackWrapper);
            return;
        }
        GetNodeListTask task = new GetNodeListTask(instance, callBackWrapper);
        instance.gamePluginManager.addPendingTask(task);
        instance.recordPendingCall("getNodeList", callBackWrapper);
    }

    @Deprecated
    public static void getNode(String appKey, ResultCallBackListener callBackListener) {
        CloudGameService instance = CloudGameService.getInstance();
        // Unlike the appKey overload of getNodeList, the listener is passed into the readiness
        // check. A queued request is recorded under "getOptimalNodeByGameId".
        if (instance.isPluginReady(callBackListener)) {
            instance.gamePlugin.getNode(appKey, callBackListener);
            return;
        }
        GetNodeByGameIdTask task = new GetNodeByGameIdTask(instance, appKey, callBackListener);
        instance.gamePluginManager.addPendingTask(task);
        instance.recordPendingCall("getOptimalNodeByGameId", callBackListener);
    }

    @Deprecated
    public static void getNode(ResultCallBackListener callBackListener) {
        CloudGameService instance = CloudGameService.getInstance();
        // A queued request is recorded under "getOptimalNode", the same key used by the
        // speed-config overload below.
        if (instance.isPluginReady(callBackListener)) {
            instance.gamePlugin.getNode(callBackListener);
            return;
        }
        GetNodeTask task = new GetNodeTask(instance, callBackListener);
        instance.gamePluginManager.addPendingTask(task);
        instance.recordPendingCall("getOptimalNode", callBackListener);
    }

    public static void getNode(String appKey, MeasureSpeedConfigEnum speedConfig, boolean measureSpeed, ResultCallBackListener callBackListener) {
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isPluginReady(callBackListener)) {
            // speedConfig and measureSpeed are forwarded unchanged, both to the plugin and to the
            // queued task.
            instance.gamePlugin.getNode(appKey, speedConfig, measureSpeed, callBackListener);
            return;
        }
        GetNodeWithSpeedConfigTask task = new GetNodeWithSpeedConfigTask(instance, appKey, speedConfig, measureSpeed, callBackListener);
        instance.gamePluginManager.addPendingTask(task);
        instance.recordPendingCall("getOptimalNode", callBackListener);
    }

    /**
     * 启动游戏
     */
    public static void startGame(Activity activity, FrameLayout frameLayout, StartGameEntity startGameEntity, WLCGListener listener) {
        CloudGameService instance = CloudGameService.getInstance();
        // The listener is wrapped up front so that the start path and the missing-argument error
        // path both report through the same wrapper.
        WLCGListenerWrapper listenerWrapper = new WLCGListenerWrapper(listener);
        // application, activity, frameLayout, the entity and its sdkMsg must all be non-null.
        // Otherwise nothing is started, no lifecycle hooks run, and the else branch reports which
        // were missing.
        if (instance.application != null && activity != null && frameLayout != null && startGameEntity != null && startGameEntity.getSdkMsg() != null) {
            try {
                // 解密sdkMsg中的auth信息，配置数据上报地址并保存用户信息
                String sdkMsg = startGameEntity.getSdkMsg();
                // sdkMsg is parsed as JSON and its "auth" string is decrypted by WLCGSignUtils.
                // The result is turned into a key/value map by WLCGCommonUtils.
                Map<String, String> authData = WLCGCommonUtils.getDataToMap(WLCGSignUtils.decryptByAES(new JSONObject(sdkMsg)
                        .getString("auth"), null, 2, 0));
                // Key "l" holds the collect host. With host H, the SDK and producer report URLs
                // become H + "/collect/mb/sdk" and H + "/collect/mb/producer". An empty or missing
                // value leaves both URLs as they were.
                String collectHost = authData.get("l");
                if (!TextUtils.isEmpty(collectHost)) {
                    WLCGUrlProtocol urlProtocol = WLCGProtocolService.getService(WLCGUrlProtocol.class);
                    if (urlProtocol != null) {
                        urlProtocol.sdkCollectUrl = collectHost + "/collect/mb/sdk";
                        urlProtocol.producerCollectUrl = collectHost + "/collect/mb/producer";
                    } else {
                        WLLog.e(CloudGameService.TAG, "startGame WLCGUrlProtocol is null");
                    }
                }
                if (WLCGProtocolService.getService(StoreProtocol.class) != null) {
                    // User info from the same map is saved with the web-transport connect type,
                    // but only when a StoreProtocol service exists.
                    instance.saveUserInfo(authData, ConnectTypeEnum.WEB_TRANSPORT.value);
                } else {
                    WLLog.w(CloudGameService.STORE_TAG, "save userId StoreProtocol is null!!!");
                }
            } catch (Exception e) {
                // Any failure while parsing, decrypting or saving is only printed. The game start
                // continues, possibly without updated collect URLs or saved user info.
                e.printStackTrace();
            }
            // The wrapper goes into the readiness check. A start that can't run yet is queued as a
            // StartGameTask and recorded under "startGame".
            if (instance.isPluginReady(listenerWrapper)) {
                instance.gamePlugin.startGame(activity, frameLayout, startGameEntity, listenerWrapper);
            } else {
                StartGameTask task = new StartGameTask(instance, activity, frameLayout, startGameEntity, listenerWrapper);
                instance.gamePluginManager.addPendingTask(task);
                instance.recordPendingCall("startGame", listenerWrapper);
            }
            // Start notifications and receiver registration run right after dispatch, even when
            // the real start is still waiting in the queue. exitGame later unregisters the same
            // receiver.
            instance.fenlaLiaManager.onGameStart(instance.gameStartInfo);
            GameLifecycleProtocol lifecycleProtocol = WLCGProtocolService.getService(GameLifecycleProtocol.class);
            if (lifecycleProtocol != null) {
                lifecycleProtocol.onGameStart(instance.gameStartInfo);
            }
            HandleBroadcastReceiverProtocol receiverProtocol = WLCGProtocolService.getService(HandleBroadcastReceiverProtocol.class);
            if (receiverProtocol != null) {
                receiverProtocol.register(instance.application, instance.broadcastReceiver);
            }
        } else {
            // 参数缺失，回调启动失败并说明哪些参数为空
            JSONObject errorJS = new JSONObject();
            try {
                // Each missing argument adds its name with the string "null". For example, a null
                // activity and frameLayout produce {"activity":"null","frameLayout":"null"}.
                // sdkMsg is only checked when the entity itself is present.
                if (instance.application == null) {
                    errorJS.put("application", "null");
                }
                if (activity == null) {
                    errorJS.put("activity", "null");
                }
                if (frameLayout == null) {
                    errorJS.put("frameLayout", "null");
                }
                if (startGameEntity == null) {
                    errorJS.put("startGameEntity", "null");
                } else if (startGameEntity.sdkMsg == null) {
                    errorJS.put("sdkMsg", "null");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The failure goes to the caller's wrapper with fixed codes 6100 and "CUS001", then to
            // the stream listener if one is set. Both receive the same JSON detail.
            listenerWrapper.startGameError(6100, "CUS001", errorJS.toString());
            WLCGStreamListener streamListener = instance.streamListener;
            if (streamListener != null) {
                streamListener.onStartGameFail(6100, errorJS.toString());
            }
        }
    }

    /**
     * 重启游戏
     */
    public static void reStartGame() {
        CloudGameService instance = CloudGameService.getInstance();
        // Dropped, not queued, when the plugin isn't ready. reconnectServer and sendMSGToGame
        // below behave the same way.
        if (instance.isPluginReady(null)) {
            instance.gamePlugin.reStartGame();
        }
    }

    /**
     * 重连服务
     */
    public static void reconnectServer() {
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isPluginReady(null)) {
            instance.gamePlugin.reconnectServer();
        }
    }

    /**
     * 向引擎发送消息
     *
     * @param msg
     */
    public static void sendMSGToGame(String msg) {
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isPluginReady(null)) {
            instance.gamePlugin.sendMSGToGame(msg);
        }
    }

    /**
     * 强制设置设备类型
     *
     * @param deviceType
     */
    @Deprecated
    public static void setDeviceType(int deviceType) {
        // Ready-or-queue pattern. A forced device type set before the plugin loads is held in a
        // SetDeviceTypeTask.
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isPluginReady(null)) {
            instance.gamePlugin.setDeviceType(deviceType);
            return;
        }
        SetDeviceTypeTask task = new SetDeviceTypeTask(instance, deviceType);
        instance.gamePluginManager.addPendingTask(task);
    }

    /**
     * 向引擎发送摄像头的编码后的数据
     *
     * @param data
     */
    public static void sendCameraEncodeStream(byte[] data) {
        CloudGameService instance = CloudGameService.getInstance();
        // Camera frames are queued rather than dropped when the plugin isn't ready, one task per
        // call.
        if (instance.isPluginReady(null)) {
            instance.gamePlugin.sendCameraEncodeStream(data);
            return;
        }
        SendCameraEncodeStreamTask task = new SendCameraEncodeStreamTask(instance, data);
        instance.gamePluginManager.addPendingTask(task);
    }

    /**
     * 向引擎传入LBS信息
     *
     * @param data
     */
    public static void setGPSData(String data) {
        // The data string goes through the generic path unchanged under the setGPSData key.
        CloudGameService.getInstance().callGenericMethod(GenericMethodEnum.setGPSData, data);
    }

    /**
     * 向引擎返回PCM数据
     *
     * @param data
     */
    public static void sendAudioPCMDataToGame(short[] data) {
        CloudGameService instance = CloudGameService.getInstance();
        // PCM samples are dropped, not queued, when the plugin isn't ready.
        if (instance.isPluginReady(null)) {
            instance.gamePlugin.sendAudioPCMDataToGame(data);
        }
    }

    /**
     * 向引擎发送消息
     *
     * @param data
     * @param length
     */
    public static void sendDataToGame(byte[] data, int length) {
        CloudGameService instance = CloudGameService.getInstance();
        // Only the length is logged. It is logged before the readiness check, so dropped sends
        // still appear in the log.
        WLLog.d(CloudGameService.TAG, "sendDataToGame length=" + length);
        if (instance.isPluginReady(null)) {
            instance.gamePlugin.sendDataToGame(data, length);
        }
    }

    /**
     * 关键key向引擎发送消息
     *
     * @param key
     * @param data
     * @param length
     */
    public static void sendDataToGameWithKey(String key, byte[] data, int length) {
        CloudGameService instance = CloudGameService.getInstance();
        // key, data and length are forwarded as given. Nothing here checks length against
        // data.length.
        if (instance.isPluginReady(null)) {
            instance.gamePlugin.sendDataToGameWithKey(key, data, length);
        }
    }

    public static void sendHighFqDataToGame(String key, byte[] data, int length) {
        CloudGameService instance = CloudGameService.getInstance();
        // Same shape as the keyed send, but aimed at the plugin's high-frequency entry point. It
        // is also dropped when the plugin isn't ready.
        if (instance.isPluginReady(null)) {
            instance.gamePlugin.sendHighFqDataToGame(key, data, length);
        }
    }

    /**
     * 设置摄像头编码配置
     */
    public static void setCameraEncodeConfig(String config) {
        CloudGameService instance = CloudGameService.getInstance();
        // Ready-or-queue pattern. The config string is held in a SetCameraEncodeConfigTask until
        // the plugin can take it.
        if (instance.isPluginReady(null)) {
            instance.gamePlugin.setCameraEncodeConfig(config);
            return;
        }
        SetCameraEncodeConfigTask task = new SetCameraEncodeConfigTask(instance, config);
        instance.gamePluginManager.addPendingTask(task);
    }

    /**
     * 设置重连机制
     */
    public static void openAutoReconnectServer(boolean isOpen) {
        CloudGameService instance = CloudGameService.getInstance();
        // Ready-or-queue pattern for the plain on/off reconnect switch.
        if (instance.isPluginReady(null)) {
            instance.gamePlugin.openAutoReconnectServer(isOpen);
            return;
        }
        OpenAutoReconnectTask task = new OpenAutoReconnectTask(instance, isOpen);
        instance.gamePluginManager.addPendingTask(task);
    }

    /**
     * 设置重连机制
     */
    public static void openAutoReconnectServer(boolean isOpen, int delayTime, int count) {
        CloudGameService instance = CloudGameService.getInstance();
        // delayTime and count travel with the flag. The queued task's constructor takes them
        // first, ahead of the service.
        if (instance.isPluginReady(null)) {
            instance.gamePlugin.openAutoReconnectServer(isOpen, delayTime, count);
            return;
        }
        OpenAutoReconnectWithRetryTask task = new OpenAutoReconnectWithRetryTask(delayTime, count, instance, isOpen);
        instance.gamePluginManager.addPendingTask(task);
    }

    /**
     * 拷贝msg值到本地粘贴板
     */
    public static void sendStrToClipboard(String msg) {
        CloudGameService instance = CloudGameService.getInstance();
        // The clipboard text reaches the plugin only while it is ready.
        if (instance.isPluginReady(null)) {
            instance.gamePlugin.sendStrToClipboard(msg);
        }
    }

    public static void defaultOnGenericMotionEvent(MotionEvent motionEvent) {
        CloudGameService instance = CloudGameService.getInstance();
        // This and the other default input handlers below forward raw Android events only while
        // the plugin is ready. Events arriving earlier are discarded, not queued.
        if (instance.isPluginReady(null)) {
            instance.gamePlugin.defaultOnGenericMotionEvent(motionEvent);
        }
    }

    public static void defaultOnKeyUp(int keyCode, KeyEvent event) {
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isPluginReady(null)) {
            instance.gamePlugin.defaultOnKeyUp(keyCode, event);
        }
    }

    public static void defaultOnKeyDown(int keyCode, KeyEvent event) {
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isPluginReady(null)) {
            instance.gamePlugin.defaultOnKeyDown(keyCode, event);
        }
    }

    public static void onRemoteControllButton(int buttonCode, int keyCode) {
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isPluginReady(null)) {
            instance.gamePlugin.onRemoteControllButton(buttonCode, keyCode);
        }
    }

    /**
     * @param action
     * @param keyCode
     * @param xRelative
     * @param yRelative
     * @deprecated
     */
    @Deprecated
    public static void onCustomMouseEvent(int action, int keyCode, int xRelative, int yRelative) {
        CloudGameService instance = CloudGameService.getInstance();
        // The deprecated integer mouse event is forwarded as-is when ready.
        if (instance.isPluginReady(null)) {
            instance.gamePlugin.onCustomMouseEvent(action, keyCode, xRelative, yRelative);
        }
    }


    public static void onMouseEventKeyCode(int action, int keyCode, float rxRelative, float ryRelative, float xRelative, float yRelative) {
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isPluginReady(null)) {
            // The public parameter order is (rx, ry, x, y), but the plugin method receives x and y
            // before rx and ry. Keep this mapping if either signature changes.
            instance.gamePlugin.onMouseEvent(action, keyCode, xRelative, yRelative, rxRelative, ryRelative);
        }
    }

    /**
     * 透传点击事件
     */
    public static void onCustomTouchEvent(MotionEvent event) {
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isPluginReady(null)) {
            instance.gamePlugin.onCustomTouchEvent(event);
        }
    }

    public static void onGamePadAxis(int axis1, int axis2, int axis3, int axis4) {
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isPluginReady(null)) {
            // A fixed trailing argument of 2 is appended that callers cannot set. onGamePadButton
            // below appends the same value.
            instance.gamePlugin.onGamePadAxis(axis1, axis2, axis3, axis4, 2);
        }
    }

    public static void onGamePadButton(int event, int keyCode, int action) {
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isPluginReady(null)) {
            instance.gamePlugin.onGamePadButton(event, keyCode, action, 2);
        }
    }

    public static void onKeyBoardEvent(int action, int keyCode) {
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isPluginReady(null)) {
            instance.gamePlugin.onKeyBoardEvent(action, keyCode);
        }
    }

    /**
     * 设置是否支持自动更新插件
     */
    public static void setPluginAutoUpdate(boolean isAutoUpdate) {
        CloudGameService instance = CloudGameService.getInstance();
        // Only the manager's autoUpdate field is written. No update is started here, and the log
        // line is the same whatever the flag's value.
        instance.gamePluginManager.autoUpdate = isAutoUpdate;
        WLLog.d(FenlaLiaManager.TAG, "current plugin always can update!!!");
    }

    /**
     * 设置Toast回调
     */
    public static final void setToastCallback(WLCGToastCallback callback) {
        // Stored on the service directly, independent of plugin readiness.
        CloudGameService.getInstance().toastCallback = callback;
    }

    public static void setBitrateGear(int bitrate) {
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isPluginReady(null)) {
            // The bitrate gear applies only while the plugin is ready, as does setGamePadUserIndex
            // below.
            instance.gamePlugin.setBitrateGear(bitrate);
        }
    }

    public static void setGamePadUserIndex(int userIndex) {
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isPluginReady(null)) {
            instance.gamePlugin.setGamePadUserIndex(userIndex);
        }
    }

    public static void setMicroterminalInfo(String detail) {
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isPluginReady(null)) {
            // Ready-or-queue pattern for the terminal detail string.
            instance.gamePlugin.setMicroterminalInfo(detail);
            return;
        }
        SetMicroterminalInfoTask task = new SetMicroterminalInfoTask(instance, detail);
        instance.gamePluginManager.addPendingTask(task);
    }

    @Deprecated
    public static void setOAID(String oaid) {
        CloudGameService instance = CloudGameService.getInstance();
        // Ready-or-queue pattern. setUA below follows the same flow with its own task.
        if (instance.isPluginReady(null)) {
            instance.gamePlugin.setOAID(oaid);
            return;
        }
        SetOaidTask task = new SetOaidTask(instance, oaid);
        instance.gamePluginManager.addPendingTask(task);
    }

    @Deprecated
    public static void setUA(String ua) {
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isPluginReady(null)) {
            instance.gamePlugin.setUA(ua);
            return;
        }
        SetUaTask task = new SetUaTask(instance, ua);
        instance.gamePluginManager.addPendingTask(task);
    }

    public static void keepAliveForGame() {
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isPluginReady(null)) {
            // Keep-alive pings are dropped when the plugin isn't ready.
            instance.gamePlugin.keepAliveForGame();
        }
    }

    /**
     * 插件未就绪时返回本地设备信息
     */
    public static String getBizData() {
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isPluginReady(null)) {
            // With the plugin ready, its own business data string is returned. Otherwise the
            // method falls back to local device info.
            return instance.gamePlugin.getBizData();
        }
        String tag = CloudGameService.TAG;
        WLLog.w(tag, "call getBizData return getDeviceInfo!!!");
        WLLog.v(tag, "containerSDKVersionName:5150-20260629");
        Application application = instance.application;
        String versionName = SdkBuildInfo.versionName;
        // The fallback serialises WLCGDeviceUtil's device info for the application to JSON. It is
        // tagged with a literal container label matching getSDKVersion.
        return WLCGGsonUtils.toJSONString(WLCGDeviceUtil.INSTANCE.getDeviceInfo(application, "container_5150-20260629"));
    }

    public static void switchAudioChannel(boolean autoPlayMic, int micType, int mainStreamSdkMode) {
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isPluginReady(null)) {
            // All three audio arguments are forwarded only while the plugin is ready.
            instance.gamePlugin.switchAudioChannel(autoPlayMic, micType, mainStreamSdkMode);
        }
    }

    public static void setAudioChannelType(AudioChannelTypeEnum fullduplex) {
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isPluginReady(null)) {
            // Despite the parameter name, any AudioChannelTypeEnum value is forwarded unchanged.
            instance.gamePlugin.setAudioChannelType(fullduplex);
        }
    }

    public static void gamePadConvertMouse(boolean convertMouse) {
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isPluginReady(null)) {
            // The gamepad-to-mouse switch is not queued, so it must be set after the plugin is
            // ready.
            instance.gamePlugin.gamePadConvertMouse(convertMouse);
        }
    }

    /** 文件上传 */
    public static void uploadFile(String filePath, String cosPath, UploadCallback callback) {
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isPluginReady(null)) {
            // Upload, download and both cancels follow the ready-or-queue pattern. Each is
            // identified only by the file path given, so a cancel must use the same path string as
            // its transfer.
            instance.gamePlugin.uploadFile(filePath, cosPath, callback);
            return;
        }
        UploadFileTask task = new UploadFileTask(instance, filePath, cosPath, callback);
        instance.gamePluginManager.addPendingTask(task);
    }
    /** 文件下载到本地 */
    public static void downloadFile(String filePath) {
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isPluginReady(null)) {
            instance.gamePlugin.downloadFile(filePath);
            return;
        }
        DownloadFileTask task = new DownloadFileTask(instance, filePath);
        instance.gamePluginManager.addPendingTask(task);
    }
    /** 取消文件下载 */
    public static void cancelDownloadFile(String filePath) {
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isPluginReady(null)) {
            instance.gamePlugin.cancelDownloadFile(filePath);
            return;
        }
        CancelDownloadFileTask task = new CancelDownloadFileTask(instance, filePath);
        instance.gamePluginManager.addPendingTask(task);
    }
    /** 取消文件上传 */
    public static void cancelUploadFile(String filePath) {
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isPluginReady(null)) {
            instance.gamePlugin.cancelUploadFile(filePath);
            return;
        }
        CancelUploadFileTask task = new CancelUploadFileTask(instance, filePath);
        instance.gamePluginManager.addPendingTask(task);
    }

    /** 设置appEnv */
    public static void setAppEnv(String appEnv) {
        // Null or empty values are rejected with a warning before any lookup. Accepted values are
        // saved under "app_environment" in the StoreProtocol store for the service context, and a
        // missing StoreProtocol only logs a warning.
        CloudGameService instance = CloudGameService.getInstance();
        if (TextUtils.isEmpty(appEnv)) {
            WLLog.w(CloudGameService.STORE_TAG, "appEnv is isEmpty!!!");
            return;
        }
        String tag = CloudGameService.STORE_TAG;
        WLLog.i(tag, "will save appEnv");
        StoreProtocol storeProtocol = WLCGProtocolService.getService(StoreProtocol.class);
        if (storeProtocol != null) {
            storeProtocol.getStore(instance.getContext()).save("app_environment", appEnv);
            return;
        }
        WLLog.w(tag, "save AppEnv StoreProtocol is null!!!");
    }

    /** 设置appPackageName */
    public static void setAppPackageName(String appPackageName) {
        // Same flow as setAppEnv, storing under "app_packagename".
        CloudGameService instance = CloudGameService.getInstance();
        if (TextUtils.isEmpty(appPackageName)) {
            WLLog.w(CloudGameService.STORE_TAG, "appPackageName is isEmpty!!!");
            return;
        }
        String tag = CloudGameService.STORE_TAG;
        WLLog.i(tag, "will save appPackageName");
        StoreProtocol storeProtocol = WLCGProtocolService.getService(StoreProtocol.class);
        if (storeProtocol != null) {
            storeProtocol.getStore(instance.getContext()).save("app_packagename", appPackageName);
            return;
        }
        WLLog.w(tag, "save appPackageName StoreProtocol is null!!!");
    }
    /** 设置appDeviceId */
    public static void setAppDeviceId(String appDeviceId) {
        // Same flow as setAppEnv, storing under "app_device_id".
        CloudGameService instance = CloudGameService.getInstance();
        if (TextUtils.isEmpty(appDeviceId)) {
            WLLog.w(CloudGameService.STORE_TAG, "appDeviceId is isEmpty!!!");
            return;
        }
        String tag = CloudGameService.STORE_TAG;
        WLLog.i(tag, "will save appDeviceId");
        StoreProtocol storeProtocol = WLCGProtocolService.getService(StoreProtocol.class);
        if (storeProtocol != null) {
            storeProtocol.getStore(instance.getContext()).save("app_device_id", appDeviceId);
            return;
        }
        WLLog.w(tag, "save appDeviceId StoreProtocol is null!!!");
    }

    /**
     * 设置推流策略
     */
    public static void setStreamStrategy(int type) {
        // type is sent as its decimal string, e.g. 3 becomes "3".
        CloudGameService.getInstance().callGenericMethod(GenericMethodEnum.setStreamStrategy, String.valueOf(type));
    }
}
