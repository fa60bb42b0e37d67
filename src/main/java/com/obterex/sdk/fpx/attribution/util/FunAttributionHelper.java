/*
 * Static gateway to the attribution SDK. init builds the SDK config from the tracking domain
 * settings and FPX channel values, starts the SDK and sets a flag. resetFpDeviceId, login and
 * mediaLog check that flag before forwarding. Until init completes, those calls do nothing: they
 * are lost, not queued.
 */
package com.obterex.sdk.fpx.attribution.util;

import android.content.Context;
import android.text.TextUtils;

import com.milavia.sdk.base.utils.FunDevice;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.obterex.sdk.attribution.FunAttribution;
import com.obterex.sdk.attribution.bean.AttributionConfig;
import com.obterex.sdk.fpx.core.wrapper.BaseWrapperManager;

import java.util.Map;

import org.json.JSONObject;

public class FunAttributionHelper {


    /**
     * Set only at the end of a completed init. Nothing here ever resets it.
     */
    private static boolean isInit = false;

    public static void init(JSONObject configJson, Context context) {
        // optString gives an empty string for a missing key, so a missing id or key leads to the
        // early return below.
        String logAgentAppId = configJson.optString("logagent_app_id");
        String logAgentAppKey = configJson.optString("logagent_app_key");
        String channel_id = (String) BaseWrapperManager.getInstance().getFpxConfig("channel_id");
        String sub_channel_id = (String) BaseWrapperManager.getInstance().getFpxConfig("sub_channel_id");
        String package_id = (String) BaseWrapperManager.getInstance().getFpxConfig("package_id");
        String channel_id1 = (String) BaseWrapperManager.getInstance().getFpxConfig("channel_id");
        String sub_channel_code = (String) BaseWrapperManager.getInstance().getFpxConfig("sub_channel_code");
        // Returning here leaves isInit false, so the three forwarding methods stay no-ops.
        if(TextUtils.isEmpty(logAgentAppId)||TextUtils.isEmpty(logAgentAppKey)){
            return;
        }
        // The package label gets the sub channel id as a prefix. Sub channel "a1" with label "x"
        // gives "a1.x". An empty label gives "" instead of "a1.".
        AttributionConfig config = new AttributionConfig.Builder()
                .setLogAgentUrl(BaseWrapperManager.getInstance().getHttpDomainUrl("tracking"))
                .setLogAgentAppId(logAgentAppId)
                .setLogAgentAppKey(logAgentAppKey)
                .setPkgChannel(channel_id1)
                .setChannelId(channel_id)
                .setSubChannelId(sub_channel_id)
                .setPackageId(package_id)
                .setSubChannelCode(sub_channel_code)
                .setPackageLabel(TextUtils.isEmpty(FunDevice.getAdPackageLabel()) ? "" : (sub_channel_id + "." + FunDevice.getAdPackageLabel()))
                .build();
        FunAttribution.INSTANCE.init(context, config);
        // 延迟 500ms 在主线程打开
        ThreadUtil.runOnUI(FunAttribution.INSTANCE::open, 500L);
        // The flag is set right away, while open runs on the main thread 500 ms later, so
        // forwarded calls can reach the SDK before it is opened.
        isInit = true;
    }

    public static void resetFpDeviceId(String deviceId) {
        if (!isInit) {
            return;
        }
        FunAttribution.INSTANCE.resetFpDeviceId(deviceId);
    }

    public static void login(String accountId) {
        if (!isInit) {
            return;
        }
        FunAttribution.INSTANCE.login(accountId);
    }

    public static String getVersion() {
        // A fixed helper version string, not the version of the wrapped attribution SDK.
        return "1.0.1";
    }

    public static void mediaLog(Map<String, Object> value) {
        if (!isInit) {
            return;
        }
        FunAttribution.INSTANCE.mediaLog(value);
    }
}
