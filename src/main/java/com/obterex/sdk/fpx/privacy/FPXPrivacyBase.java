/*
 * Runs the privacy flow for the FPX layer. attachBaseContext decides whether the game or the
 * privacy library draws the privacy UI. init builds an FPPrivacyConfig from FPX config, starts
 * FPPrivacy and shows the privacy prompt; the result goes to the listener and to an event tagged
 * "privacy". When the game draws the UI, privacyInfo stores the library's callback and forwards
 * the data through wrapperCallback. The game's later privacyStatus call answers that stored
 * callback once and then clears it. Other methods open terms, look up term links and delete the
 * account, after which they log the user out and send a BI event.
 */
package com.obterex.sdk.fpx.privacy;

import android.content.Context;

import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.proxy.BiProxy;
import com.milavia.sdk.base.utils.FunJson;
import com.milavia.sdk.base.utils.FunMapUtil;
import com.milavia.sdk.base.utils.FunResUtil;
import com.obterex.sdk.fpx.core.data.FPXData;
import com.obterex.sdk.fpx.core.msg_notify.FPXEventHandler;
import com.obterex.sdk.fpx.core.wrapper.BaseWrapperManager;
import com.obterex.sdk.fpx.core.wrapper.privacy.OnPrivacyWrapperListener;
import com.obterex.sdk.fpx.core.wrapper.tools.ConfigTools;
import com.obterex.sdk.privacy.FPPrivacy;
import com.obterex.sdk.privacy.bean.DelAccountInfo;
import com.obterex.sdk.privacy.bean.FPLocalPrivacyTerms;
import com.obterex.sdk.privacy.bean.FPPrivacyConfig;
import com.obterex.sdk.privacy.bean.FPPrivacyTerm;
import com.obterex.sdk.privacy.listener.FPCallback;
import com.obterex.sdk.privacy.listener.FPrivacyCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FPXPrivacyBase extends PrivacyTemplate {
    /**
     * Returned by showPrivacyView; false unless attachBaseContext finds the game-UI flag and the
     * pre-init resource does not override it.
     */
    protected boolean isGameShowUi = false;
    /**
     * Pending answer from the privacy library, set in privacyInfo and consumed and cleared in
     * privacyStatus.
     */
    protected FPCallback callback;

    @Override
    public String getName() {
        // Empty name and version here; ObterexPrivacy overrides both.
        return "";
    }

    @Override
    public String getVersion() {
        return "";
    }

    @Override
    public void attachBaseContext(Context base, String config) {
        // Reads extr.gameShowUI from the plugin's config JSON, defaulting to false, so
        // {"extr":{"gameShowUI":true}} gives true.
        isGameShowUi = FunJson.optBool(FunJson.optJObject(FunJson.toJObject(config), "extr"), "gameShowUI", false);

        // When the privacy_pre_init boolean resource is true, the privacy library draws its own UI
        // whatever the config says.
        if (FunResUtil.getBool(base, "privacy_pre_init")) {
            isGameShowUi = false;
        }
    }

    @Override
    public void init(final OnPrivacyWrapperListener listener) {
        super.init(listener);
        // 1、先初始化 Privacy
        FPPrivacyConfig config = new FPPrivacyConfig();

        try {
            String appId = ConfigTools.INSTANCE.getFpxConfigByKeyToStr("app_id");
            String channelId = ConfigTools.INSTANCE.getFpxConfigByKeyToStr("channel_id");
            String subChannelId = ConfigTools.INSTANCE.getFpxConfigByKeyToStr("sub_channel_id");
            String packageId = ConfigTools.INSTANCE.getFpxConfigByKeyToStr("package_id");
            String companyId = ConfigTools.INSTANCE.getFpxConfigByKeyToStr("company_id");
            config = new FPPrivacyConfig(appId, ConfigTools.INSTANCE.getHttpDomainUrl("privacy"), channelId, subChannelId, packageId);
            config.setCompanyId(companyId);

            // #companyPrivacy
            JSONObject companyPrivacy = (JSONObject) ConfigTools.INSTANCE.getFpxConfigByKey("company_privacy");
            config.setDefVersion(FunJson.optString(companyPrivacy, "version"));

            // Local term links are set only when company_privacy exists; each missing path becomes
            // "".
            if (companyPrivacy != null) {
                FPLocalPrivacyTerms terms = new FPLocalPrivacyTerms();
                terms.setPrivacyPolicy(FunJson.optString(companyPrivacy, "privacy_path", ""));
                terms.setUserAgreement(FunJson.optString(companyPrivacy, "user_path", ""));
                terms.setSubscriptionTerm(FunJson.optString(companyPrivacy, "subscription_path", ""));
                terms.setChildren(FunJson.optString(companyPrivacy, "child_protect_path", ""));
                terms.setThirdSDK(FunJson.optString(companyPrivacy, "sdk_path", ""));
                terms.setSecrecy(FunJson.optString(companyPrivacy, "secrecy_agreement_link", ""));

                config.setTerms(terms);
            }
        } catch (Throwable e) {
            // Any failure, including a bad cast of company_privacy, is only logged, and init
            // continues with the config built so far.
            FunLog.e("ObteRexPrivacy.init", e);
        }

        config.setSkipShowPrivacy(FunJson.optBool(BaseWrapperManager.getInstance().getOtherData(), "fpx_skipShowPrivacy"));
        FunLog.v("ObteRexPrivacy.init.start");
        FPPrivacy.init(config);

        // 2、再显示隐私授权接口
        FPPrivacy.showPrivacy(isAgree -> {
            FunLog.i("ObteRexPrivacy.onResult isAgree:[{0}]", isAgree);

            if (listener != null) listener.onNext(isAgree);

            // 通知页面授权结果
            FPXEventHandler.buildEvent().setTag("privacy").put("isAgree", isAgree).post();
        }, new FPrivacyCallback() {
            @Override
            public boolean showPrivacyView() {
                return isGameShowUi;
            }

            @Override
            public void privacyInfo(JSONObject result, FPCallback privacyCallback) {
                // 返回隐私界面控制参数，交由游戏侧展示
                FunLog.i("ObteRexPrivacy.privacyInfo privacyInfo:[{0}]", result);
                // Kept for privacyStatus; a second privacyInfo before the game answers replaces
                // the earlier callback.
                callback = privacyCallback;
                // Hands the privacy data to the game under module "privacy", action
                // "showPrivacyUI", code 1 and an empty message.
                BaseWrapperManager.getInstance().wrapperCallback("privacy", "showPrivacyUI", 1, "", result);
            }
        });
    }

    public void open(Map<String, Object> params) {
        FunLog.v("ObteRexPrivacy.open {0}", params);
        // Only a String "type" opens a term; null, empty or non-String input just logs an error.
        if (params != null && !params.isEmpty()) {
            Object typeObject = params.get("type");
            if (typeObject instanceof String) {
                FPPrivacy.openPrivacy((String) typeObject);
                return;
            }
        }
        FunLog.v("ObteRexPrivacy.open params err");
    }

    public void privacyStatus(Map<String, Object> params) {
        FunLog.v("ObteRexPrivacy.privacyStatus {0}", params);
        if (callback != null) {
            // A missing "agree" counts as agreement; Boolean.TRUE.equals turns a null result into
            // false rather than throwing.
            Boolean isAgree = Boolean.TRUE.equals(FunMapUtil.getBoolean(params, "agree", true));
            FunLog.d("ObteRexPrivacy.privacyStatus is agree {0}:", isAgree);
            callback.onResult(isAgree);
            // 隐私处理完后要清除
            callback = null;
        } else {
            FunLog.d("ObteRexPrivacy.privacyStatus callback is nul;:");
        }
    }

    public void deleteAccount(Map<String, Object> params) {
        FunLog.d("FPXPrivacyBase::deleteAccount > {0}", params);

        DelAccountInfo deleteAccountInfo = new DelAccountInfo();
        deleteAccountInfo.sessionKey = FPXData.getInstance().getUserData().sessionKey;
        deleteAccountInfo.serverId = FPXData.getInstance().getGameData().serverId;

        // fp_uid defaults to 0 for the BI event; onDeleteSuccess is an optional Runnable run only
        // after a successful deletion.
        final long biUid = FunMapUtil.getLong(params, "fp_uid", 0L);
        final Runnable successTask = FunMapUtil.getData(params, "onDeleteSuccess", null);

        FPPrivacy.deleteAccountWithAccount(deleteAccountInfo, code -> {
            // Code 1 means success: the platform module is told to log out with code 1, BI records
            // result 1, then successTask runs. Any other code only records result 0.
            if (code == 1) {
                Map<String, Object> logoutParams = new HashMap<>();
                logoutParams.put("code", 1);
                logoutParams.put("msg", "logout success");
                BaseWrapperManager.getInstance().innerCommunication("platform", "logout", logoutParams);
                biDeleteAccountComplete(biUid, true);
                if (successTask != null) {
                    successTask.run();
                }
                return;
            }
            FunLog.d("deleteAccount failed:" + code);
            biDeleteAccountComplete(biUid, false);
        });
    }

    /**
     * Sends one cancel_account BI event to fp_user_center/core with the uid, the current account
     * id and result 1 or 0.
     */
    private void biDeleteAccountComplete(final long biUid, final boolean result) {
        JSONObject json = new JSONObject();
        FunJson.put(json, "datafrom", "sdk");
        FunJson.put(json, "sys_version", "v1.0.1");

        FunJson.put(json, "type", "cancel_account");

        FunJson.put(json, "fp_uid", biUid);
        FunJson.put(json, "account_id", FPXData.getInstance().getUserData().accountId);

        FunJson.put(json, "result", result ? 1 : 0);
        BiProxy.track2("fp_user_center", "core", json);
    }

    public boolean hasDeleteAccount(Map<String, Object> params) {
        // Always true, whatever params holds.
        return true;
    }

    public String getPrivacyUrl(Map<String, Object> params) {
        FunLog.v("ObteRexPrivacy.getPrivacyUrl {0}", params);
        // Returns null for empty params or a non-String type, "" when the type has no known term,
        // otherwise the term's link.
        if (params == null || params.isEmpty()) {
            return null;
        }
        Object typeObject = params.get("type");
        if (typeObject instanceof String) {
            FPPrivacyTerm term = FPPrivacy.getPrivacyTerm(String.valueOf(typeObject));
            if (term != null)
                return term.getLink();
            else
                return "";
        }
        return null;
    }

}
