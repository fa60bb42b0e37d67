/*
 * Drives the app launch and game session lifecycle, turning each step into a core-tagged event
 * through BaseComponent. The current launch and session ids live in fields, and the same ids, end
 * timestamps and session length are also written to preferences. This lets launch() first re-send
 * launch_end and session_end for whatever an earlier run left cached, then create a new launch id.
 * onGameStart opens a session and starts HeartBeatInternal, which polls hasActiveSession;
 * sessionEnd stops the heartbeat and clears the session id.
 */
package com.obterex.sdk.bi.component;

import android.text.TextUtils;

import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.DeviceUtils;
import com.milavia.sdk.base.utils.FunJson;
import com.milavia.sdk.base.utils.FunStrUtil;
import com.obterex.sdk.bi.FunLogAgent;
import com.obterex.sdk.bi.util.FunSPUtil;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class CoreComponent {
    /**
     * Holder class: the instance is built on the first getInstance call, and JVM class
     * initialisation makes that thread-safe.
     */
    private static class InstanceImpl {
        private static final CoreComponent mInstance = new CoreComponent();
    }

    public static CoreComponent getInstance() {
        return InstanceImpl.mInstance;
    }

    public static final String SP_LAUNCH_END_CACHE = "SP_LAUNCH_END_CACHE";
    public static final String SP_LAUNCH_END_CACHE_TS = "SP_LAUNCH_END_CACHE_TS";
    private static final String SP_FIRST_OPEN = "SP_FIRST_OPEN";
    public static final String SP_SESSION_END_CACHE = "SP_SESSION_END_CACHE";
    public static final String SP_SESSION_END_CACHE_TS = "SP_SESSION_END_CACHE_TS";
    public static final String SP_SESSION_END_CACHE_LENGTH_TS = "SP_SESSION_END_CACHE_LENGTH_TS";

    private long launchStartTs;
    private long sessionStartTs = 0L;
    public String mLaunchId;
    public String mUserId;
    public String mSessionId;

    /**
     * Returned by reference from getCorePropertiesParams, so callers change this shared map
     * directly; the concurrent map allows access from several threads but rejects null keys and
     * values.
     */
    private final Map<String, Object> mCorePropertiesParams = new ConcurrentHashMap<>();

    public Map<String, Object> getCorePropertiesParams() {
        return this.mCorePropertiesParams;
    }

    public void launch() {
        // The guard uses the in-memory id. Once launchEnd sets it to an empty string, launch() can
        // run again in the same process.
        if (!TextUtils.isEmpty(this.mLaunchId)) {
            FunLog.e("[FPLogAgent launch] fail: app already launch");
        } else {
            // Both fixes must run before the new id overwrites SP_LAUNCH_END_CACHE, because they
            // read the previous run's cached launch id; that old id is also what sessionFix
            // attaches to its session_end.
            sessionFix();
            launchFix();

            String launchId = this.createLaunchId();
            this.mLaunchId = launchId;
            FunSPUtil.putStr(FunLogAgent.getInstance().getContext(), SP_LAUNCH_END_CACHE, launchId);
            BaseComponent.getInstance().traceEvent("launch_start", "core");

            // -1 means the key was never written. The flag is set to 1 after first_open is traced,
            // so the event fires once until the preferences are cleared.
            int firstOpen = FunSPUtil.getInt(FunLogAgent.getInstance().getContext(), SP_FIRST_OPEN, -1);
            if (firstOpen == -1) {
                BaseComponent.getInstance().traceEvent("first_open", "core");
                FunSPUtil.putInt(FunLogAgent.getInstance().getContext(), SP_FIRST_OPEN, 1);
            }

        }
    }

    /**
     * Re-sends launch_end for any non-empty cached launch id, using the cached end time as
     * event_ts. A cached time of 0 means launchEnd never stored one, so the current time is used
     * instead.
     */
    private void launchFix() {
        String launchEndCache = FunSPUtil.getStr(FunLogAgent.getInstance().getContext(), SP_LAUNCH_END_CACHE, "");
        FunLog.d("CoreComponent::launchFix > tracking launchEndCache: {0}", launchEndCache);

        long launchEndCacheTS = FunSPUtil.getLong(FunLogAgent.getInstance().getContext(), SP_LAUNCH_END_CACHE_TS, 0L);
        FunLog.d("CoreComponent::launchFix > launchFix fix launchEndCacheTS: {0}", launchEndCacheTS);

        if (!launchEndCache.isEmpty()) {
            //启动缓存里有数据
            if (launchEndCacheTS == 0L) {
                launchEndCacheTS = DeviceUtils.getFPCurrentTimeMillis();
            }

            FunLog.d("CoreComponent::launchFix > tracking触发补发机制，重新发送launch_end");
            JSONObject params = new JSONObject();
            FunJson.put(params, "event_ts", launchEndCacheTS);
            FunJson.put(params, "launch_id", launchEndCache);
            BaseComponent.getInstance().traceEvent("launch_end", "core", true, null, null, params);
        }
    }

    /**
     * Re-sends session_end for a non-empty cached session id. It pairs that id with the launch id
     * still in the cache and with the stored length, which is 0 when sessionEnd never stored one.
     */
    private void sessionFix() {
        String sessionEndCache = FunSPUtil.getStr(FunLogAgent.getInstance().getContext(), CoreComponent.SP_SESSION_END_CACHE, "");

        FunLog.d("CoreComponent::sessionFix > sessionFix tracking launchEndCache: {0}", sessionEndCache);

        String launchEndCache = FunSPUtil.getStr(FunLogAgent.getInstance().getContext(), SP_LAUNCH_END_CACHE, "");
        FunLog.d("CoreComponent::sessionFix > sessionFix fix launchEndCacheTS: {0}", launchEndCache);
        if (!sessionEndCache.isEmpty()) {

            JSONObject additional = new JSONObject();
            JSONObject params = new JSONObject();
            long sessionEndCacheTs = FunSPUtil.getLong(FunLogAgent.getInstance().getContext(), SP_SESSION_END_CACHE_TS, 0L);

            FunLog.d("CoreComponent::sessionFix > sessionFix tracking sessionEndCacheTs: {0}", sessionEndCacheTs);

            long sessionEndCacheLengthTs = FunSPUtil.getLong(FunLogAgent.getInstance().getContext(), SP_SESSION_END_CACHE_LENGTH_TS, 0L);
            FunLog.d("CoreComponent::sessionFix > sessionFix fix sessionEndCacheLengthTs: {0}", sessionEndCacheLengthTs);

            //session结束缓存里有值
            if (sessionEndCacheTs == 0L) {
                sessionEndCacheTs = DeviceUtils.getFPCurrentTimeMillis();
            }
            FunLog.d("CoreComponent::sessionFix > tracking触发补发机制，重新发送session_end");

            FunJson.put(params, "event_ts", sessionEndCacheTs);
            FunJson.put(params, "session_id", sessionEndCache);
            FunJson.put(params, "launch_id", launchEndCache);
            FunJson.put(additional, "session_length", sessionEndCacheLengthTs);
            BaseComponent.getInstance().traceEvent("session_end", "core", true, additional, null, params);
        }
    }


    /**
     * There is no check for an open session, so a second call replaces mSessionId and restarts the
     * length clock. The id is assigned before the heartbeat starts because start() refuses to run
     * without an active session.
     */
    public void onGameStart() {
        String sessionId = this.createSessionId();
        this.mSessionId = sessionId;
        FunSPUtil.putStr(FunLogAgent.getInstance().getContext(), CoreComponent.SP_SESSION_END_CACHE, sessionId);    // 缓存session数据
        BaseComponent.getInstance().traceEvent("session_start", "core");
        HeartBeatInternal.getInstance().start(true);
    }

    /**
     * The heartbeat stops even when no session is open. End time and length are saved before the
     * event is traced so sessionFix can reuse them; the cached session id stays in preferences.
     * Example: a start at 1,000,000 ms and an end at 1,600,000 ms give session_length 600000.
     */
    public void sessionEnd() {
        HeartBeatInternal.getInstance().stop();
        if (!this.hasActiveSession()) {
            return;
        }
        FunLog.d("CoreComponent::sessionEnd > sessionEnd start");
        FunSPUtil.putLong(FunLogAgent.getInstance().getContext(), CoreComponent.SP_SESSION_END_CACHE_TS, DeviceUtils.getFPCurrentTimeMillis());
        FunSPUtil.putLong(FunLogAgent.getInstance().getContext(), CoreComponent.SP_SESSION_END_CACHE_LENGTH_TS, DeviceUtils.getFPCurrentTimeMillis() - sessionStartTs);
        JSONObject additional = new JSONObject();
        JSONObject params = new JSONObject();
        FunJson.put(params, "event_ts", DeviceUtils.getFPCurrentTimeMillis());
        FunJson.put(additional, "session_length", DeviceUtils.getFPCurrentTimeMillis() - this.sessionStartTs);
        BaseComponent.getInstance().traceEvent("session_end", "core", true, additional, null, params);
        this.mSessionId = null;
    }

    /**
     * Package-private check that HeartBeatInternal runs before each tick and each report; null and
     * empty ids both count as no session.
     */
    boolean hasActiveSession() {
        return !TextUtils.isEmpty(this.mSessionId);
    }

    public void launchEnd() {
        // Records an end time only while a launch is active; the cached launch id in preferences
        // is not removed here.
        if (this.mLaunchId != null && !this.mLaunchId.isEmpty()) {
            FunSPUtil.putLong(FunLogAgent.getInstance().getContext(), SP_LAUNCH_END_CACHE_TS, DeviceUtils.getFPCurrentTimeMillis());
            JSONObject params = new JSONObject();
            FunJson.put(params, "event_ts", DeviceUtils.getFPCurrentTimeMillis());
            BaseComponent.getInstance().traceEvent("launch_end", "core", true, null, null, params);
            this.mLaunchId = "";
        }
    }

    public void focusIn() {
        BaseComponent.getInstance().traceEvent("focus_in", "core");
    }

    public void focusOut() {
        BaseComponent.getInstance().traceEvent("focus_out", "core");
    }

    private void onGameStop() {
        if (this.mSessionId == null) {
            return;
        }
        JSONObject additional = new JSONObject();
        FunJson.put(additional, "session_length", DeviceUtils.getFPCurrentTimeMillis() - this.sessionStartTs);
        BaseComponent.getInstance().traceEvent("session_end", "core", additional, null);
        this.mSessionId = null;
    }

    public void antiAddictionKickOff() {
        BaseComponent.getInstance().traceEvent("anti_addiction_kick_off", "core");
    }

    public void userCertification(int status) {
        JSONObject additional = new JSONObject();
        FunJson.put(additional, "certificate_status", status);
        BaseComponent.getInstance().traceEvent("user_certification", "core", additional, null);
    }

    /**
     * Also records launchStartTs; the id is the prefix launch_ followed by a random UUID string.
     */
    private String createLaunchId() {
        this.launchStartTs = DeviceUtils.getFPCurrentTimeMillis();
        return FunStrUtil.format("launch_{0}", UUID.randomUUID().toString());
    }

    /**
     * The side effect matters: this resets sessionStartTs, the base for every later
     * session_length.
     */
    private String createSessionId() {
        this.sessionStartTs = DeviceUtils.getFPCurrentTimeMillis();
        return FunStrUtil.format("session_{0}", UUID.randomUUID().toString());
    }
}
