/*
 * Builds BI analytics events as JSON and hands them to BIReport, using one shared instance reached
 * through getInstance. Every traceEvent overload ends in the six-argument JSONObject version. That
 * version stores the raw parts as a ReportCacheEvent through BIReport.preEvent while FunLogAgent
 * is not initialized, and reportCache later replays those parts through the same method. Once the
 * agent is ready, the tag picks one of three payload builders, "rum", "eagle" or the default.
 * Caller-supplied JSON is merged over the generated fields and the serialized result goes to
 * BIReport.report. traceNetProbe, traceXperf and trackCustom build their payloads directly;
 * basicForGame returns a ready envelope, and the tracking-property provider and a cached
 * sub-channel code are shared across calls.
 */
package com.obterex.sdk.bi.component;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.DLog;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.AppUtils;
import com.milavia.sdk.base.utils.DeviceUtils;
import com.milavia.sdk.base.utils.FunChannelReader;
import com.milavia.sdk.base.utils.FunDevice;
import com.milavia.sdk.base.utils.FunJson;
import com.milavia.sdk.base.utils.FunLanguageUtils;
import com.obterex.sdk.bi.BIReport;
import com.obterex.sdk.bi.FPCacheManager;
import com.obterex.sdk.bi.FunLogAgent;
import com.obterex.sdk.bi.bean.ReportCacheEvent;
import com.obterex.sdk.bi.bean.ReportEvent;
import com.obterex.sdk.bi.internal.db.CacheDBHelper;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class BaseComponent {

    private String appsFlyers_id;
    /**
     * Holds the tracking properties set up from an Intent; they are appended to event properties
     * for target events and always to basicForGame.
     */
    private final TrackingPropertiesProvider trackingPropertiesProvider = new TrackingPropertiesProvider();

    /**
     * Holder-class idiom: the JVM creates M_INSTANCE on the first getInstance call, and class
     * initialization makes that creation thread-safe without explicit locking.
     */
    private static class InstanceImpl {
        private final static BaseComponent M_INSTANCE = new BaseComponent();
    }

    public static BaseComponent getInstance() {
        return InstanceImpl.M_INSTANCE;
    }

    /**
     * Forwards the context and launch intent to the provider, which fills the values later
     * appended by appendTrackingProperties.
     */
    public void initializeTrackingProperties(Context context, Intent intent) {
        trackingPropertiesProvider.initialize(context, intent);
    }

    /**
     * Passes a newer intent to the provider so its open-game URL can be updated.
     */
    public void updateOpenGameUrl(Intent intent) {
        trackingPropertiesProvider.updateOpenGameUrl(intent);
    }

    /**
     * Converts each non-null map to a JSONObject; a null map stays null. The four-argument
     * JSONObject overload then passes a fresh empty basic object.
     */
    @Deprecated
    public void traceEvent(String event, String tag, Map<String, Object> detail,
                           Map<String, Object> extendProperties) {
        JSONObject detailObj = null;
        JSONObject extendObj = null;
        if (detail != null) {
            detailObj = new JSONObject(detail);
        }

        if (extendProperties != null) {
            extendObj = new JSONObject(extendProperties);
        }

        traceEvent(event, tag, detailObj, extendObj);
    }

    @Deprecated
    public void traceEvent(String event, String tag, Map<String, Object> detail,
                           Map<String, Object> extendProperties ,Map<String, Object> basic) {
        traceEvent(event, tag,false ,detail ,extendProperties ,basic);
    }

    /**
     * Same map-to-JSON conversion as above, but for all three parts, with the immediately flag
     * passed through unchanged.
     */
    @Deprecated
    public void traceEvent(String event, String tag,boolean immediately ,Map<String, Object> detail,
                           Map<String, Object> extendProperties ,Map<String, Object> basic) {
        JSONObject detailObj = null;
        JSONObject extendObj = null;
        JSONObject basicObj = null;

        if (detail != null) {
            detailObj = new JSONObject(detail);
        }

        if (extendProperties != null) {
            extendObj = new JSONObject(extendProperties);
        }

        if (basic != null) {
            basicObj = new JSONObject(basic);
        }

        traceEvent(event, tag,immediately ,detailObj, extendObj ,basicObj);
    }

    /**
     * Sends an event with empty detail, extension and basic objects, not flagged as immediate.
     */
    public void traceEvent(String event, String tag) {
        traceEvent(event, tag, false, new JSONObject(), new JSONObject(), new JSONObject());
    }

    public void traceEvent(String event, String tag, JSONObject detail,
                           JSONObject extendProperties) {
        traceEvent(event, tag, false, detail, extendProperties , new JSONObject());
    }

    public void traceEvent(String event, String tag, JSONObject detail,
                           JSONObject extendProperties , JSONObject basic) {
        traceEvent(event, tag, false, detail, extendProperties , basic);
    }

    /**
     * Null basic is replaced first so event_ts can be stamped even on cached events. Detail and
     * extendProperties are defaulted only after the init checks, so a cached event keeps them
     * absent rather than storing "{}".
     */
    public void traceEvent(String event, String tag,boolean immediately ,JSONObject detail,
                           JSONObject extendProperties ,JSONObject basic) {
        if(basic == null){
            basic = new JSONObject();
        }

        // Log agent not ready yet: keep the raw event so it can be replayed later
        if (!FunLogAgent.getInstance().isInit()) {
            ReportCacheEvent reportCache = new ReportCacheEvent();
            reportCache.setTag(tag);
            reportCache.setEventName(event);
            // Stamps the original time into basic. Every builder puts its own event_ts and then
            // merges basic over it, so a replayed event keeps this earlier value. For example, a
            // cached ts of 1000 wins over a replay-time ts of 5000.
            FunJson.put(basic, "event_ts", DeviceUtils.getFPCurrentTimeMillis());
            reportCache.setBasic(basic.toString());

            if (detail != null) {
                reportCache.setDetail(detail.toString());
            }

            if (extendProperties != null) {
                reportCache.setExtendProperties(extendProperties.toString());
            }
            reportCache.setImmediately(immediately);

            DLog.logger().tag("F+Log").module("logAgent")
                    .clazz(this).func("traceEvent", 6)
                    .msgAppend("sdk-tracking: bi log, insert into db【pre-event】")
                    .addArg("event", event).addArg("tag", tag)
                    .addArg("detail", detail).addArg("extend", extendProperties)
                    .addArg("basic", basic)
                    .logVerbose();

            // The cached row is replayed and deleted later by reportCache; this branch does not
            // reach report.
            BIReport.getInstance().preEvent(reportCache);
            DLog.logger().tag("F+Log").module("logAgent")
                    .clazz(this).func("traceEvent", 6)
                    .msgAppend("sdk-tracking: bi log, insert finish【pre-event】")
                    .logVerbose();
            return;
        }

        // With the agent initialized but no config, the event is dropped and not cached, because
        // every builder reads app_id and channels from the config.
        if (FunLogAgent.getInstance().getConfig() == null) {
            DLog.logger().tag("F+Log").module("logAgent")
                    .clazz(this).func("traceEvent", 6)
                    .msgAppend("sdk-tracking: bi log, logAgent config is null, skip")
                    .addArg("event", event).addArg("tag", tag)
                    .addArg("detail", detail).addArg("extend", extendProperties)
                    .addArg("basic", basic)
                    .logWarn();
            return;
        }

        if(detail == null){
            detail = new JSONObject();
        }

        if(extendProperties == null){
            extendProperties = new JSONObject();
        }

        JSONObject data;
        // Tag "rum" takes the RUM envelope with device fields under "properties". Tag "eagle"
        // takes the risk envelope, enriches detail and adds no "properties" key. Any other tag
        // takes the standard envelope with generateProperties.
        if ("rum".equals(tag)) {
            data = generateRum(basic, event, tag);
            FunJson.put(data, "properties", generateRUMProperties(extendProperties));
        } else if ("eagle".equals(tag)) {
            data = basic4Risk(basic,event, tag);
            detail = detail4Risk(detail);
        } else {
            data = generateBasic(basic, event, tag);
            FunJson.put(data, "properties", generateProperties(event, extendProperties));
        }

        // All three branches place detail under "detail"; for "eagle" this is the enriched object
        // from detail4Risk.
        FunJson.put(data, "detail", detail);
        ReportEvent reportEvent = new ReportEvent();
        reportEvent.setTag(tag);
        reportEvent.setEventName(event);
        // Serialized here, so later changes to data or to the caller's objects do not alter the
        // queued event.
        reportEvent.setEventData(data.toString());
        reportEvent.setImmediately(immediately);

        DLog.logger().tag("F+Log").module("logAgent")
                .clazz(this).func("traceEvent", 6)
                .msgAppend("sdk-tracking: bi log, insert into db")
                .addArg("event", event).addArg("tag", tag)
                .addArg("data", data)
                .logVerbose();
        BIReport.getInstance().report(reportEvent);
        DLog.logger().tag("F+Log").module("logAgent")
                .clazz(this).func("traceEvent", 6)
                .msgAppend("sdk-tracking: bi log, insert finish")
                .addArg("event", event)
                .logVerbose();
    }

    /**
     * Builds an "apm" payload without going through traceEvent, so it is never cached for replay.
     * Unlike traceEvent, the caller's object goes under "details", plural.
     */
    public void traceNetProbe(String eventName, JSONObject details){
        JSONObject data = new JSONObject();
        JSONObject properties = new JSONObject();
        String tag = "apm";

        // Reads the agent config directly; the channel fields come from the same config as app_id
        // below.
        FunJson.put(properties, "channel_id", FunLogAgent.getInstance().getConfig().getChannelId());
        FunJson.put(properties, "sub_channel_id", FunLogAgent.getInstance().getConfig().getSubChannelId());
        FunJson.put(properties, "pkg_channel", FunLogAgent.getInstance().getConfig().getPkgChannel());
        // fixNull turns a missing fpid or server id into "", so the key is still written with an
        // empty value.
        FunJson.put(properties, "game_uid", fixNull(FPCacheManager.getInstance().getFpid()));
        FunJson.put(properties, "os", DeviceUtils.getOS());
        FunJson.put(properties, "gameserver_id", fixNull(FPCacheManager.getInstance().getGameServerId()));

        FunJson.put(data,"properties",properties);
        FunJson.put(data, "details", details);
        FunJson.put(data, "event_ts", DeviceUtils.getFPCurrentTimeMillis());
        FunJson.put(data, "app_id", FunLogAgent.getInstance().getConfig().getLogAgentAppId());
        FunJson.put(data, "launch_id", CoreComponent.getInstance().mLaunchId);
        FunJson.put(data, "event_name", eventName);
        FunJson.put(data, "event_tag", tag);

        ReportEvent reportEvent = new ReportEvent();
        reportEvent.setTag(tag);
        reportEvent.setEventName(eventName);
        reportEvent.setEventData(data.toString());
        reportEvent.setImmediately(false);

        DLog.logger().tag("F+Log").module("logAgent")
                .clazz(this).func("traceNetProbe", 2)
                .msgAppend("sdk-tracking: bi log, insert into db")
                .addArg("event", eventName).addArg("data", data)
                .logVerbose();
        BIReport.getInstance().report(reportEvent);
        DLog.logger().tag("F+Log").module("logAgent")
                .clazz(this).func("traceNetProbe", 2)
                .msgAppend("sdk-tracking: bi log, insert finish")
                .addArg("event", eventName)
                .logVerbose();
    }

    /**
     * Builds the same "apm" payload shape as traceNetProbe; only the logged function name differs.
     */
    public void traceXperf(String eventName, JSONObject details){
        JSONObject data = new JSONObject();
        JSONObject properties = new JSONObject();
        String tag = "apm";

        FunJson.put(properties, "channel_id", FunLogAgent.getInstance().getConfig().getChannelId());
        FunJson.put(properties, "sub_channel_id", FunLogAgent.getInstance().getConfig().getSubChannelId());
        FunJson.put(properties, "pkg_channel", FunLogAgent.getInstance().getConfig().getPkgChannel());
        FunJson.put(properties, "game_uid", fixNull(FPCacheManager.getInstance().getFpid()));
        FunJson.put(properties, "os", DeviceUtils.getOS());
        FunJson.put(properties, "gameserver_id", fixNull(FPCacheManager.getInstance().getGameServerId()));

        FunJson.put(data,"properties",properties);
        FunJson.put(data, "details", details);
        FunJson.put(data, "event_ts", DeviceUtils.getFPCurrentTimeMillis());
        FunJson.put(data, "app_id", FunLogAgent.getInstance().getConfig().getLogAgentAppId());
        FunJson.put(data, "launch_id", CoreComponent.getInstance().mLaunchId);
        FunJson.put(data, "event_name", eventName);
        FunJson.put(data, "event_tag", tag);

        ReportEvent reportEvent = new ReportEvent();
        reportEvent.setTag(tag);
        reportEvent.setEventName(eventName);
        reportEvent.setEventData(data.toString());
        reportEvent.setImmediately(false);

        DLog.logger().tag("F+Log").module("logAgent")
                .clazz(this).func("traceXperf", 2)
                .msgAppend("sdk-tracking: bi log, insert into db")
                .addArg("event", eventName).addArg("data", data)
                .logVerbose();
        BIReport.getInstance().report(reportEvent);
        DLog.logger().tag("F+Log").module("logAgent")
                .clazz(this).func("traceXperf", 2)
                .msgAppend("sdk-tracking: bi log, insert finish")
                .addArg("event", eventName)
                .logVerbose();
    }

    /**
     * Sends a payload the caller has already built; the only field added is event_tag. A null or
     * empty object is rejected with a warning. The try block catches the checked exception from
     * data.put along with any failure in reporting.
     */
    public void trackCustom(String tag, JSONObject data) {
        try {
            if (data == null || data.length() == 0) {
                FunLog.w("BaseComponent::trackCustom > data is empty");
                return;
            }
            // Writes into the caller's own object, so the caller sees event_tag added afterwards.
            data.put("event_tag", tag);
            ReportEvent reportEvent = new ReportEvent();
            reportEvent.setEventData(data.toString());
            reportEvent.setImmediately(false);

            DLog.logger().tag("F+Log").module("logAgent")
                    .clazz(this).func("trackCustom", 2)
                    .msgAppend("sdk-tracking: bi log, insert into db")
                    .addArg("tag", tag).addArg("data", data)
                    .logVerbose();
            BIReport.getInstance().report(reportEvent);
            DLog.logger().tag("F+Log").module("logAgent")
                    .clazz(this).func("trackCustom", 2)
                    .msgAppend("sdk-tracking: bi log, insert finish")
                    .logVerbose();
        } catch (Exception e) {
            DLog.logger().tag("F+Log").module("logAgent")
                    .clazz(this).func("trackCustom", 2)
                    .msgAppend("sdk-tracking: bi log, insert into db error")
                    .exception(e)
                    .logWarn();
        }
    }

    /**
     * Replays at most 10 cached pre-init events through traceEvent and then deletes that batch. If
     * FunLogAgent is still not initialized, each replayed event goes back through preEvent as a
     * new cached row.
     */
    public void reportCache(){
        List<ReportCacheEvent> reportCacheEvent = CacheDBHelper.getInstance().getLastEvent(10);
        if (reportCacheEvent == null || reportCacheEvent.isEmpty()) {
            return;
        }

        for (ReportCacheEvent event : reportCacheEvent) {
            if (event == null) {
                return;
            }

            JSONObject basic = null;
            JSONObject detail = null;
            JSONObject extendProperties = null;

            // Parts are stored only when they were non-null, so a missing part reaches traceEvent
            // as null and is defaulted there.
            if(event.getBasic() != null){
                basic = FunJson.toJObject(event.getBasic());
            }

            if(event.getDetail() != null){
                detail = FunJson.toJObject(event.getDetail());
            }

            if(event.getExtendProperties() != null){
                extendProperties = FunJson.toJObject(event.getExtendProperties());
            }

            // The cached immediately flag and tag are restored, so the replayed event takes the
            // same branch it would have taken originally.
            traceEvent(event.getEventName(),event.getTag(),event.isImmediately(),detail,extendProperties ,basic);
        }
        // The whole batch is deleted after the loop, following the replays rather than each one.
        CacheDBHelper.getInstance().delete(reportCacheEvent);
    }

    /**
     * Risk envelope with data_version "2.1", log_source "FPX" and the fpid under "uid". The
     * caller's basic is merged last, so its keys, such as a cached event_ts, win.
     */
    private JSONObject basic4Risk(JSONObject basic,String event ,String tag) {
        JSONObject data = new JSONObject();
        FunJson.put(data, "app_id", FunLogAgent.getInstance().getConfig().getLogAgentAppId());
        FunJson.put(data, "data_version", "2.1");
        FunJson.put(data, "log_source", "FPX");
        FunJson.put(data, "event", event);
        FunJson.put(data, "event_tag", tag);
        FunJson.put(data, "uid", FPCacheManager.getInstance().getFpid());
        FunJson.put(data, "event_ts", DeviceUtils.getFPCurrentTimeMillis());
        FunJson.put(data, "launch_id", CoreComponent.getInstance().mLaunchId);

        return mergeJson(data, basic);
    }

    /**
     * Adds device, app and channel context to the risk detail. The caller's detail is merged over
     * it, so a caller key with the same name replaces the generated value; for example, detail
     * {"os":"x"} yields os "x".
     */
    private JSONObject detail4Risk(JSONObject detail){
        JSONObject data = new JSONObject();
        FunJson.put(data,"game_id", FunLogAgent.getInstance().getConfig().getLogAgentAppId());
        FunJson.put(data,"sdk_version", "1.8.0");
        FunJson.put(data,"os", DeviceUtils.getDeviceInfo().os);
        FunJson.put(data,"os_version", Build.VERSION.SDK_INT);
        FunJson.put(data, "user_id", FPCacheManager.getInstance().getGameUid());
        FunJson.put(data,"app_version", DeviceUtils.getVersionName());
        FunJson.put(data,"device_type", DeviceUtils.getDeviceType());
        FunJson.put(data,"device_id", DeviceUtils.getAndroidId());
        FunJson.put(data,"fp_device_id", FunDevice.getFpDeviceId());
        FunJson.put(data, "pkg_channel", FunLogAgent.getInstance().getConfig().getPkgChannel());
        FunJson.put(data, "sub_channel_id", FunLogAgent.getInstance().getConfig().getSubChannelId());
        FunJson.put(data, "channel_id", FunLogAgent.getInstance().getConfig().getChannelId());
        FunJson.put(data,"country_code", Locale.getDefault().getCountry());
        FunJson.put(data, "bundle_id", AppUtils.getPackageName(FunSdk.getActivity()));

        return mergeJson(data, detail);
    }

    /**
     * Standard envelope with data_version "1.0" and sub_version "1.0.1". log_source depends on the
     * event and tag, and the caller's basic overrides any of these keys.
     */
    private JSONObject generateBasic(JSONObject basic, String event, String tag) {
        JSONObject data = new JSONObject();
        FunJson.put(data, "app_id", FunLogAgent.getInstance().getConfig().getLogAgentAppId());
        FunJson.put(data, "event_ts", DeviceUtils.getFPCurrentTimeMillis());
        FunJson.put(data, "event", event);
        FunJson.put(data, "log_source", getLogSource(event, tag));

        FunJson.put(data, "data_version", "1.0");
        FunJson.put(data, "sub_version", "1.0.1");
        FunJson.put(data, "event_tag", tag);

        FunJson.put(data, "session_id", CoreComponent.getInstance().mSessionId);
        FunJson.put(data, "launch_id", CoreComponent.getInstance().mLaunchId);

        FunJson.put(data, "fpid", FPCacheManager.getInstance().getFpid());
        return mergeJson(data, basic);
    }

    /**
     * RUM envelope with data_version "2.0". Unlike the standard envelope it carries no log_source,
     * launch_id or sub_version.
     */
    private JSONObject generateRum(JSONObject basic, String event, String tag) {
        JSONObject data = new JSONObject();
        FunJson.put(data, "event_tag", tag);
        FunJson.put(data, "app_id", FunLogAgent.getInstance().getConfig().getLogAgentAppId());
        FunJson.put(data, "data_version", "2.0");
        FunJson.put(data, "event", event);
        FunJson.put(data, "event_ts", DeviceUtils.getFPCurrentTimeMillis());
        FunJson.put(data, "session_id", CoreComponent.getInstance().mSessionId);
        FunJson.put(data, "fpid", FPCacheManager.getInstance().getFpid());

        return mergeJson(data, basic);
    }

    /**
     * Returns "app" for tag "custom" or for the events "tutorial", "tutorial_complete" and
     * "loading", and "sdk" otherwise. For example, event "loading" with tag "x" gives "app". Event
     * must be non-null unless the tag is "custom", since equals is called on it.
     */
    private String getLogSource(String event, String tag) {
        if ("custom".equals(tag)) {
            return "app";
        }
        if (event.equals("tutorial") || event.equals("tutorial_complete") || event.equals("loading")) {
            return "app";
        }
        return "sdk";
    }

    /**
     * Field groups are added according to BaseFieldManager, and an event may match more than one.
     * Tracking properties follow for target events, and then extendProperties is merged over
     * everything. device_lang and lang are written after the merge, so a caller value such as
     * {"lang":"fr"} is replaced by fixAppLang.
     */
    private JSONObject generateProperties(String event, JSONObject extendProperties) {
        JSONObject properties = new JSONObject();

        if (BaseFieldManager.isP0(event)) {
            insertP0Filed(properties);
        }

        if (BaseFieldManager.isP1(event)) {
            insertP1Filed(properties);
        }

        if (BaseFieldManager.isP2(event)) {
            insertP2Filed(properties);
        }

        appendTrackingPropertiesForEvent(event, properties);

        JSONObject merge = mergeJson(properties, extendProperties);
        FunJson.put(merge, "device_lang", fixSystemLang());
        FunJson.put(merge, "lang", fixAppLang());
        return merge;
    }

    /**
     * Identity, install and channel fields. idfa, idfv and the du_* keys are always written as
     * empty strings on this platform.
     */
    private void insertP0Filed(JSONObject properties) {
        FunJson.put(properties, "bundle_id", AppUtils.getPackageName(FunSdk.getActivity()));
        FunJson.put(properties, "device_id", DeviceUtils.getAndroidId());
        FunJson.put(properties, "fp_device_id", FunDevice.getFpDeviceId());
        FunJson.put(properties, "android_id", DeviceUtils.getAndroidId());
        FunJson.put(properties, "idfa", "");
        FunJson.put(properties, "idfv", "");
        FunJson.put(properties, "imei", DeviceUtils.getDeviceInfo().imei);
        FunJson.put(properties, "device_type", DeviceUtils.getDeviceType());
        FunJson.put(properties, "device_lang", fixSystemLang());
        FunJson.put(properties, "os_version", DeviceUtils.getOsVersion());
        FunJson.put(properties, "sdk_version", "1.8.0");
        FunJson.put(properties, "app_install_ts", DeviceUtils.getAppInstallTs());
        FunJson.put(properties, "channel_id", FunLogAgent.getInstance().getConfig().getChannelId());
        FunJson.put(properties, "sub_channel_id", FunLogAgent.getInstance().getConfig().getSubChannelId());

        String adLabel = FunDevice.getAdPackageLabel();
        FunJson.put(properties, "sub_channel_code", getSubChannelCode());
        // package_label is "" without an ad label, otherwise subChannelId + "." + label; for
        // example, sub channel "12" and label "abc" give "12.abc".
        FunJson.put(properties, "package_label", TextUtils.isEmpty(adLabel) ? "" : FunLogAgent.getInstance().getConfig().getSubChannelId() + "." + adLabel);
        FunJson.put(properties, "app_instance_id", FunDevice.getAppInstanceId());
        FunJson.put(properties, "anon_id", FunDevice.getAnonId());
        FunJson.put(properties, "appsflyer_id", FunDevice.getAppsflyerId());
        FunJson.put(properties, "du_cdid", "");
        FunJson.put(properties, "du_idfa", "");
        FunJson.put(properties, "du_oaid", "");
        FunJson.put(properties, "oaid", FunDevice.getOaid());
        FunJson.put(properties, "gaid", DeviceUtils.getDeviceInfo().gaid);
        FunJson.put(properties, "ip", DeviceUtils.getDeviceInfo().outClientIP);
        FunJson.put(properties, "os", DeviceUtils.getDeviceInfo().os);
        FunJson.put(properties, "lang", fixAppLang());
        FunJson.put(properties, "app_version", DeviceUtils.getVersionName());
        FunJson.put(properties, "app_version_code", DeviceUtils.getVersionCodeStr());
        FunJson.put(properties, "game_version", fixNull(FPCacheManager.getInstance().getGameVersion()));
        FunJson.put(properties, "pkg_channel", FunLogAgent.getInstance().getConfig().getPkgChannel());
        FunJson.put(properties, "time_zone", DeviceUtils.getDeviceTimeZone());
    }

    /**
     * Player and account fields taken from FPCacheManager as they are; unlike basicForGame, no
     * fixNull is applied here.
     */
    private void insertP1Filed(JSONObject properties) {
        FunJson.put(properties, "fpid_create_ts", FPCacheManager.getInstance().getUserCreateTimeTs());
        FunJson.put(properties, "game_uid", FPCacheManager.getInstance().getGameUid());
        FunJson.put(properties, "game_uid_create_ts", FPCacheManager.getInstance().getGameUidCreateTs());
        FunJson.put(properties, "level", FPCacheManager.getInstance().getLevel());
        FunJson.put(properties, "vip_level", FPCacheManager.getInstance().getVipLevel());
        FunJson.put(properties, "aid", FPCacheManager.getInstance().getAid());
        FunJson.put(properties, "gameserver_id", FPCacheManager.getInstance().getGameServerId());
    }

    /**
     * Hardware and runtime fields. device_level uses the numeric deviceLevel_int here, whereas
     * basicForGame parses the deviceLevel string.
     */
    private void insertP2Filed(JSONObject properties) {
        FunJson.put(properties, "battery_info", DeviceUtils.getBatteryInfo());
        FunJson.put(properties, "cpu_max_freq_khz", DeviceUtils.getDeviceInfo().cpuMaxFreqKHz);

        FunJson.put(properties, "cpu_rate", fixNull(DeviceUtils.getDeviceInfo().cpuRate));
        FunJson.put(properties, "cpu_type", fixNull(DeviceUtils.getDeviceInfo().cpuType));
        FunJson.put(properties, "gpu_type", DeviceUtils.getDeviceInfo().gpuType);
        FunJson.put(properties, "device_level", DeviceUtils.getDeviceInfo().deviceLevel_int);
        // device_grade is omitted entirely when empty rather than sent as "".
        if (!TextUtils.isEmpty(DeviceUtils.getDeviceInfo().deviceGrade)) {
            FunJson.put(properties, "device_grade", DeviceUtils.getDeviceInfo().deviceGrade);
        }

        FunJson.put(properties, "graphics_api", DeviceUtils.getDeviceInfo().graphicsAPI);
        FunJson.put(properties, "available_memory", DeviceUtils.getAvailableMemory(FunSdk.getActivity()));
        try {
            // Converts total memory in bytes to whole megabytes as a string, for example
            // 4294967296 / 1024 / 1024 = "4096". Any Throwable from the lookup yields "0".
            FunJson.put(properties, "ram_mb", "" + (DeviceUtils.getTotalMemory() / 1024L / 1024L));
        } catch (Throwable e) {
            FunJson.put(properties, "ram_mb", "0");
        }
        FunJson.put(properties, "rom_gb", DeviceUtils.getDeviceInfo().romGB);
        FunJson.put(properties, "product_name", fixNull(Build.BRAND));

        // The literal "unknown" from the display helpers is sent as an empty string.
        if ("unknown".equals(DeviceUtils.getDisplaySize())) {
            FunJson.put(properties, "display_size", "");
        } else {
            FunJson.put(properties, "display_size", DeviceUtils.getDisplaySize());
        }

        if ("unknown".equals(DeviceUtils.getResolution())) {
            FunJson.put(properties, "resolution", "");
        } else {
            FunJson.put(properties, "resolution", DeviceUtils.getResolution());
        }

        // A null or empty network value becomes "unknown", the reverse of the display-size
        // handling above.
        FunJson.put(properties, "network", fixNullOrEmpty(DeviceUtils.getDeviceInfo().networkInfo, "unknown"));
        // Booleans are encoded as 1 or 0 integers.
        FunJson.put(properties, "is_emulator", DeviceUtils.isDeviceEmulate() ? 1 : 0);
        FunJson.put(properties, "is_root", DeviceUtils.getDeviceInfo().isRoot ? 1 : 0);
    }

    private String fixNullOrEmpty(String info, String def) {
        return TextUtils.isEmpty(info) ? def : info;
    }

    /**
     * Writes device fields into the passed object itself and returns it. These keys overwrite
     * caller values with the same name, and the caller's object is changed.
     */
    private JSONObject generateRUMProperties(JSONObject extendProperties) {
        if (extendProperties == null) {
            extendProperties = new JSONObject();
        }
        FunJson.put(extendProperties, "app_version", DeviceUtils.getVersionName());
        FunJson.put(extendProperties, "sdk_version", "1.8.0");
        FunJson.put(extendProperties, "device_id", DeviceUtils.getAndroidId());
        FunJson.put(extendProperties, "device_lang", fixSystemLang());
        FunJson.put(extendProperties, "device_type", DeviceUtils.getDeviceType());
        FunJson.put(extendProperties, "os", DeviceUtils.getDeviceInfo().os);
        FunJson.put(extendProperties, "os_version", DeviceUtils.getOsVersion());
        FunJson.put(extendProperties, "pkg_channel", FunLogAgent.getInstance().getConfig().getPkgChannel());
        FunJson.put(extendProperties, "network_info", DeviceUtils.getDeviceInfo().networkInfo);
        return extendProperties;
    }

    /**
     * Public template combining envelope fields with a nested "properties" object. It has no event
     * name, tag or timestamp, and tracking properties are appended unconditionally, unlike
     * generateProperties.
     */
    public JSONObject basicForGame() {
        JSONObject basic = new JSONObject();
        FunJson.put(basic, "app_id", FunLogAgent.getInstance().getConfig().getLogAgentAppId());
        FunJson.put(basic, "log_source", "sdk");
        FunJson.put(basic, "data_version", "1.0");
        FunJson.put(basic, "sub_version", "1.0.1");
        FunJson.put(basic, "session_id", CoreComponent.getInstance().mSessionId);
        FunJson.put(basic, "launch_id", CoreComponent.getInstance().mLaunchId);
        FunJson.put(basic, "fpid", fixNull(FPCacheManager.getInstance().getFpid()));

        JSONObject properties = new JSONObject();
        FunJson.put(properties, "fpid_create_ts", FPCacheManager.getInstance().getUserCreateTimeTs());
        FunJson.put(properties, "game_uid", fixNull(FPCacheManager.getInstance().getGameUid()));
        FunJson.put(properties, "gameserver_id", fixNull(FPCacheManager.getInstance().getGameServerId()));
        FunJson.put(properties, "lang", fixAppLang());
        FunJson.put(properties, "app_version", DeviceUtils.getVersionName());
        FunJson.put(properties, "app_version_code", DeviceUtils.getVersionCodeStr());
        FunJson.put(properties, "game_version", fixNull(FPCacheManager.getInstance().getGameVersion()));
        FunJson.put(properties, "bundle_id", AppUtils.getPackageName(FunSdk.getActivity()));
        FunJson.put(properties, "os", DeviceUtils.getDeviceInfo().os);
        FunJson.put(properties, "appsflyer_id", FunDevice.getAppsflyerId());
        FunJson.put(properties, "ip", DeviceUtils.getDeviceInfo().outClientIP);
        FunJson.put(properties, "device_id", DeviceUtils.getAndroidId());
        FunJson.put(properties, "pkg_channel", FunLogAgent.getInstance().getConfig().getPkgChannel());
        FunJson.put(properties, "fp_device_id", FunDevice.getFpDeviceId());

        FunJson.put(properties, "channel_id", FunLogAgent.getInstance().getConfig().getChannelId());
        FunJson.put(properties, "sub_channel_id", FunLogAgent.getInstance().getConfig().getSubChannelId());
        FunJson.put(properties, "gaid", DeviceUtils.getDeviceInfo().gaid);
        FunJson.put(properties, "app_instance_id", FunDevice.getAppInstanceId());
        FunJson.put(properties, "anon_id", FunDevice.getAnonId());
        String adLabel = FunDevice.getAdPackageLabel();
        FunJson.put(properties, "package_label", TextUtils.isEmpty(adLabel) ? "" : FunLogAgent.getInstance().getConfig().getSubChannelId() + "." + adLabel);

        FunJson.put(properties, "sub_channel_code", getSubChannelCode());
        try {
            // deviceLevel is parsed as an int; if parsing fails, the key is left out and the error
            // is logged.
            FunJson.put(properties, "device_level", Integer.parseInt(DeviceUtils.getDeviceInfo().deviceLevel));
        } catch (Exception e) {
            FunLog.e("BaseComponent::basicForGame > put device_level error", e);

        }
        if (!TextUtils.isEmpty(DeviceUtils.getDeviceInfo().deviceGrade)) {
            FunJson.put(properties, "device_grade", DeviceUtils.getDeviceInfo().deviceGrade);
        }

        appendTrackingProperties(properties);

        FunJson.put(basic, "properties", properties);
        return basic;
    }

    /**
     * Package-private entry so the provider's fields can be added to any properties object.
     */
    void appendTrackingProperties(JSONObject properties) {
        trackingPropertiesProvider.appendTrackingProperties(properties);
    }

    /**
     * Adds tracking properties only for events the provider lists as targets.
     */
    void appendTrackingPropertiesForEvent(String event, JSONObject properties) {
        if (TrackingPropertiesProvider.isTargetEvent(event)) {
            appendTrackingProperties(properties);
        }
    }

    /**
     * Cached sub-channel code; null until the first computation that finds a config, after which
     * it stays fixed for the life of the singleton.
     */
    private String subChannelCode;

    private String getSubChannelCode() {
        if (this.subChannelCode != null) {
            return this.subChannelCode;
        }
        // Without a config, "" is returned but not cached, so a later call computes the code
        // again.
        if (FunLogAgent.getInstance().getConfig() == null) {
            return "";
        }
        // Channel code falls back from the sub-channel code to the TT channel code and then to
        // "00000000".
        String channelCode = FunChannelReader.getSubChannelCode();
        String adLabel = FunDevice.getAdPackageLabel();
        if (TextUtils.isEmpty(channelCode)) {
            channelCode = FunChannelReader.getTTChannelCode();
        }
        if (TextUtils.isEmpty(channelCode)) {
            channelCode = "00000000";
        }
        this.subChannelCode = "";
        // Without an ad label the format is pkgChannel.code, for example "p.00000000"; with a
        // label it is subChannelId.label.code, for example "12.abc.00000000".
        if (TextUtils.isEmpty(adLabel)) {
            this.subChannelCode = FunLogAgent.getInstance().getConfig().getPkgChannel() + "." + channelCode;
        } else {
            this.subChannelCode = FunLogAgent.getInstance().getConfig().getSubChannelId() + "." + adLabel + "." + channelCode;
        }
        return this.subChannelCode;
    }

    /**
     * A null map or key is ignored, and a null value is stored as "" so the key is always present.
     */
    public void mapPut(Map<String, Object> map, String key, Object value) {
        if (map == null || key == null) {
            return;
        }

        if (value == null) {
            map.put(key, "");
        } else {
            map.put(key, value);
        }
    }

    /**
     * Copies every key of b into a, with b winning on conflicts, and returns a mutated in place.
     * For example, a {"x":1,"y":2} and b {"y":3} give {"x":1,"y":3}. If one side is null the other
     * is returned, and two nulls give null.
     */
    private JSONObject mergeJson(JSONObject a, JSONObject b) {
        if (a == null) {
            return b;
        }
        if (b == null) {
            return a;
        }
        Iterator<String> keysIter = b.keys();
        while (keysIter.hasNext()) {
            String key = keysIter.next();
            FunJson.put(a, key, b.opt(key));
        }
        return a;
    }

    /**
     * Turns null into "" so JSON keys are written with an empty value instead of being dropped.
     */
    private String fixNull(String str) {
        return str == null ? "" : str;
    }

    /**
     * App language from FunLanguageUtils, with "zh-cn" shortened to "zh"; other values pass
     * through unchanged.
     */
    private static String fixAppLang() {
        String lang = FunLanguageUtils.getLocaleLang();
        if ("zh-cn".equals(lang)) {
            lang = "zh";
        }

        return lang;
    }

    /**
     * 设备语言
     *
     * @return 返回语言编码
     */
    private static String fixSystemLang() {
        try {
            final Locale l = Locale.getDefault();
            final String lang = l.getLanguage();
            // Any language containing "zh" maps to "zh" for country CN and to "zh-tw" otherwise;
            // for example, zh_HK gives "zh-tw".
            if (lang.contains("zh")) {
                final String country = l.getCountry();
                if ("CN".equals(country)) {
                    return "zh";
                }
                return "zh-tw";
            }

            // The language code "in", matched in any case, is reported as "id"; other languages
            // such as "en" are returned as they are, and any failure gives "".
            if ("in".equalsIgnoreCase(lang)) {
                return "id";
            }
            return lang;
        } catch (Throwable throwable) {
            FunLog.e("LangUtils::deviceLang > get locale language error", throwable);
            return "";
        }
    }
}
