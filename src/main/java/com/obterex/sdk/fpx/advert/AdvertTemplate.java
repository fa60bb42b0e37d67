/*
 * Base class for advert plugins. Subclasses must supply a name, a version, event tracking and the
 * string-argument attachBaseContext. Invite links, reward video, platform lookup, inner
 * communication and permissions default to no-ops or empty results. Both fpxCallback overloads
 * report results under the "advert" channel to the shared BaseWrapperManager singleton.
 */
package com.obterex.sdk.fpx.advert;

import android.content.Context;

import com.milavia.sdk.base.log.FunLog;
import com.obterex.sdk.fpx.core.wrapper.BaseWrapperManager;
import com.obterex.sdk.fpx.core.wrapper.WrapperLifecycleTemplate;
import com.obterex.sdk.fpx.core.wrapper.interfaces.FuncImpler;
import com.obterex.sdk.fpx.core.wrapper.permission.PermissionInfo;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class AdvertTemplate extends WrapperLifecycleTemplate implements FuncImpler {
    public abstract String getAdvertName();

    public abstract String getAdvertVersion();

    /**
     * 初始化
     */
    public void init() {
       // Only logs, at verbose level. It calls both abstract getters, so a subclass must be able
       // to answer them by the time init runs.
       FunLog.v("init advert name:"+getAdvertName()+"  version:"+ getAdvertVersion());
    }

    /**
     * 事件
     *
     * @param eventName
     * @param eventData
     */
    public abstract void track(String eventName, Map<String, Object> eventData);

    /**
     * advert创建邀请链接
     *
     * @param inviteParams
     */
    public void createInviteLink(Map<String, Object> inviteParams) {
    }

    /**
     * 加载激励视频
     *
     * @param azoneParams
     */
    public void loadRewardVideoAd(Map<String, Object> azoneParams) {
    }

    /**
     * 显示激励视频
     *
     * @param azoneParams
     */
    public void showRewardVideoAd(Map<String, Object> azoneParams) {
    }

    /**
     * 获取 adv 平台 比如 穿山甲/admm/穿山甲转化
     *
     * @return
     */
    public AdsPlatform getAdsPlatform() {
        // Unknown has isAdRevenue false, so a plugin counts as a revenue source only if it
        // overrides this method.
        return AdsPlatform.Unknown;
    }

    /**
     * 基建内部通信
     * @param funcName
     * @param params
     */
    public void innerCommunication(String funcName, Map<String, Object> params) {
    }

    @Override
    public void fpxCallback(String exec, int code, String msg) {
        // This overload is the same as the one below, with null as the extra JSON.
        BaseWrapperManager.getInstance().wrapperCallback("advert", exec, code, msg, null);
    }

    @Override
    public void fpxCallback(String exec, int code, String msg, JSONObject ext) {
        BaseWrapperManager.getInstance().wrapperCallback("advert", exec, code, msg, ext);
    }

    @Deprecated
    @Override
    public abstract void attachBaseContext(Context base, String attachArgs);

    @Override
    public void onCreate(Context appContext) {
    }

    /**
     * By default the context and app data are ignored and the method returns false.
     */
    public boolean attachBaseContext(Context appContext, JSONObject appData) {
        return false;
    }


    public List<PermissionInfo> providerPermission() {
        // The default returns null, not an empty list, so callers must check for null.
        return null;
    }
}
