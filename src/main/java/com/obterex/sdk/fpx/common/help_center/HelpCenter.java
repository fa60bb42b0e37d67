/*
 * Configures the help center once at init from the help_center server entry and fpx_config values,
 * then sends open and unread requests to it on the UI thread. A request made before a successful
 * init answers at once with code 0, and a successful open answers with code 1. Unread results
 * arrive later through onHelpCenterCallback, which also forwards the help center's bi events to
 * FPXLogAgent. mInit and mUnreadWrapper are the state these paths share.
 */
package com.obterex.sdk.fpx.common.help_center;

import android.content.Context;
import android.text.TextUtils;

import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunJson;
import com.milavia.sdk.base.utils.FunLanguageUtils;
import com.milavia.sdk.base.utils.FunMapUtil;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.obterex.fptickets.KGHelpCenter;
import com.obterex.sdk.fpx.common.CommonTemplate;
import com.obterex.sdk.fpx.core.base.OnWrapperListener;
import com.obterex.sdk.fpx.core.data.FPXData;
import com.obterex.sdk.fpx.core.data.FPXGameData;
import com.obterex.sdk.fpx.core.log_agent.FPXLogAgent;
import com.obterex.sdk.fpx.core.utils.FPXUtil;
import com.obterex.sdk.fpx.core.wrapper.BaseWrapperManager;
import com.obterex.sdk.fpx.core.wrapper.WrapperConstant;
import com.obterex.sdk.fpx.core.wrapper.tools.ConfigTools;

import java.util.Map;

import org.json.JSONObject;

/**
 * The help-center module of the common wrapper: common:hasHelpCenter, openHelpCenter and
 * getHelpCenterUnread, handed on to the help center in com.obterex.fptickets. Its server is the
 * "help_center" entry of fpx_config.json's servers (domain, configs api_app_id and
 * api_secret_key). Results go back as {callbackWrapper}:{function}, "common" unless the call
 * names another wrapper; the help center's report events go to the log agent.
 */
public class HelpCenter extends CommonTemplate {
    static {
        // Runs once, when the class loads, and logs the module's version values.
        FunLog.logVersion(BuildConfig.SDK_NAME, BuildConfig.SDK_VERSION, BuildConfig.FPX_VERSION, BuildConfig.GCID);
    }

    private static final String DOMAIN_KEY = "help_center";

    private static final HelpCenter sInstance = new HelpCenter();

    public static HelpCenter getInstance() {
        return sInstance;
    }

    /**
     * Set only once initWithConfig has been called; while it is false, open and unread requests
     * answer with code 0.
     */
    private boolean mInit;
    /**
     * The wrapper that asked for the unread count last; the answer arrives later through the help
     * center's callback.
     */
    private String mUnreadWrapper = WrapperConstant.CCommon.W_NAME;

    private HelpCenter() {
    }

    @Override
    public String getName() {
        return BuildConfig.SDK_NAME;
    }

    @Override
    public String getVersion() {
        return BuildConfig.SDK_VERSION;
    }

    @Override
    public void attachBaseContext(Context context, String moduleConfig) {
        FunLog.d("HelpCenter::attachBaseContext > {0}", moduleConfig);
    }

    @Override
    public void init(JSONObject moduleConfig, OnWrapperListener listener) {
        // The base init runs first, so it happens even when the help center stays unconfigured.
        super.init(moduleConfig, listener);
        String baseUrl = ConfigTools.INSTANCE.getHttpDomainUrl(DOMAIN_KEY);
        // Without a base URL the help center is never initialised and mInit stays false.
        if (TextUtils.isEmpty(baseUrl)) {
            FunLog.w("HelpCenter::init > no help_center server in fpx_config.json");
            return;
        }
        JSONObject configs = ConfigTools.INSTANCE.getHttpDomainConfig(DOMAIN_KEY);
        JSONObject config = new JSONObject();
        FunJson.put(config, "baseUrl", baseUrl);
        FunJson.put(config, "apiAppId", FunJson.optString(configs, "api_app_id"));
        FunJson.put(config, "apiSecretKey", FunJson.optString(configs, "api_secret_key"));
        FunJson.put(config, "appId", ConfigTools.INSTANCE.getFpxConfigByKeyToStr("app_id"));
        FunJson.put(config, "channel", ConfigTools.INSTANCE.getFpxConfigByKeyToStr("channel_id"));
        FunJson.put(config, "subchannel", ConfigTools.INSTANCE.getFpxConfigByKeyToStr("sub_channel_id"));
        FunJson.put(config, "packageId", ConfigTools.INSTANCE.getFpxConfigByKeyToStr("package_id"));
        // lang here is the device locale, while userParams passes the game's lang on each request
        // when the caller gives none.
        FunJson.put(config, "lang", FunLanguageUtils.getLocaleLang());
        // From now on, onHelpCenterCallback receives both unread replies and report events.
        KGHelpCenter.Instance().initWithConfig(config, this::onHelpCenterCallback);
        mInit = true;
    }

    public boolean hasHelpCenter(Map<String, Object> params) {
        return mInit;
    }

    public void openHelpCenter(Map<String, Object> params) {
        String wrapper = callbackWrapper(params);
        if (!mInit) {
            // Answers at once with code 0 and the reason.
            BaseWrapperManager.getInstance().wrapperCallback(wrapper, WrapperConstant.CCommon.F_OPEN_HELP_CENTER,
                    0, "help center not configured", null);
            return;
        }
        JSONObject json = userParams(params);
        // Opens on the UI thread and reports success only after openHelpCenter returns.
        ThreadUtil.runOnUI(() -> {
            KGHelpCenter.Instance().openHelpCenter(json);
            BaseWrapperManager.getInstance().wrapperCallback(wrapper, WrapperConstant.CCommon.F_OPEN_HELP_CENTER,
                    1, "", null);
        });
    }

    public void getHelpCenterUnread(Map<String, Object> params) {
        String wrapper = callbackWrapper(params);
        if (!mInit) {
            BaseWrapperManager.getInstance().wrapperCallback(wrapper, WrapperConstant.CCommon.F_GET_HELP_CENTER_UNREAD,
                    0, "help center not configured", null);
            return;
        }
        // Only the latest requester is kept: if two wrappers ask before a reply arrives, the
        // replies go to the second one.
        mUnreadWrapper = wrapper;
        JSONObject json = userParams(params);
        // No callback is sent here; the result comes back through onHelpCenterCallback with type
        // unread.
        ThreadUtil.runOnUI(() -> KGHelpCenter.Instance().requestUnreadMessage(json));
    }

    public void cleanAllNativeView(Map<String, Object> params) {
        // Runs on the UI thread and sends no callback.
        ThreadUtil.runOnUI(() -> KGHelpCenter.Instance().cleanAllNativeView());
    }

    private void onHelpCenterCallback(JSONObject info) {
        String type = FunJson.optString(info, "type");
        // Passes the help center's own code, message and data back to the last requesting wrapper.
        if ("unread".equals(type)) {
            BaseWrapperManager.getInstance().wrapperCallback(mUnreadWrapper,
                    WrapperConstant.CCommon.F_GET_HELP_CENTER_UNREAD,
                    FunJson.optInt(info, "code"), FunJson.optString(info, "message"),
                    FunJson.optJObject(info, "data"));
        } else if ("bi".equals(type)) {
            // A bi entry holds data with an event name and a detail object, which are traced as an
            // FPX log event.
            JSONObject target = FunJson.optJObject(info, "data");
            FPXLogAgent.getInstance().traceEvent(FunJson.optString(target, "event"),
                    FunJson.optJObject(target, "detail"));
        }
    }

    private static String callbackWrapper(Map<String, Object> params) {
        String wrapper = FunMapUtil.getString(params, WrapperConstant.CCommon.K_CALLBACK_WRAPPER);
        // An absent or empty callbackWrapper falls back to the common wrapper.
        return TextUtils.isEmpty(wrapper) ? WrapperConstant.CCommon.W_NAME : wrapper;
    }

    /**
     * The caller's parameters with the signed-in account and the current role filled in where
     * the caller gave none.
     */
    private static JSONObject userParams(Map<String, Object> params) {
        // The routing key callbackWrapper is removed so that it is not sent on to the help center.
        JSONObject json = params == null ? new JSONObject() : FPXUtil.mapToJson(params);
        json.remove(WrapperConstant.CCommon.K_CALLBACK_WRAPPER);
        FPXGameData game = FPXData.getInstance().getGameData();
        putIfAbsent(json, "accountId", FPXData.getInstance().getUserData().accountId);
        putIfAbsent(json, "serverId", game.serverId);
        putIfAbsent(json, "role_id", game.roleId);
        putIfAbsent(json, "role_name", game.roleName);
        putIfAbsent(json, "lang", game.lang);
        return json;
    }

    private static void putIfAbsent(JSONObject json, String key, String value) {
        // Values the caller gave win, and empty values are not added; for example, params with
        // serverId 7 keep 7 even when the current role is on another server.
        if (!json.has(key) && !TextUtils.isEmpty(value)) {
            FunJson.put(json, key, value);
        }
    }
}
