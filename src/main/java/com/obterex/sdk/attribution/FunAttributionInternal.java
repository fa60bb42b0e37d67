/*
 * Checks the config, then builds AttributionEvent objects, wraps each as a ReportEvent tagged
 * attribution, and passes it to BIReport for immediate upload. The config, context, user id, uid
 * and a pending open event live in FunAttrConfManager; this class only owns the init flag that
 * gates traceEvent and resetFpDeviceId. An open event sent before the device id exists is kept, so
 * resetFpDeviceId can send it once more with that id.
 */
package com.obterex.sdk.attribution;

import android.content.Context;
import android.text.TextUtils;

import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunDevice;
import com.obterex.sdk.attribution.bean.AttributionConfig;
import com.obterex.sdk.attribution.bean.AttributionEvent;
import com.obterex.sdk.attribution.bean.ReportEvent;
import com.obterex.sdk.attribution.report.BIReport;

import java.util.Map;

enum FunAttributionInternal {
    INSTANCE;

    public static final String TAG = "FunAttribution---";
    /**
     * Set only after a config passes checkInitConfig; until then events are logged as errors and
     * dropped.
     */
    private boolean isInitSuccess = false;

    void init(Context context, AttributionConfig attributionConfig) {
        FunLog.d(TAG + "init: " + attributionConfig);
        if (context == null || !checkInitConfig(attributionConfig)) {
            FunLog.d(TAG);
            return;
        }

        // Config and context are stored before the flag is raised, because building an event reads
        // both from FunAttrConfManager.
        FunAttrConfManager.INSTANCE.setInitConfig(attributionConfig);
        FunAttrConfManager.INSTANCE.setContext(context);
        isInitSuccess = true;
        //初始化上报SDK
        BIReport.getInstance().init(context);
    }

    private boolean checkInitConfig(AttributionConfig config) {
        if (config == null) {
            return false;
        }
        // URL, app id and app key are all required; an empty string fails the same way as null.
        if (TextUtils.isEmpty(config.getLogAgentUrl())
                || TextUtils.isEmpty(config.getLogAgentAppId())
                || TextUtils.isEmpty(config.getLogAgentAppKey())) {
            return false;
        }
        return true;
    }

    void traceEvent(String event, Map<String, Object> extraInfo) {
        if (!isInitSuccess) {
            FunLog.e("attribution sdk not init!");
            return;
        }
        AttributionEvent attrEvent = new AttributionEvent(event, extraInfo);
        FunLog.d("attribution event:" + event + "  fp_device_id:" + FunDevice.getFpDeviceId());
        // The open event is still reported now; keeping it lets resetFpDeviceId resend it once the
        // device id is known.
        if ("open".equals(event) && TextUtils.isEmpty(FunDevice.getFpDeviceId())) {
            FunAttrConfManager.INSTANCE.setOpenEvent(attrEvent);
        }
        ReportEvent reportEvent = new ReportEvent();
        reportEvent.setTag("attribution");
        reportEvent.setEventData(attrEvent.toJsonStr());
        reportEvent.setImmediately(true);
        BIReport.getInstance().report(reportEvent);
    }

    void setUid(String uid) {
        FunAttrConfManager.INSTANCE.setUid(uid);
    }

    void setUseId(String userId) {
        FunAttrConfManager.INSTANCE.setUserId(userId);
    }

    public void resetFpDeviceId(String fp_device_id) {
        if (!isInitSuccess) {
            FunLog.e("attribution sdk not init!");
            return;
        }
        AttributionEvent attrEvent = FunAttrConfManager.INSTANCE.getOpenEvent();
        // A resend needs both a non-empty id and a stored open event; the stored event is cleared
        // afterwards either way, so each stored open is resent at most once.
        if (!TextUtils.isEmpty(fp_device_id) && attrEvent != null) {
            attrEvent.updateFpDeviceId(fp_device_id);
            ReportEvent reportEvent = new ReportEvent();
            reportEvent.setTag("attribution");
            reportEvent.setEventData(attrEvent.toJsonStr());
            reportEvent.setImmediately(true);
            BIReport.getInstance().report(reportEvent);
        }
        //数据上报后清空该变量
        FunAttrConfManager.INSTANCE.setOpenEvent(null);
    }
}
