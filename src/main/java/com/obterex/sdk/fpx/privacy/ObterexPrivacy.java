/*
 * Privacy plugin named "fpx.privacy.privacy-cn", created lazily as a singleton. It keeps the base
 * privacy flow and changes only account deletion. deleteAccount reads the platform's sdk_list and
 * acts on the first entry whose SDK handles login: the official account goes through the base
 * deletion, one channel is handed to the platform module, and every other channel gets a tips
 * view.
 */
package com.obterex.sdk.fpx.privacy;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunJson;
import com.milavia.sdk.base.utils.FunViewManager;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.obterex.sdk.fpx.core.wrapper.BaseWrapperManager;
import com.obterex.sdk.fpx.core.wrapper.tools.ConfigTools;
import com.obterex.sdk.privacy.view.ChannelDeleteAccountTipsView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ObterexPrivacy extends FPXPrivacyBase {

    static {
        FunLog.logVersion("fpx.privacy.privacy-cn", "26.7.1", "26.7.0", "210e8b47c59dc8dcf8b8b834df1b446918c5aaa4");
    }

    private static ObterexPrivacy S_INSTANCE = null;
    public static ObterexPrivacy getInstance() {
        // Created on the first getInstance call and reused afterwards.
        if (S_INSTANCE == null) {
            S_INSTANCE = new ObterexPrivacy();
        }
        return S_INSTANCE;
    }

    @Override
    public String getName() {
        return "fpx.privacy.privacy-cn";
    }

    @Override
    public String getVersion() {
        return "26.7.0";
    }


    @Override
    public void deleteAccount(Map<String, Object> params) {
        try {
            // Any exception while reading the platform config or sdk_list is caught below and
            // logged, and no deletion starts.
            JSONObject platformCfg = (JSONObject) ConfigTools.INSTANCE.getWrapperConfig(FunSdk.getAppContext()).get("platform");

            JSONArray sdkList = FunJson.optJArray(platformCfg, "sdk_list");
            for (int i = 0; i < sdkList.length(); i++) {
                JSONObject sdkCfg = sdkList.optJSONObject(i);
                if (sdkCfg != null) {
                    String sdkId = sdkCfg.optString("sdk_id");
                    String sdkUseType = sdkCfg.optString("sdk_type");
                    FunLog.i("ObterexPrivacy::deleteAccount > name:{1}, type:{2}", sdkId, sdkUseType);

                    // Only SDKs typed login-only or login-and-pay can own the account; entries of
                    // other types are skipped.
                    boolean hasLogin = "ChannelUseTypeOnlyLogin".equals(sdkUseType) || "ChannelUseTypeLoginPay".equals(sdkUseType);
                    if (!hasLogin) continue;

                    // fp_account_cn uses the base class's server deletion; bilibili is delegated
                    // to the platform module with empty params; any other login SDK only shows the
                    // channel tips view.
                    if ("fp_account_cn".equals(sdkId)) {
                        deleteAccountByOfficial(params);
                    } else if ("bilibili".equals(sdkId)) {

                        Map<String, Object> tmpParams = new HashMap<>();
                        BaseWrapperManager.getInstance().innerCommunication("platform", "deleteAccountByChannel", tmpParams);
                    } else {
                        showChannelDeleteAccountTipsView();
                    }
                    // Stops after the first login-capable SDK, so later entries never act.
                    break;
                }
            }
        } catch (Exception e) {
            FunLog.d("ObterexPrivacy::deleteAccount > error", e);
        }
    }

    private void deleteAccountByOfficial(Map<String, Object> params) {
        FunLog.i("ObterexPrivacy::deleteAccountByOfficial");
        // Calls the base implementation directly to skip this class's routing.
        super.deleteAccount(params);
    }

    private void showChannelDeleteAccountTipsView() {
        FunLog.i("ObterexPrivacy::showChannelDeleteAccountTipsView");
        // Builds and shows the tips view on the UI thread with the current activity.
        ThreadUtil.runOnUI(() -> FunViewManager.showView(new ChannelDeleteAccountTipsView(FunSdk.getActivity())));
    }

}
