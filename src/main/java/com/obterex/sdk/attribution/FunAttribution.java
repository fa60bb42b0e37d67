/*
 * Public entry point for the attribution SDK: a single enum instance whose methods each forward to
 * FunAttributionInternal, which checks the config, builds the event JSON and hands it to BIReport.
 * init must succeed before any event is sent, because the internal layer drops events until then.
 */
package com.obterex.sdk.attribution;

import android.content.Context;

import com.milavia.sdk.base.log.FunLog;
import com.obterex.sdk.attribution.bean.AttributionConfig;

import java.util.Map;

public enum FunAttribution {
    INSTANCE;

    public static final String VERSION = "1.0.1";

    static {
        // Runs once when the enum class is loaded and logs the module's version details.
        FunLog.logVersion("fp.fun-attr", "26.7.1", "26.7.0", "210e8b47c59dc8dcf8b8b834df1b446918c5aaa4");
    }

    public void init(Context context, AttributionConfig attributionConfig) {
        FunAttributionInternal.INSTANCE.init(context, attributionConfig);
    }

    public void open() {
        FunAttributionInternal.INSTANCE.traceEvent("open", null);
    }

    /**
     * The user id is stored before the event is traced, so the login event itself already carries
     * it in user_id.
     */
    public void login(String uid) {
        FunAttributionInternal.INSTANCE.setUseId(uid);
        FunAttributionInternal.INSTANCE.traceEvent("login", null);
    }

    public void mediaLog(Map<String, Object> extraInfo) {
        FunAttributionInternal.INSTANCE.traceEvent("media_log", extraInfo);
    }

    public void resetFpDeviceId(String fp_device_id) {
        FunAttributionInternal.INSTANCE.resetFpDeviceId(fp_device_id);
    }

    public void setRoleId(String uid) {
        FunAttributionInternal.INSTANCE.setUid(uid);

    }

    public void traceEvent(String event, Map<String, Object> extraInfo) {
        FunAttributionInternal.INSTANCE.traceEvent(event, extraInfo);
    }

    public String getVersion() {
        return VERSION;
    }
}
