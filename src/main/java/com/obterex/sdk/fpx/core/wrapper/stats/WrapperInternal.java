/*
 * Backs the tracking module. init reads the tracking domain config and FPX config to start device
 * fingerprinting and the log agent. track then routes each event by a numeric type to the BI,
 * advert, RUM, Xperf or risk channels. The other public methods are thin adapters for custom BI
 * events, game info, device property overrides, RUM sampling rate and network probing; each checks
 * a params map and forwards to FunLogAgent, FPXLogAgent, DeviceUtils or FunNetProbe. isInit
 * records whether the log-agent credentials were complete and gates only Xperf tracking, while
 * smFpStartReported limits the sm_fp_start event to one report.
 */
package com.obterex.sdk.fpx.core.wrapper.stats;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.milavia.sdk.base.log.DLog;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.DeviceUtils;
import com.milavia.sdk.base.utils.FunJson;
import com.milavia.sdk.base.utils.FunMapUtil;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.obterex.device.fingerprint.DeviceFingerCallback;
import com.obterex.device.fingerprint.FPDeviceFinger;
import com.obterex.sdk.bi.FunLogAgent;
import com.obterex.sdk.bi.FunNetProbe;
import com.obterex.sdk.fpx.core.FPX;
import com.obterex.sdk.fpx.core.bitest.BITestManager;
import com.obterex.sdk.fpx.core.log_agent.FPXLogAgent;
import com.obterex.sdk.fpx.core.utils.StringUtil;
import com.obterex.sdk.fpx.core.wrapper.interfaces.FuncImpler;
import com.obterex.sdk.fpx.core.wrapper.tools.ConfigTools;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public final class WrapperInternal implements FuncImpler {

    /**
     * Set true only when the tracking URL, app id and app key are all non-empty. It stays false if
     * init throws before that check, and only trackXperf reads it.
     */
    private boolean isInit = false;
    /**
     * compareAndSet turns check-and-mark into one step, so sm_fp_start is reported at most once
     * per instance even if several device-id callbacks arrive.
     */
    private final AtomicBoolean smFpStartReported = new AtomicBoolean(false);

    public void attachBaseContext(Application app, Context base) {
        FPXLogAgent.getInstance().preInit(base);
    }

    public void init() {
        try {
            JSONObject bi_config = ConfigTools.INSTANCE.getHttpDomainConfig("tracking");
            // 日志中不输出 app_key
            JSONObject logConfig = new JSONObject(bi_config.toString());
            logConfig.remove("logagent_app_key");
            FunLog.i("WrapperInternal::init > tracking config: {1}", logConfig);

            String baseurl = ConfigTools.INSTANCE.getHttpDomainUrl("tracking");
            String app_id = bi_config.optString("logagent_app_id");
            String app_key = bi_config.optString("logagent_app_key");
            // The casts expect String values. Any other type throws ClassCastException, which the
            // outer catch logs, and init then ends without changing isInit.
            String channel = (String) ConfigTools.INSTANCE.getFpxConfigByKey("channel_id");
            String sub_channel = (String) ConfigTools.INSTANCE.getFpxConfigByKey("sub_channel_id");
            String package_id = (String) ConfigTools.INSTANCE.getFpxConfigByKey("package_id");
            String logagent_sampling_rate = bi_config.optString("logagent_sampling_rate");

            String sm_organization = bi_config.optString("sm_organization");
            String sm_app_id = bi_config.optString("sm_app_id");
            String sm_public_key = bi_config.optString("sm_public_key");
            String sm_private_host = bi_config.optString("sm_private_host");
            // 默认设备指纹配置信息
            if (TextUtils.isEmpty(sm_organization))
                sm_organization = "YOUR_SM_ORGANIZATION";
            if (TextUtils.isEmpty(sm_app_id))
                sm_app_id = "YOUR_SM_APP_ID";
            if (TextUtils.isEmpty(sm_public_key))
                sm_public_key = "MIIDLzCCAhegAwIBAgIBMDANBgkqhkiG9w0BAQUFADAyMQswCQYDVQQGEwJDTjELMAkGA1UECwwCU00xFjAUBgNVBAMMDWUuaXNodW1laS5jb20wHhcNMjAxMjA0MTMwMDA4WhcNNDAxMTI5MTMwMDA4WjAyMQswCQYDVQQGEwJDTjELMAkGA1UECwwCU00xFjAUBgNVBAMMDWUuaXNodW1laS5jb20wggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQCG6gHBtCDop6Pl6gCLtpwNlTHpIwTZlvGYTFEcsYKgsd/k4Rzy9q/33WCLUS3evwF3DDFxQueA08wZ5E8eauH7Zw13wYDMprdOoTepbCbxrJrUpxPfDbZhiRIumNcx8zJBFjPCVqJmcktiYLYCw9KZWasVmrIM1uXcg8JeeyQAL0e5cDBImrp2Jprc5XuwQbP5lLyMm8Be2NNpjigBK8Zk/kUB7Qy+9uE+ovCTpBeDr5VdmCxoI3A4gd+jmXxMVmWzG72hAJVCsoAHGkpM5f29HnyAdIlkEttJRonANdJPUiEC7Jeef7DiTGAImOkWS+L04zQbTLtZD1h4zBFKKMDJAgMBAAGjUDBOMB0GA1UdDgQWBBQXB4sHMDfKnYP4v6lGz4NkAmd11TAfBgNVHSMEGDAWgBQXB4sHMDfKnYP4v6lGz4NkAmd11TAMBgNVHRMEBTADAQH/MA0GCSqGSIb3DQEBBQUAA4IBAQAQ8DoCK0Jc1EPGLu5cDDJFwCHhZ2RKq+hnERz+AwbiuPbKVKmDtMlQVMqJ/jte4YgoTKd7ow322GHnSr4aqNmkV0UWIdK4kQnjX+LJJx65ZNbwRZ9eUt5ILYDfoXQ8CG06aCGLNrVIcoit4Qqg63sMy4/8gzbqovY55z4uU3cBlzzy+dhXj9Capo0s957HQPRGDZlFk2HFHyfxeOYoDQb6Q8zP+WxHq8dUQvq14UuRTOptORy4wI7bCHIkm9C9WdRZHYOpGSHEQsgBXIyaaJEy9PfUWSolmuIducMYI4ToBSPsfmpN45za2fCSaywZWOmSX1mrAW2AW5XTNKx6Vfv+";

            // The snake_case config values are stored under camelCase names for initDeviceFinger.
            // sm_private_host has no fallback and is copied even when empty.
            JSONObject smConfigJson = new JSONObject();
            FunJson.put(smConfigJson, "smOrganization", sm_organization);
            FunJson.put(smConfigJson, "smAppId", sm_app_id);
            FunJson.put(smConfigJson, "smPublicKey", sm_public_key);
            FunJson.put(smConfigJson, "smPrivateHost", sm_private_host);
            FunLog.i("WrapperInternal::init > smConfigJson: {1}", smConfigJson);

            // Fingerprinting needs a private host. Without one, init logs an error but still goes
            // on to set up the log agent.
            if (!TextUtils.isEmpty(sm_private_host)) {
                FPDeviceFinger.initDeviceFinger(smConfigJson.toString(), new DeviceFingerCallback() {
                    @Override
                    public void onDeviceId(String fp_device_id) {
                        FunLog.d("WrapperInternal::init > 设备指纹 fp_device_id: {1}", fp_device_id);
                        // Only a non-empty device id triggers the sm_fp_start report; the token
                        // and error callbacks just log.
                        if (!TextUtils.isEmpty(fp_device_id)) {
                            reportSmFpStartIfReady();
                        }
                    }

                    @Override
                    public void onDeviceToken(String s) {
                        FunLog.d("WrapperInternal::init > 设备指纹 onDeviceToken: {1}", s);
                    }

                    @Override
                    public void onError(String s) {
                        FunLog.e("WrapperInternal::init > 设备指纹 onError: {1}", s);
                    }
                });
            } else {
                FunLog.e("WrapperInternal::init > FPDeviceFinger.initDeviceFinger init err, smPrivateHost is empty");
            }

            // Credentials are checked after fingerprinting has started. A missing URL, app id or
            // key stops only the log-agent setup, leaving fingerprinting running and isInit false.
            // Channel, sub-channel, package id and sampling rate are not checked and may be empty.
            if (TextUtils.isEmpty(baseurl) || TextUtils.isEmpty(app_id) || TextUtils.isEmpty(app_key)) {
                FunLog.e("logAgent init fail: logAgentUrl or logAgentAppId or logAgentAppKey is empty");
                isInit = false;
                return;
            } else {
                isInit = true;
            }

            // Reached only when all three credentials are present.
            FPXLogAgent.getInstance().init(app_id, app_key, baseurl, channel, sub_channel, package_id, logagent_sampling_rate);
        } catch (Throwable e) {
            FunLog.e("logAgent init fail:", e);
        }

    }

    private void reportSmFpStartIfReady() {
        // The report runs on the UI thread. The first call to pass compareAndSet wins, and later
        // callbacks return without sending anything.
        ThreadUtil.runOnUI(() -> {
            if (!smFpStartReported.compareAndSet(false, true)) {
                return;
            }
            try {
                FunLog.d("WrapperInternal::reportSmFpStartIfReady > report sm_fp_start");
                JSONObject properties = new JSONObject();
                // The event carries an empty property object.
                FPXLogAgent.getInstance().traceEvent("sm_fp_start", "core", properties);
            } catch (Throwable e) {
                FunLog.e("WrapperInternal::reportSmFpStartIfReady > report error:", e);
            }
        }, true);
    }

    /**
     * 设置 RUM 上报采样率
     *
     * @param properties rate : 采样率
     */
    public void setRUMFrequency(Map<String, Object> properties) {

        // Only a String rate is used, converted by StringUtil.toInt, so "50" becomes 50. An
        // Integer rate or any other type is ignored without a log.
        if (properties != null && properties.get("rate") != null && (properties.get("rate") instanceof String)) {
            FunLogAgent.getInstance().setRUMFrequency(StringUtil.toInt((String) properties.get("rate")));
        }
    }

    public void track(Map<String, Object> params) {
        String event = "";
        if (params.containsKey("event_name")) {
            event = (String) params.get("event_name");
        }

        // "event" is read after "event_name", so it wins when both keys exist: {event_name: a,
        // event: b} tracks b. With neither key, the event name is the empty string.
        if (params.containsKey("event")) {
            event = (String) params.get("event");
        }

        int type = -1;
        // The type is parsed from its string form, so 2 and "2" both select advert, and a
        // non-numeric value throws NumberFormatException. A missing or null type stays -1.
        if (params.containsKey("type") && params.get("type") != null) {
            type = Integer.parseInt(Objects.requireNonNull(params.get("type")).toString());
        }
        DLog.logger().module("fpxCore").clazz(this).func("track", 1)
                .msgAppend("sdk-tracking: bi & advert").addArg("type", type).addArg("event", event)
                .addArg("params", params).logVerbose();

        // 0 sends to BI and advert, 2 to advert only, 3 to RUM, 4 to Xperf and 5 to risk. 1, -1
        // and any other value fall to BI.
        switch (type) {
            case 0:
                // 同时调用 BI + ADVERT
                trackBI(event, params);
                trackAdvert(event, params);
                return;
            case 2:
                trackAdvert(event, params);
                return;

            case 3:
                trackRUM(event, params);
                return;
            case 4:
                trackXperf(event, params);
                return;
            case 5:
                traceRisk(event, params);
                return;
            default:
                // 调用 BI
                trackBI(event, params);
        }
    }

    private void trackBI(String event, Map<String, Object> params) {
        // extra is merged first and detail second, so detail wins on shared keys: extra {a: 1}
        // plus detail {a: 2} gives {a: 2}. ConcurrentHashMap rejects null keys and values, so both
        // maps must hold only non-null entries or putAll throws.
        Map<String, Object> map = new ConcurrentHashMap<>();
        if (params.containsKey("extra") && params.get("extra") != null && (params.get("extra") instanceof Map)) {
            map.putAll((Map<String, Object>) params.get("extra"));
        }
        if (params.containsKey("detail") && params.get("detail") != null && (params.get("detail") instanceof Map)) {
            map.putAll((Map<String, Object>) params.get("detail"));
        }
        // BI events go through FPXLogAgent.traceEvent with the merged map.
        FPXLogAgent.getInstance().traceEvent(event, map);
    }

    private void trackRUM(String event, Map<String, Object> params) {
        Map<String, Object> map = new ConcurrentHashMap<>();
        if (params.containsKey("extra") && params.get("extra") != null && (params.get("extra") instanceof Map)) {
            map.putAll((Map<String, Object>) params.get("extra"));
        }
        if (params.containsKey("detail") && params.get("detail") != null && (params.get("detail") instanceof Map)) {
            map.putAll((Map<String, Object>) params.get("detail"));
        }
        // Same merge as trackBI, then sent as a RUM trace under the "rum" label.
        FPXLogAgent.getInstance().traceRum(event, "rum", map);
    }

    private void trackXperf(String event, Map<String, Object> params) {
        // Only Xperf is gated on isInit. An event sent before init, or after init left isInit
        // false, is logged and dropped, not queued.
        if (!isInit) {
            DLog.logger().module("fpxCore").clazz(this).func("track", 2)
                    .msgAppend("sdk-trackXperf: not init").addArg("event", event)
                    .addArg("params", params).logVerbose();
            // 未初始化，不调用
            return;
        }
        Map<String, Object> map = new ConcurrentHashMap<>();
        if (params.containsKey("extra") && params.get("extra") != null && (params.get("extra") instanceof Map)) {
            map.putAll((Map<String, Object>) params.get("extra"));
        }
        if (params.containsKey("detail") && params.get("detail") != null && (params.get("detail") instanceof Map)) {
            map.putAll((Map<String, Object>) params.get("detail"));
        }
        FPXLogAgent.getInstance().traceXperf(event, map);
    }

    private void trackAdvert(String event, Map<String, Object> params) {
        Map<String, Object> map = new ConcurrentHashMap<>();
        if (params.containsKey("extra") && params.get("extra") != null && (params.get("extra") instanceof Map)) {
            map.putAll((Map<String, Object>) params.get("extra"));
        }
        if (params.containsKey("detail") && params.get("detail") != null && (params.get("detail") instanceof Map)) {
            map.putAll((Map<String, Object>) params.get("detail"));
        }
        // event_id is written after the merge, so it overrides any event_id from extra or detail.
        // The map then goes to the advert module through FPX.call and afterwards to
        // BITestManager.testToolTypeAD.
        map.put("event_id", event);
        FPX.call("advert", "track", map);

        BITestManager.getInstance().testToolTypeAD(event, map);
    }


    private void traceRisk(String event, Map<String, Object> params) {
        // Unlike the other channels, only detail is forwarded and extra is ignored. A missing
        // detail becomes an empty map through the default passed to FunMapUtil.getData.
        FPXLogAgent.getInstance().traceRisk(event,
                new ConcurrentHashMap<>(FunMapUtil.getData(params, "detail", new HashMap<>())));
    }

    public void trackCustom(Map<String, Object> params) {
        // event_tag and data are both required. If either is missing or null, a warning is logged
        // and nothing is sent.
        if (!params.containsKey("event_tag") || params.get("event_tag") == null) {
            DLog.logger().module("fpxCore").clazz(this).func("trackCustom", 2)
                    .msgAppend("sdk-tracking: bi-custom, [event_tag] is empty")
                    .addArg("params", params).logWarn();
            return;
        }

        Object data = params.get("data");
        if (!params.containsKey("data") || data == null) {
            DLog.logger().module("fpxCore").clazz(this).func("trackCustom", 2)
                    .msgAppend("sdk-tracking: bi-custom, [data] is empty")
                    .addArg("params", params).logWarn();
            return;
        }

        String event_tag;
        JSONObject json = null;
        // A non-String event_tag fails the cast and lands in the same catch as bad data. A Map
        // data is converted to a JSONObject, and a JSONObject is used as is.
        try {
            event_tag = (String) params.get("event_tag");
            if (data instanceof Map) {
                json = new JSONObject((Map<?, ?>) data);
            } else if (data instanceof JSONObject) {
                json = (JSONObject) data;
            }
        } catch (Exception e) {
            DLog.logger().module("fpxCore").clazz(this).func("trackCustom", 2)
                    .msgAppend("sdk-tracking: bi-custom, [data] is not json")
                    .addArg("params", params).exception(e).logWarn();
            return;
        }
        DLog.logger().module("fpxCore").clazz(this).func("trackCustom", 2)
                .msgAppend("sdk-tracking: bi(custom), next -> [FunLogAgent.trackCustom]")
                .addArg("params", json).logVerbose();
        // Custom events go straight to FunLogAgent, bypassing FPXLogAgent.
        FunLogAgent.getInstance().trackCustom(event_tag, json);
    }


    public void setGameInfo(Map<String, Object> params) {
        // Missing keys default to empty strings. Present values are converted with toString, so
        // area_id 12 becomes "12".
        String area_id = "";
        String game_version = "";
        if (params.containsKey("area_id")) {
            area_id = params.get("area_id").toString();
        }
        if (params.containsKey("game_version")) {
            game_version = params.get("game_version").toString();
        }

        FPXLogAgent.getInstance().setGameInfo(area_id, game_version);

    }

    /**
     * 获取 BI 埋点信息
     *
     * @param params null
     * @return BI 返回数据
     */
    public String getTrackingInfo(Map<String, Object> params) {
        // params is ignored, and the result comes straight from FPXLogAgent.
        return FPXLogAgent.getInstance().getTrackingInfo();
    }

    /**
     * 覆盖设备属性
     *
     * @param params request params
     */
    public void overrideProperties(Map<String, Object> params) {
        // A null or empty map is ignored. StatsWrapper allows this call before init, so device
        // properties can be overridden before the log agent is set up.
        if (params != null && params.size() > 0) {
            DeviceUtils.overrideDeviceInfo(params);
        }
    }

    /*
    ==============================
        Start NetProbe HeartBeat
    ==============================
     */

    public void netProbeClear(Map<String, Object> params) {
        // params is ignored; this clears the FunNetProbe singleton's probe state.
        FunNetProbe.getInstance().netProbeClear();
    }

    /**
     * 开始网络探测心跳
     *
     * @param params heartbeat parameter
     */
    public void netProbeStart(Map<String, Object> params) {
        // interval must be a boxed Integer. Null params, a missing interval or another type such
        // as Long or the String "30" returns without starting the probe.
        if (params == null)
            return; //空字典
        if (params.get("interval") == null)
            return;
        if (!(params.get("interval") instanceof Integer))
            return;
        int interval = (int) params.get("interval");
        FunNetProbe.getInstance().netProbeStart(interval);
    }

    public void netProbeAddIPAddrs(Map<String, Object> params) {

        // data must be a String holding a JSON array. Anything else is warned about and skipped,
        // and a parse failure below is logged without adding any addresses.
        if (params == null || params.get("data") == null || !(params.get("data") instanceof String)) {
            FunLog.w("netProbeAddIPAddrs data is null or not json");
            return;
        }

        try {
            JSONArray ipDomainArray = new JSONArray(params.get("data").toString());
            FunNetProbe.getInstance().netProbeAddIPAddrs(ipDomainArray);

        } catch (Exception e) {
            FunLog.w("netProbeAddIPAddrs data is not json");
        }

    }

}
