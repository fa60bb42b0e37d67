// Stand-in for the game-streaming plugin's WLCGGame (the remote-game renderer and its input and
// media channels), which is loaded at run time and cannot be had. It renders nothing: startGame
// puts a plain view into the container, reports the first frame and then statistics every second
// until exitGame; the node list comes from a data file (setting wlcg.stub.nodeList, default
// stubs/data/wl_nodes.json); data sent to the game reaches a StubGamePeer. Every other call is
// recorded for a test or the start command to read (calls), and reportStartGameInfo /
// reportStartGameError make the plugin report a session event.
package com.well_link.plugin.game;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.eldanex.bridge.WLCGGame;
import com.eldanex.bridge.entity.AudioChannelTypeEnum;
import com.eldanex.bridge.entity.GenericMethodEnum;
import com.eldanex.bridge.entity.MeasureSpeedConfigEnum;
import com.eldanex.bridge.entity.StartGameEntity;
import com.eldanex.bridge.listener.CheckPlayPerformanceListener;
import com.eldanex.bridge.listener.DownloadWithPlayListener;
import com.eldanex.bridge.listener.IWeChatFunCallback;
import com.eldanex.bridge.listener.ResultCallBackListener;
import com.eldanex.bridge.listener.WLCGListener;
import com.obrevo.solid.abs.IWeChatFactor;
import com.obrevo.solid.callback.UploadCallback;
import com.obrevo.solid.callback.WLCGToastCallback;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubWLCGGame implements WLCGGame {
    public static final String NODE_LIST_SETTING = "wlcg.stub.nodeList";
    public static final String DEFAULT_NODE_LIST = "stubs/data/wl_nodes.json";
    static final long STATISTICS_INTERVAL_MS = 1000L;

    /**
     * One call that reached the plugin: the WLCGGame method's name and its arguments.
     */
    public static final class Call {
        public final String method;
        public final List<Object> args;

        Call(String method, Object[] args) {
            this.method = method;
            this.args = Collections.unmodifiableList(Arrays.asList(args));
        }

        @Override
        public String toString() {
            return method + args;
        }
    }

    private static volatile StubWLCGGame current;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final List<Call> calls = Collections.synchronizedList(new ArrayList<Call>());
    public final StubGamePeer peer = new StubGamePeer(data -> mainHandler.post(() -> {
        WLCGListener listener = this.listener;
        if (listener != null) {
            listener.onGameData(data);
        }
    }));

    private volatile WLCGListener listener;
    private FrameLayout container;
    private View gameView;
    private int fps = 60;
    private int statisticsCount = 0;

    private final Runnable statisticsReport = new Runnable() {
        @Override
        public void run() {
            WLCGListener listener = StubWLCGGame.this.listener;
            if (listener == null) {
                return;
            }
            listener.showGameStatisticsData(statistics().toString());
            mainHandler.postDelayed(this, STATISTICS_INTERVAL_MS);
        }
    };

    public StubWLCGGame() {
        current = this;
    }

    /**
     * The plugin game created last, for a test or the start command.
     */
    public static StubWLCGGame current() {
        return current;
    }

    public List<Call> callsNamed(String method) {
        List<Call> named = new ArrayList<>();
        synchronized (calls) {
            for (Call call : calls) {
                if (call.method.equals(method)) {
                    named.add(call);
                }
            }
        }
        return named;
    }

    private void record(String method, Object... args) {
        calls.add(new Call(method, args));
    }

    /**
     * Makes the plugin report a session event (startGameInfo) to the session's listener.
     */
    public void reportStartGameInfo(int code, String msg) {
        mainHandler.post(() -> {
            WLCGListener listener = this.listener;
            if (listener != null) {
                listener.startGameInfo(code, msg);
            }
        });
    }

    /**
     * Makes the plugin report a session failure (startGameError) to the session's listener.
     */
    public void reportStartGameError(int code, String businessCode, String msg) {
        mainHandler.post(() -> {
            WLCGListener listener = this.listener;
            if (listener != null) {
                listener.startGameError(code, businessCode, msg);
            }
        });
    }

    private JSONObject statistics() {
        // A slowly varying, plausible connection: 20..29 ms, no loss, 1 MB/s (given in bytes/s), the set fps.
        JSONObject json = new JSONObject();
        try {
            // As statisticsCount rises, the delay goes 20, 21 … 29 and then back to 20, so the
            // 14th report (count 13) gives 23; fps stays 60 until setFps stores another value.
            json.put("netWorkDelayUDP", 20 + (statisticsCount++ % 10));
            json.put("packetLossRate", 0);
            json.put("bandWidth", 1000000);
            json.put("fps", fps);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    private static JSONArray readNodeList() throws IOException, JSONException {
        String path = System.getProperty(NODE_LIST_SETTING, DEFAULT_NODE_LIST);
        byte[] bytes = Files.readAllBytes(new File(path).toPath());
        return new JSONArray(new String(bytes, StandardCharsets.UTF_8));
    }

    private void answerNodeList(ResultCallBackListener callback) {
        mainHandler.post(() -> {
            try {
                JSONObject result = new JSONObject();
                result.put("nodeResult", readNodeList());
                callback.success(result.toString());
            } catch (IOException | JSONException e) {
                callback.error(-1, "node list unavailable: " + e.getMessage());
            }
        });
    }

    private void answerOptimalNode(ResultCallBackListener callback) {
        mainHandler.post(() -> {
            try {
                JSONArray nodes = readNodeList();
                JSONObject best = null;
                for (int i = 0; i < nodes.length(); i++) {
                    JSONObject node = nodes.getJSONObject(i);
                    // No speed test is run. The node with the smallest pingResult in the file
                    // wins, and on a tie the first one is kept. A node without pingResult counts
                    // as 0, so it beats any positive ping.
                    if (best == null || node.optInt("pingResult") < best.optInt("pingResult")) {
                        best = node;
                    }
                }
                if (best == null) {
                    callback.error(-1, "no node");
                } else {
                    callback.success(best.toString());
                }
            } catch (IOException | JSONException e) {
                callback.error(-1, "node list unavailable: " + e.getMessage());
            }
        });
    }

    @Override
    public void init(String gameId, Context context, String webServer, String ua) {
        record("init", gameId, context, webServer, ua);
    }

    @Override
    public void startGame(Activity activity, FrameLayout viewLayout, StartGameEntity startGame, WLCGListener listener) {
        record("startGame", activity, viewLayout, startGame, listener);
        this.listener = listener;
        mainHandler.post(() -> {
            removeGameView();
            container = viewLayout;
            gameView = new View(activity);
            gameView.setBackgroundColor(Color.BLACK);
            viewLayout.addView(gameView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (this.listener != listener) {
                return;
            }
            listener.startGameScreen();
            statisticsReport.run();
            peer.onStreamStarted();
        });
    }

    private void removeGameView() {
        mainHandler.removeCallbacks(statisticsReport);
        if (container != null && gameView != null) {
            container.removeView(gameView);
        }
        container = null;
        gameView = null;
    }

    @Override
    public void exitGame(boolean force) {
        record("exitGame", force);
        // No exit callback reaches the listener; it is dropped at once. Statistics, startGame
        // work, reports and peer packs already posted then find null or a different listener and
        // stop.
        listener = null;
        mainHandler.post(this::removeGameView);
    }

    @Override
    public void sendDataToGame(byte[] data, int msgId) {
        record("sendDataToGame", data, msgId);
        peer.onDataFromApp(data);
    }

    @Override
    public void getNode(String appId, ResultCallBackListener callBackListener) {
        record("getNode", appId, callBackListener);
        answerOptimalNode(callBackListener);
    }

    /**
     * measureSpeedConfig and onlyConnect are only recorded. The answer is the same file-based pick
     * as the other two getNode overloads, and appId plays no part in it.
     */
    @Override
    public void getNode(String appId, MeasureSpeedConfigEnum measureSpeedConfig, boolean onlyConnect, ResultCallBackListener callBackListener) {
        record("getNode", appId, measureSpeedConfig, onlyConnect, callBackListener);
        answerOptimalNode(callBackListener);
    }

    @Override
    public void getNode(ResultCallBackListener callBackListener) {
        record("getNode", callBackListener);
        answerOptimalNode(callBackListener);
    }

    @Override
    public void getNodeList(String appId, ResultCallBackListener callBackListener) {
        record("getNodeList", appId, callBackListener);
        answerNodeList(callBackListener);
    }

    @Override
    public void getNodeList(ResultCallBackListener callBackListener) {
        record("getNodeList", callBackListener);
        answerNodeList(callBackListener);
    }

    /**
     * A fixed answer: the plugin version code and h264 as the only codec, whatever the device
     * supports.
     */
    @Override
    public String getBizData() {
        record("getBizData");
        JSONObject json = new JSONObject();
        try {
            json.put("pluginVersionCode", StubGamePluginApp.VERSION_CODE);
            json.put("codecs", new JSONArray(Arrays.asList("h264")));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    @Override
    public void setFps(int fps) {
        record("setFps", fps);
        this.fps = fps;
    }

    @Override
    public void setToastCallback(WLCGToastCallback callback) {
        record("setToastCallback", callback);
    }

    @Override
    public void setDeviceType(int type) {
        record("setDeviceType", type);
    }

    @Override
    public void setBitrateGear(int rate) {
        record("setBitrateGear", rate);
    }

    @Override
    public void openAutoReconnectServer(boolean isPopUp) {
        record("openAutoReconnectServer", isPopUp);
    }

    @Override
    public void setGamePadUserIndex(int index) {
        record("setGamePadUserIndex", index);
    }

    @Override
    public void openDebug(boolean enable, int logLevel) {
        record("openDebug", enable, logLevel);
    }

    @Override
    public void setReceiveDateTime(Context context, int time) {
        record("setReceiveDateTime", context, time);
    }

    @Override
    public void setGameResolution(int gameResWidth, int gameResHeight) {
        record("setGameResolution", gameResWidth, gameResHeight);
    }

    @Override
    public void setUA(String ua) {
        record("setUA", ua);
    }

    @Override
    public void setAudioChannelType(AudioChannelTypeEnum deviceSence) {
        record("setAudioChannelType", deviceSence);
    }

    @Override
    public void setOAID(String oaid) {
        record("setOAID", oaid);
    }

    @Override
    public void setSimpleSdkListenerOrAbility(Object data) {
        record("setSimpleSdkListenerOrAbility", data);
    }

    /**
     * Only recorded: no file moves and cb is never called, so a caller waiting on it hears
     * nothing; the same holds for downloadFile and the cancel calls below.
     */
    @Override
    public void uploadFile(String currentPath, String serverPath, UploadCallback cb) {
        record("uploadFile", currentPath, serverPath, cb);
    }

    @Override
    public void downloadFile(String serverPath) {
        record("downloadFile", serverPath);
    }

    @Override
    public void cancelDownloadFile(String serverPath) {
        record("cancelDownloadFile", serverPath);
    }

    @Override
    public void cancelUploadFile(String currentPath) {
        record("cancelUploadFile", currentPath);
    }

    /**
     * reStartGame and reconnectServer below are only recorded: no new view, startGameScreen or
     * statistics follow, and the current listener stays as it was.
     */
    @Override
    public void reStartGame() {
        record("reStartGame");
    }

    @Override
    public void reconnectServer() {
        record("reconnectServer");
    }

    @Override
    public void openAutoReconnectServer(boolean isOpen, int maxCount, int timeoutInSeconds) {
        record("openAutoReconnectServer", isOpen, maxCount, timeoutInSeconds);
    }

    @Override
    public void sendMSGToGame(String key) {
        record("sendMSGToGame", key);
    }

    @Override
    public void sendAudioPCMDataToGame(short[] pcm) {
        record("sendAudioPCMDataToGame", (Object) pcm);
    }

    @Override
    public void onKeyBoardEvent(int keyEvent, int val) {
        record("onKeyBoardEvent", keyEvent, val);
    }

    /**
     * Unlike sendDataToGame, this data never reaches the peer, so a pack sent with a key gets no
     * answer such as enterFromMobile.
     */
    @Override
    public void sendDataToGameWithKey(String key, byte[] data, int msgId) {
        record("sendDataToGameWithKey", key, data, msgId);
    }

    @Override
    public void setCameraEncodeConfig(String sdcardPath) {
        record("setCameraEncodeConfig", sdcardPath);
    }

    @Override
    public void sendCameraEncodeStream(byte[] data) {
        record("sendCameraEncodeStream", (Object) data);
    }

    @Override
    public void onRemoteControllButton(int keyCode, int action) {
        record("onRemoteControllButton", keyCode, action);
    }

    @Override
    public void onGamePadButton(int index, int button, int action, int value) {
        record("onGamePadButton", index, button, action, value);
    }

    @Override
    public void onGamePadAxis(int index, int key, int left, int top, int right) {
        record("onGamePadAxis", index, key, left, top, right);
    }

    @Override
    public void setMicroterminalInfo(String config) {
        record("setMicroterminalInfo", config);
    }

    @Override
    public void sendHighFqDataToGame(String dataInfo, byte[] data, int msgType) {
        record("sendHighFqDataToGame", dataInfo, data, msgType);
    }

    @Override
    public void onResume() {
        record("onResume");
    }

    @Override
    public void onPause() {
        record("onPause");
    }

    /**
     * listener is never called, so no performance verdict arrives.
     */
    @Override
    public void checkHevcPlayPerformance(Activity activity, boolean showAlert, CheckPlayPerformanceListener listener) {
        record("checkHevcPlayPerformance", activity, showAlert, listener);
    }

    @Override
    public void gamePadConvertMouse(boolean state) {
        record("gamePadConvertMouse", state);
    }

    @Override
    public void sendStrToClipboard(String text) {
        record("sendStrToClipboard", text);
    }

    @Override
    public void defaultOnGenericMotionEvent(MotionEvent event) {
        record("defaultOnGenericMotionEvent", event);
    }

    @Override
    public void defaultOnKeyDown(int keyCode, KeyEvent event) {
        record("defaultOnKeyDown", keyCode, event);
    }

    @Override
    public void defaultOnKeyUp(int keyCode, KeyEvent event) {
        record("defaultOnKeyUp", keyCode, event);
    }

    @Override
    public void onMouseEvent(int action, int button, float x, float y, float w, float h) {
        record("onMouseEvent", action, button, x, y, w, h);
    }

    @Override
    public void onCustomTouchEvent(MotionEvent event) {
        record("onCustomTouchEvent", event);
    }

    @Override
    public void onCustomMouseEvent(int action, int button, int x, int y) {
        record("onCustomMouseEvent", action, button, x, y);
    }

    @Override
    public void switchAudioChannel(boolean enable, int channel, int mode) {
        record("switchAudioChannel", enable, channel, mode);
    }

    @Override
    public void setWeChatFunCallback(IWeChatFactor weChatFactor, IWeChatFunCallback weChatFunCallback) {
        record("setWeChatFunCallback", weChatFactor, weChatFunCallback);
    }

    @Override
    public void setDownloadWithPlay(DownloadWithPlayListener downloadWithPlay) {
        record("setDownloadWithPlay", downloadWithPlay);
    }

    @Override
    public void openVibration(boolean open) {
        record("openVibration", open);
    }

    @Override
    public void openSensor(boolean open) {
        record("openSensor", open);
    }

    @Override
    public void reportToPaasInPlugin(int type, String msg) {
        record("reportToPaasInPlugin", type, msg);
    }

    @Override
    public void setBitrateRange(int minimum, int maximum) {
        record("setBitrateRange", minimum, maximum);
    }

    @Override
    public void keepAliveForGame() {
        record("keepAliveForGame");
    }

    @Override
    public void genericMethod(GenericMethodEnum genericEnum, String msg) {
        record("genericMethod", genericEnum, msg);
    }
}
