/*
 * Serves as the public entry point of the BI logging SDK: a singleton that holds the context,
 * config, report callback and RUM sampling flag. initLogAgent checks its arguments and stores the
 * context and config before it starts BIReport's upload loop, because that loop reads the config.
 * It then sets up tracking properties from the current activity's intent, reports cached events,
 * sends launch, and registers lifecycle and notification listeners. Most track* methods log the
 * call and forward to BaseComponent, and the Map overloads convert to JSONObject and delegate to
 * the JSONObject versions. The user, player, game and area setters write straight into
 * FPCacheManager. traceXperf, trackNetProbe and getTrackingInfo check that init has finished,
 * while the other track methods do not.
 */
package com.obterex.sdk.bi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.event_notify.FunNotify;
import com.milavia.sdk.base.lifecycle.FunLifecycle;
import com.milavia.sdk.base.log.DLog;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.proxy.BiProxy;
import com.obterex.sdk.bi.bean.ReportEvent;
import com.obterex.sdk.bi.component.BaseComponent;
import com.obterex.sdk.bi.component.CoreComponent;
import com.obterex.sdk.bi.component.HeartBeatInternal;
import com.obterex.sdk.bi.component.MonitorComponent;
import com.obterex.sdk.bi.data.LogAgentImpl;
import com.obterex.sdk.core.orm.DbManagerImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class FunLogAgent {
    public static final String VERSION = "1.8.0";

    public static final String MODULE_TAG = "logAgent";
    public static final String TAG = "F+Log";

    /**
     * init flag
     */
    private boolean isInit = false;

    /**
     * log agent config
     */
    private FPLogAgentConfig mConfig;
    /**
     * context
     */
    private Context mContext;

    /**
     * report callback
     */
    private onReportCallback onReportCallback;

    /**
     * 是否激活 RUM
     */
    private Boolean mRUMActivate = false;

    /**
     * Created on first use by setRUMFrequency, and it is not replaced after that.
     */
    public Random random;

    /**
     * Holder idiom: the JVM creates mInstance when this class is first loaded, on the first
     * getInstance call, and class initialisation makes that thread-safe without locks.
     */
    private static class InstanceImpl {
        private static final FunLogAgent mInstance = new FunLogAgent();
    }

    /**
     * Because this runs in the singleton's constructor, LogAgentImpl is registered with BiProxy
     * once, the first time getInstance is called.
     */
    private FunLogAgent() {
        // bi proxy,
        BiProxy.setLogAgent(new LogAgentImpl());
    }

    public static FunLogAgent getInstance() {
        return InstanceImpl.mInstance;
    }

    static {
        FunLog.logVersion("fp.logAgent", "26.7.10", "26.7.10.1", "b5bc3f3d7df8d015faad02319e91fd6fe5a3ed57");
    }

    /**
     * BIReport calls this with each uploaded batch after every completed request, whether the
     * server accepted the batch or not.
     */
    public interface onReportCallback {
        void onCallback(List<ReportEvent> reportEvents);
    }

    /**
     * Sets up only the database, so it can run before initLogAgent. A null context is logged and
     * ignored.
     */
    public void preInit(Context context) {
        if (context == null) {
            FunLog.e("[BIReport|preInit]:context == null");
            return;
        }
        FunLog.i("[BIReport|preInit]:preInit success");
        DbManagerImpl.initDB(context);
    }

    /**
     * 初始化
     *
     * @param context context
     * @param config  config
     */
    public void initLogAgent(Context context, FPLogAgentConfig config) {
        // please check param
        if (context == null) {
            FunLog.e("[BIReport|init]:context == null");
            return;
        }
        if (config == null) {
            FunLog.e("[BIReport|init]:config == null");
            return;
        }
        // already init
        if (isInit) {
            FunLog.i("[BIReport|init]:init success");
            return;
        }
        // The config must be assigned before BIReport.init. The periodic upload run reads
        // getConfig() on the BI thread and would find null otherwise.
        mContext = context;
        mConfig = config;
        BIReport.getInstance().init(mContext);
        // With no current activity the intent stays null and is passed on as null.
        Activity activity = FunSdk.getActivity();
        Intent intent = null;
        if (activity != null) {
            intent = activity.getIntent();
        }
        BaseComponent.getInstance().initializeTrackingProperties(mContext, intent);
        // isInit becomes true before reportCache and launch run, so any isInit() check they reach
        // sees the agent as initialised.
        isInit = true;
        BaseComponent.getInstance().reportCache();
        FunLogAgent.getInstance().getCoreComponent().launch();
        FunLog.d("[LogAgent] init success:[" + VERSION + "]");
        registerLifecycleCallback();
        addFunNotify();
    }

    /**
     * Kept in a field so that addFunNotify can remove this same instance before adding it again,
     * and repeated calls don't register it twice.
     */
    FunNotify.Listener listener = new FunNotify.Listener() {
        @Override
        public void notify(String key, HashMap<String, Object> data) {
            if ("traceRum".equals(key) && data != null) {
                String eventName = (String) data.get("eventName");
                String tag = (String) data.get("tag");
                // Only Map details are forwarded, through an unchecked cast. Any other type, or a
                // missing entry, means the notification is dropped.
                if (data.get("details") != null && data.get("details") instanceof Map) {
                    trackRUM(eventName, tag, (Map<String, Object>) data.get("details"));
                }
            }
        }
    };
    private void addFunNotify() {
        FunNotify.delete(listener);
        FunNotify.add(listener);
    }

    /**
     * Per-mille sampling: nextInt(1000) returns 0 to 999, and RUM is active when the result is
     * below the frequency. With 50, the results 0 to 49 activate it, about 5% of the time. A value
     * of 0 never activates it and 1000 always does. Values out of range, or a call before
     * initLogAgent has set the context, leave the flag unchanged.
     */
    public void setRUMFrequency(int RUMFrequency) {
        if (RUMFrequency < 0 || RUMFrequency > 1000) {
            FunLog.d("[LogAgent] frequency out of range");
            return;
        }
        if (mContext == null) {
            FunLog.d("[LogAgent] frequency out of range");
            return;
        }
        if (random == null) {
            random = new Random();
        }
        int result = random.nextInt(1000);
        mRUMActivate = result < RUMFrequency;
        FunLog.d("[LogAgent] frequency:" + RUMFrequency + "result: " + result);
        FunLog.d("[LogAgent] RUMActivate:" + mRUMActivate);
    }

    /**
     * Registered under the key "FunLogAgent". Resume starts the heartbeat and then sends focus-in,
     * and stop pauses the heartbeat and then sends focus-out. Destroy ends the session before
     * ending the launch.
     */
    private void registerLifecycleCallback() {
        FunSdk.registerLifecycleCallback("FunLogAgent", new FunLifecycle.LifecycleCallback() {

            @Override
            public void onNewIntent(Intent intent) {
                BaseComponent.getInstance().updateOpenGameUrl(intent);
            }

            @Override
            public void onResumed() {
                //心跳开始
                HeartBeatInternal.getInstance().start(true);
                getCoreComponent().focusIn();
            }

            @Override
            public void onStopped() {
                //心跳结束
                HeartBeatInternal.getInstance().pause();
                getCoreComponent().focusOut();
            }

            @Override
            public void onDestroyed() {
                getCoreComponent().sessionEnd();
                getCoreComponent().launchEnd();
            }
        });
    }

    public CoreComponent getCoreComponent() {
        return CoreComponent.getInstance();
    }

    public MonitorComponent getMonitorComponent() {
        return MonitorComponent.getInstance();
    }

    public FPLogAgentConfig getConfig() {
        return mConfig;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Values go straight into FPCacheManager. Nothing here checks for null or empty arguments.
     */
    public void setUserInfo(String fpid, long userCreateTimeTs) {
        FPCacheManager.getInstance().setFpid(fpid);
        FPCacheManager.getInstance().setUserCreateTimeTs(userCreateTimeTs);
    }

    public void setPlayerInfo(String gameUid, long gameUidCreateTs, int level, int vipLevel, String aid, String gameServerId) {
        FPCacheManager.getInstance().setGameUid(gameUid);
        FPCacheManager.getInstance().setGameUidCreateTs(gameUidCreateTs);
        FPCacheManager.getInstance().setLevel(level);
        FPCacheManager.getInstance().setVipLevel(vipLevel);
        FPCacheManager.getInstance().setAid(aid);
        FPCacheManager.getInstance().setGameServerId(gameServerId);
    }

    public void setGameInfo(String gameVersion) {
        FPCacheManager.getInstance().setGameVersion(gameVersion);
    }

    public void setAreaID(String mAreaID) {
        FPCacheManager.getInstance().setAreaID(mAreaID);
    }

    public void antiAddictionKickOff() {
        getCoreComponent().antiAddictionKickOff();
    }

    public void userCertification(int result) {
        getCoreComponent().userCertification(result);
    }

    public void onGameStart() {
        getCoreComponent().onGameStart();
    }

    public void onSwitchAccount() {
        // The session is ended while FPCacheManager still holds the previous account's game
        // values, and they are reset afterwards. The fpid and user creation time are left as they
        // are.
        getCoreComponent().sessionEnd();
        //切换账号之后，需要重置游戏信息
        FPCacheManager.getInstance().setGameUid("");
        FPCacheManager.getInstance().setGameUidCreateTs(0);
        FPCacheManager.getInstance().setVipLevel(0);
        FPCacheManager.getInstance().setAid("");
        FPCacheManager.getInstance().setLevel(0);
        FPCacheManager.getInstance().setGameServerId("");
    }

    /**
     * @param eventName event
     * @param tag       tag
     */
    public void track(String eventName, String tag) {
        DLog.logger().tag(TAG).module(MODULE_TAG).clazz(this).func("track", 2)
                .msgAppend("sdk-tracking: bi log")
                .addArg("tag", tag)
                .addArg("eventName", eventName)
                .logVerbose();
        BaseComponent.getInstance().traceEvent(eventName, tag);
    }

    /**
     * @param eventName event
     * @param tag       tag
     * @param details   details
     */
    public void track(String eventName, String tag, JSONObject details) {
        DLog.logger().tag(TAG).module(MODULE_TAG).clazz(this).func("track", 3)
                .msgAppend("sdk-tracking: bi log")
                .addArg("tag", tag)
                .addArg("eventName", eventName)
                .addArg("details", details)
                .logVerbose();
        BaseComponent.getInstance().traceEvent(eventName, tag, details, null);
    }


    /**
     * 要求参数传入的是个 Map
     *
     * @param eventName event
     * @param tag       tag
     * @param details   details
     */
    @Deprecated
    public void track(String eventName, String tag, Map<String, Object> details) {
        // Null details stay null, and non-null maps are copied into a JSONObject before
        // delegating.
        track(eventName, tag, (details != null) ? new JSONObject(details) : null);
    }

    /**
     * 自定义事件上报. tag:服务器进行区分.
     *
     * @param tag         tag
     * @param data        data
     */
    public void trackCustom(String tag, JSONObject data) {
        DLog.logger().tag(TAG).module(MODULE_TAG).clazz(this).func("trackCustom", 2)
                .msgAppend("sdk-tracking: bi log")
                .addArg("tag", tag)
                .addArg("data", data).logVerbose();
        BaseComponent.getInstance().trackCustom(tag, data);
    }

    /**
     * 自定义事件上报. tag:服务器进行区分.
     *
     * @param tag         tag
     * @param data        data
     */
    @Deprecated
    public void trackCustom(String tag, Map<String, Object> data) {
        // Only the "data" entry of the map is used. A Map or JSONObject there is tracked, and any
        // other value, or none, is only logged.
        Object dataObject = data.get("data");
        if (dataObject instanceof Map) {
            trackCustom(tag, new JSONObject((Map)dataObject));
        } else if (dataObject instanceof JSONObject) {
            trackCustom(tag, (JSONObject)dataObject);
        } else {
            DLog.logger().tag(TAG).module(MODULE_TAG).clazz(this).func("trackCustom-map", 2)
                    .msgAppend("sdk-tracking: bi log")
                    .addArg("tag", tag)
                    .addArg("data", data)
                    .logVerbose();
        }
    }


    /**
     * @param eventName event
     * @param tag       tag
     * @param details   details
     */
    public void trackRUM(String eventName, String tag, JSONObject details) {
        // While sampling is off nothing happens, not even logging. The event is sent to
        // BaseComponent under the fixed name "service_monitoring", and eventName appears only in
        // the log.
        if (mRUMActivate) {
            DLog.logger().tag(TAG).module(MODULE_TAG).clazz(this).func("trackRUM", 3)
                    .msgAppend("sdk-tracking: bi log")
                    .addArg("tag", tag)
                    .addArg("eventName", eventName)
                    .addArg("details", details)
                    .logVerbose();
            BaseComponent.getInstance().traceEvent("service_monitoring", tag, false, details, null, null);
        }
    }


    /**
     * 要求参数传入的是个 Map
     *
     * @param eventName event
     * @param tag       tag
     * @param details   details
     */
    @Deprecated
    public void trackRUM(String eventName, String tag, Map<String, Object> details) {
        // Checks the flag before converting, so no JSONObject is built when RUM is inactive.
        if (mRUMActivate) {
            trackRUM(eventName, tag, (details != null) ? new JSONObject(details) : null);
        }
    }

    /**
     * trace xperf
     *
     * @param eventName eventName
     * @param details   details
     */
    public void traceXperf(String eventName, JSONObject details) {
        // Unlike track, this refuses to send before init and logs a warning instead.
        if (!isInit) {
            DLog.logger().tag(TAG).module(MODULE_TAG).clazz(this).func("traceXperf", 2)
                    .msgAppend("sdk-tracking: not init")
                    .addArg("eventName", eventName).logWarn();
            return;
        }
        DLog.logger().tag(TAG).module(MODULE_TAG).clazz(this).func("traceXperf", 2)
                .msgAppend("sdk-tracking: bi log")
                .addArg("eventName", eventName)
                .addArg("details", details)
                .logVerbose();
        BaseComponent.getInstance().traceXperf(eventName, details);
    }


    /**
     * trace xperf
     *
     * @param eventName eventName
     * @param details   details
     */
    @Deprecated
    public void traceXperf(String eventName, Map<String, Object> details) {
        traceXperf(eventName, (details != null) ? new JSONObject(details) : null);
    }

    @Deprecated
    public void trackRisk(String eventName, String tag, Map<String, Object> details) {
        // Delegates to trackEagle, so the tag argument is not forwarded and props is null.
        trackEagle(eventName, (details != null) ? new JSONObject(details) : null, null);
    }


    public void trackEagle(String eventName, JSONObject details, JSONObject props) {
        // Every eagle event goes to BaseComponent under the fixed tag "eagle".
        BaseComponent.getInstance().traceEvent(eventName, "eagle", false, details, null, props);
    }

    /**
     * trace eagle
     * @param eventName eventName
     * @param details details
     * @param props props
     */
    @Deprecated
    public void trackEagle(String eventName, Map<String, Object> details, Map<String, Object> props) {
        trackEagle(eventName,
                (details != null) ? new JSONObject(details) : null,
                (props != null) ? new JSONObject(props) : null
        );
    }

    /**
     * trackNetProbe
     *
     * @param eventName
     * @param details
     */
    public void trackNetProbe(String eventName, JSONObject details) {
        // Like traceXperf, this only logs a warning until initLogAgent has completed.
        if (!isInit) {
            DLog.logger().tag(TAG).module(MODULE_TAG).clazz(this).func("trackNetProbe", 2)
                    .msgAppend("sdk-tracking: not init")
                    .addArg("eventName", eventName).logWarn();
            return;
        }
        DLog.logger().tag(TAG).module(MODULE_TAG).clazz(this).func("trackNetProbe", 2)
                .msgAppend("sdk-tracking: bi log")
                .addArg("eventName", eventName)
                .addArg("details", details)
                .logVerbose();
        BaseComponent.getInstance().traceNetProbe(eventName, details);
    }


    /**
     * trackNetProbe
     *
     * @param eventName
     * @param details
     */
    @Deprecated
    public void trackNetProbe(String eventName, Map<String, Object> details) {
        trackNetProbe(eventName, (details != null) ? new JSONObject(details) : null);
    }

    /**
     * @param eventName event
     * @param tag       tag
     * @param details   details
     * @param props     props
     */
    public void track(String eventName, String tag, JSONObject details, JSONObject props) {
        DLog.logger().tag(TAG).module(MODULE_TAG).clazz(this).func("track", 4)
                .msgAppend("sdk-tracking: bi log")
                .addArg("eventName", eventName)
                .addArg("tag", tag)
                .addArg("details", details)
                .addArg("props", props).logVerbose();
        BaseComponent.getInstance().traceEvent(eventName, tag, details, props);
    }


    /**
     * 要求参数传入的是个 Map
     *
     * @param eventName event
     * @param tag       tag
     * @param details   details
     * @param props     props
     */
    @Deprecated
    public void track(String eventName, String tag, Map<String, Object> details, Map<String, Object> props) {
        track(eventName,
                tag,
                (details != null) ? new JSONObject(details) : null,
                (props != null) ? new JSONObject(props) : null
        );
    }

    /**
     * track extra basic
     *
     * @param eventName eventName
     * @param tag       tag
     * @param details   details
     * @param props     props
     * @param basic     basic
     */
    public void track(String eventName, String tag, JSONObject details, JSONObject props, JSONObject basic) {
        DLog.logger().tag(TAG).module(MODULE_TAG).clazz(this).func("track", 5)
                .msgAppend("sdk-tracking: bi log")
                .addArg("tag", tag)
                .addArg("eventName", eventName)
                .addArg("details", details)
                .addArg("props", props)
                .addArg("basic", basic)
                .logVerbose();
        BaseComponent.getInstance().traceEvent(eventName, tag, details, props, basic);
    }


    /**
     * track extra basic
     *
     * @param eventName eventName
     * @param tag       tag
     * @param details   details
     * @param props     props
     * @param basic     basic
     */
    @Deprecated
    public void track(String eventName, String tag, Map<String, Object> details, Map<String, Object> props, Map<String, Object> basic) {
        track(eventName,
                tag,
                (details != null) ? new JSONObject(details) : null,
                (props != null) ? new JSONObject(props) : null,
                (basic != null) ? new JSONObject(basic) : null
        );
    }


    /**
     * get callback
     *
     * @return onReportCallback
     */
    public onReportCallback getReportCallback() {
        // Read by BIReport after each upload, so a callback set later applies to the next
        // completed request.
        return onReportCallback;
    }

    /**
     * set callback
     *
     * @param onReportCallback callback
     */
    public void setReportCallback(onReportCallback onReportCallback) {
        this.onReportCallback = onReportCallback;
    }

    public boolean isInit() {
        return this.isInit;
    }

    public String getTrackingInfo() {
        // Returns the basic game properties as JSON text once initialised, and an empty string
        // before that.
        if (isInit) {
            return BaseComponent.getInstance().basicForGame().toString();
        } else {
            return "";
        }
    }
}
