/*
 * Builds monitoring events tagged eagle. Each has a basic envelope with user, app and event
 * fields, plus a detail object of fixed client fields merged with the caller's properties. The
 * JSON text is wrapped in a ReportEvent flagged for immediate sending and passed to BIReport.
 */
package com.obterex.sdk.bi.component;

import android.text.TextUtils;

import com.milavia.sdk.base.utils.DeviceUtils;
import com.milavia.sdk.base.utils.FunJson;
import com.obterex.sdk.bi.BIReport;
import com.obterex.sdk.bi.FunLogAgent;
import com.obterex.sdk.bi.bean.ReportEvent;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class MonitorComponent {
    private static class InstanceImpl {
        private static final MonitorComponent mInstance = new MonitorComponent();
    }

    public static MonitorComponent getInstance() {
        return InstanceImpl.mInstance;
    }

    /**
     * properties may be null; detail then holds only the built-in fields.
     */
    public void traceMonitoring(String eventName, JSONObject properties) {
        JSONObject data = generateBasic(eventName);
        JSONObject detail = this.generateDetail(properties);
        FunJson.put(data, "detail", detail);
        ReportEvent event = new ReportEvent();
        event.setEventData(data.toString());
        event.setTag("eagle");
        event.setImmediately(true);
        event.setEventName(eventName);
        BIReport.getInstance().report(event);
    }

    /**
     * Deprecated.
     * Please use traceMonitoring(String, JSONObject)
     */
    @Deprecated
    public void traceMonitoring(String eventName, Map<String, Object> properties) {
        // Converts the map into a JSONObject; a null map stays null.
        this.traceMonitoring(eventName, properties == null ? null : new JSONObject(properties));
    }

    private JSONObject generateBasic(String eventName) {
        JSONObject basic = new JSONObject();
        FunJson.put(basic, "user_id", CoreComponent.getInstance().mUserId);
        FunJson.put(basic, "event", eventName);
        FunJson.put(basic, "event_tag", "eagle");
        FunJson.put(basic, "app_id", FunLogAgent.getInstance().getConfig().getLogAgentAppId());
        FunJson.put(basic, "data_version", "1.0");
        FunJson.put(basic, "event_ts", DeviceUtils.getFPCurrentTimeMillis());
        FunJson.put(basic, "log_source", "sdk");
        return basic;
    }

    private JSONObject generateDetail(JSONObject properties) {
        JSONObject detail = new JSONObject();
        // sdk_version, os and os_version are literals, not read from the device.
        FunJson.put(detail, "sdk_version", "1.8.0");
        FunJson.put(detail, "os", "android");
        FunJson.put(detail, "os_version", "1.0");
        FunJson.put(detail, "user_id", CoreComponent.getInstance().mUserId);
        FunJson.put(detail, "device_type", DeviceUtils.getDeviceInfo().deviceType);
        FunJson.put(detail, "app_version", DeviceUtils.getVersionName());
        FunJson.put(detail, "pkg_channel", FunLogAgent.getInstance().getConfig().getPkgChannel());
        // Caller properties are put after the built-in fields, so a caller key with the same name,
        // such as os, is written after the default.
        this.mapPutAll(detail, properties);
        return detail;
    }

    /**
     * A null map or key does nothing; a null value removes the key instead of storing null.
     */
    public void mapPut(Map<String, Object> map, String key, Object value) {
        if (map != null && key != null) {
            if (value == null) {
                map.remove(key);
            } else {
                map.put(key, value);
            }
        }
    }

    private void mapPutAll(JSONObject target, JSONObject source) {
        // Empty or null keys are skipped. Values are taken by reference through opt, so nested
        // objects are shared with the source.
        if (target != null && source != null && source.length() != 0) {
            Iterator<String> keys = source.keys();

            while (keys.hasNext()) {
                String key = keys.next();
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                FunJson.put(target, key, source.opt(key));
            }

        }
    }
}
