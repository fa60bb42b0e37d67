/*
 * Decides whether the user still has to accept the privacy terms and reports that decision through
 * a callback. showPrivacy first asks checkRemoteVersion for the latest remote terms version. That
 * check is skipped when no config is attached or the last successful check is under a day old.
 * hasUpdateVersion then clears the stored acceptance when the remote version is newer. The flow
 * then auto-accepts when the config says to skip, shows the built-in dialog or hands the terms to
 * a caller view, or repeats a stored acceptance; answers pass through backResult, which saves
 * them, exits the app on refusal and replies on the UI thread.
 */
package com.obterex.sdk.privacy;

import android.text.TextUtils;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.exceptions.FunHttpException;
import com.milavia.sdk.base.http.FunResponse;
import com.milavia.sdk.base.http.helper.FunHttpHelper;
import com.milavia.sdk.base.http.interfaces.FunCallback;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunJson;
import com.milavia.sdk.base.utils.FunLanguageUtils;
import com.milavia.sdk.base.utils.FunSPref;
import com.milavia.sdk.base.utils.FunStrUtil;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.obterex.sdk.privacy.bean.FPLocalPrivacyTerms;
import com.obterex.sdk.privacy.bean.FPPrivacyConfig;
import com.obterex.sdk.privacy.bean.FPPrivacyTerm;
import com.obterex.sdk.privacy.listener.FPCallback;
import com.obterex.sdk.privacy.listener.FPrivacyCallback;
import com.obterex.sdk.privacy.utils.Utils;
import com.obterex.sdk.privacy.view.ChannelDeleteAccountTipsView;
import com.obterex.sdk.privacy.view.IPrivacyView;
import com.obterex.sdk.privacy.view.ShowHtmlView;
import com.obterex.sdk.privacy.view.UIManager;

import java.util.Map;

import org.json.JSONObject;

public class PrivacyInternal {
    private static final String KEY_CACHE_PRIVACY_DATE = "FP__CACHE_PRIVACY_DATE";
    private static final String KEY_CACHE_PRIVACY_RESULT = "FP__CACHE_PRIVACY_RESULT";
    private static final String KEY_CACHE_PRIVACY_VERSION = "FP__CACHE_PRIVACY_VERSION";
    private static final String KEY_PRIVACY_VERSION = "FP__PRIVACY_VERSION";
    /**
     * Shared singleton for all calls; the package-private constructor keeps other packages from
     * creating more, and the lambdas reach mPrivacyInfo through it.
     */
    public final static PrivacyInternal Impl = new PrivacyInternal();
    /**
     * Null until attach runs; while null, checkRemoteVersion reports code -1002 and no version
     * comparison is made.
     */
    public FPPrivacyConfig config;
    private final PrivacyInfoManager mPrivacyInfo = new PrivacyInfoManager();


    public PrivacyInfoManager getPrivacyInfo() {
        return mPrivacyInfo;
    }

    PrivacyInternal() {
    }

    public void attach(FPPrivacyConfig config) {
        this.config = config;
    }

    /**
     * 用渠道方提供的默认链接配置（优先使用）
     *
     * @param terms 参数
     */
    public void setDefaultUrl(FPLocalPrivacyTerms terms) {
        mPrivacyInfo.setPrivacyTerms(terms);
    }

    /**
     * 检查隐私协议（对外接口）
     *
     * @param callback 是否同意，并进入下一步
     */
    public void showPrivacy(FPCallback callback, FPrivacyCallback rCallback) {

        // 是否要显示新版本的隐私协议
       checkRemoteVersion(result -> {
             // Runs before the acceptance check below because a newer remote version resets the
             // stored acceptance to false, which forces the dialog to appear again.
             hasUpdateVersion(result);

             // 不显示隐私协议
             if(config != null && config.isSkipShowPrivacy()) {
                 FunLog.w("PrivacyInternal::showPrivacy >  skipShowPrivacy.");
                 callback.onResult(true);
                 return;
             }

             // 是否已同意过隐私协议
             if(!FunSPref.getBool(FunSdk.getAppContext(), KEY_CACHE_PRIVACY_RESULT)) {

                 // With no caller callback, or when it returns false from showPrivacyView, the
                 // built-in dialog is used; otherwise the caller gets the terms JSON and a
                 // backResult-wrapped callback, so its answer is stored the same way.
                 if(rCallback == null || !rCallback.showPrivacyView()) {
                     showPrivacyTipsView(callback);
                 } else {
                     rCallback.privacyInfo(Impl.mPrivacyInfo.getPrivacyJson(), backResult(callback));
                 }

             } else {
                 // Already accepted: the stored true is reported again through backResult, which
                 // also re-runs agreePrivacy and posts the result on the UI thread.
                 backResult(callback).onResult(true);
             }

         });

    }

    /**
     * 历史遗留方法，暂停使用，函数体转发给新的方法执行
     *
     * @param callback 回调
     */
    @Deprecated
    void checkPrivacy(FPCallback callback) {
        showPrivacy(callback, null);
    }

    /**
     * 返回是否需要更新隐私协议
     */
    private boolean hasUpdateVersion(FPPrivacyResult<String> r) {
        // A missing config, a throttled check and a failed request all arrive here as non-zero
        // codes, so none of them can reset the acceptance.
        if(r.code != 0) {
            return false;
        }
        long currentTime = System.currentTimeMillis();
        // The check time is stored only after a successful fetch, so a failed request is retried
        // on the next call instead of being held off for a day.
        FunSPref.putLong(FunSdk.getAppContext(), KEY_CACHE_PRIVACY_DATE, currentTime);
        String cVersion = FunSPref.getStr(FunSdk.getAppContext(), KEY_PRIVACY_VERSION);
        boolean isUpdate = false;
        // When a version string is stored, isBigVersion receives the stored version first and the
        // remote version second.
        if(!TextUtils.isEmpty(cVersion)) {
            isUpdate = FunStrUtil.isBigVersion(cVersion, r.data);
        } else {
            // First run without a stored version: the configured default becomes the stored
            // version. An integer under KEY_CACHE_PRIVACY_VERSION takes precedence if present: it
            // is removed and compared numerically, so a stored 3 and a remote "4" give 4 > 3,
            // which is an update. Without that integer, the default is compared with the remote
            // string.
            FunSPref.putStr(FunSdk.getAppContext(), KEY_PRIVACY_VERSION, config.getDefVersion());
            int v = FunSPref.getInt(FunSdk.getAppContext(), KEY_CACHE_PRIVACY_VERSION, -1);
            if(v != -1) {
                FunSPref.remove(FunSdk.getAppContext(), KEY_CACHE_PRIVACY_VERSION);
                isUpdate = FunStrUtil.toInt(r.data) > v;
            } else {
                isUpdate = FunStrUtil.isBigVersion(config.getDefVersion(), r.data);
            }

        }
        // An update clears the acceptance and stores the remote version, so the same version does
        // not trigger a reset on the next check.
        if(isUpdate) {
            FunSPref.putBool(FunSdk.getAppContext(), KEY_CACHE_PRIVACY_RESULT, false);
            FunSPref.putStr(FunSdk.getAppContext(), KEY_PRIVACY_VERSION, r.data);
        }
        return isUpdate;
    }

    /**
     * 废弃 使用新的协议类型参数
     *
     */
    @Deprecated
    void checkPrivacy(FPCallback callback, Map<String, Object> params) {
        FunLog.d("PrivacyInternal::checkPrivacy > params: {1}", params);
        if(params == null || params.isEmpty()) {
            checkPrivacy(callback);
            return;
        }

        // A String "type" that opens a term page ends here without the consent flow, and one that
        // opens nothing falls back to it; a non-String value does neither.
        Object type = params.get("type");
        if(type instanceof String && !openPrivacyWeb((String) type)) {
            checkPrivacy(callback);
            return;
        }

    }

    /**
     * 打开协议对应的链接
     *
     * @param type 协议类型 参考: {#FPPrivacyTerm.PrivacyType}
     * @return 是否打开了链接
     */
    public boolean openPrivacyWeb(@FPPrivacyTerm.PrivacyType String type) {

        FunLog.d("PrivacyInternal::openPrivacyWeb > type: {1}", type);

        String name = "";
        String link = "";
        boolean isHave = false;

        // 逻辑处理 优先选择通过协议数据
        if(mPrivacyInfo.getPrivacyTerm(type) != null) {
            FPPrivacyTerm term = mPrivacyInfo.getPrivacyTerm(type);

            name = term.getName();
            link = term.getLink();
            isHave = true;

        }

        // 如果有值，才进行跳转
        if(isHave) {
            gotoPrivacyPolicy(name, link);
        }

        return isHave;
    }


    private void showPrivacyTipsView(FPCallback callback) {

        // Prevents stacking a second dialog; this call's callback is not answered, and the open
        // dialog's answer goes to the caller that opened it.
        if(isShowPrivacyTips()) {
            FunLog.w("PrivacyInternal::showPrivacyTipsView > PrivacyTipsView is showing, skip show again.");
            return;
        }

        // 显示弹框逻辑
        UIManager.showPrivacyView(FunSdk.getActivity(), (v) -> backResult(callback).onResult(v));
    }

    /**
     * Wraps a caller callback so every answer is first stored under KEY_CACHE_PRIVACY_RESULT,
     * which showPrivacy reads on later calls.
     */
    private FPCallback backResult(FPCallback callback) {
        return isOk -> {
            // 记录数据
            FunSPref.putBool(FunSdk.getAppContext(), KEY_CACHE_PRIVACY_RESULT, isOk);

            if(!isOk) {
                // 延迟退出应用
                ThreadUtil.runOnUI(() -> Utils.exitApp(FunSdk.getAppContext()), 1000);
            } else {
                Impl.mPrivacyInfo.agreePrivacy();
            }

            ThreadUtil.runOnUI(() -> callback.onResult(isOk));
        };
    }


    /**
     * Result channel for checkRemoteVersion; the result data holds the remote version string only
     * when the code is 0.
     */
    interface ResultCallback {
        /**
         * 回调
         *
         * @param result 内容
         */
        void onResult(FPPrivacyResult<String> result);
    }

    /**
     * 查询版本
     *
     * @param callback 回调
     */
    private void checkRemoteVersion(ResultCallback callback) {
        // Result codes: -1002 means no config, -1001 a throttled check or a non-zero server code,
        // -1000 a failed request, and 0 success with the version as data.
        if(this.config == null) {
            FunLog.i("PrivacyInternal::checkRemoteVersion > config is null, back fail");
            callback.onResult(new FPPrivacyResult<>(-1002, "config is null"));
            return;
        }


        long cacheTime = FunSPref.getLong(FunSdk.getAppContext(), KEY_CACHE_PRIVACY_DATE);
        long currentTime = System.currentTimeMillis();
        // 86400 * 1000 is 86,400,000 ms, one day, and fits in an int; a check stored 10 hours ago
        // is skipped, while one 25 hours old runs again. A stored time of zero means no check has
        // succeeded yet.
        if(0 != cacheTime && currentTime - cacheTime < (86400 * 1000)) {
            FunLog.i("PrivacyInternal::checkRemoteVersion > the interval is too short");
            callback.onResult(new FPPrivacyResult<>(-1001, "cache time"));
            return;
        }

        // The body is built from config values plus the device locale language.
        JSONObject postContent = new JSONObject();
        FunJson.put(postContent, "app_id", config.getAppId());
        FunJson.put(postContent, "os", "android");
        FunJson.put(postContent, "package_id", config.getPackageId());
        FunJson.put(postContent, "lang", FunLanguageUtils.getLocaleLang());
        FunJson.put(postContent, "company_id", config.getCompanyId());

        FunHttpHelper.send(ApiManager.buildRequest("/api/privacy/latest", 2000, postContent), new FunCallback() {
            @Override
            public void onResponse(FunResponse response) {
                FunLog.i("PrivacyInternal::checkRemoteVersion > onResponse.body: {1}", response.bodyString());
                int code;
                //解析
                JSONObject body = response.bodyJson();
                code = FunJson.optInt(body, "code", -1);
                // optInt yields -1 when the key is missing, which lands in the failure branch.
                if(code == 0) {
                    String msg = FunJson.optString(body, "msg");
                    JSONObject data = FunJson.optJObject(body, "data");
                    String version = FunJson.optString(data, "version");

                    // 数据的解析和存储
                    mPrivacyInfo.handleRemotePrivacyInfo(false, data);

                    FPPrivacyResult<String> result = new FPPrivacyResult<>(code, msg);
                    result.setData(version);
                    callback.onResult(result);
                } else {
                    FPPrivacyResult<String> result = new FPPrivacyResult<>(-1001, "code is not null!");
                    callback.onResult(result);
                }
            }

            @Override
            public void onFailure(FunHttpException e) {
                FunLog.w("PrivacyInternal::checkRemoteVersion > onFail, {1}", e.httpInfo(), e);
                FPPrivacyResult<String> result = new FPPrivacyResult<>(-1000, e.getMessage());
                callback.onResult(result);
            }
        });
    }

    /**
     * 打开隐私协议链接
     *
     * @param title   标题
     * @param privacy 协议
     */
    void gotoPrivacyPolicy(String title, String privacy) {
        // Null or empty links are logged and ignored, so no empty page opens.
        if(TextUtils.isEmpty(privacy)) {
            FunLog.e("PrivacyInternal::gotoPrivacyPolicy > url is empty");
            return;
        }
        ShowHtmlView.show(FunSdk.getActivity(), title, privacy);
    }

    /**
     * 是否有保密协议
     *
     * @return 是否有保密协议
     */
    public boolean hasSecrecy() {
        // Depends on the terms loaded into mPrivacyInfo through setDefaultUrl or the remote
        // response, so the answer can change after showPrivacy runs.
        return mPrivacyInfo.getPrivacyTerm(FPPrivacyTerm.PrivacyType.SECRECY_AGREEMENT) != null;
    }

    /**
     * 是否有订阅协议
     *
     * @return 是否有订阅协议
     */
    public boolean hasSubscription() {
        return mPrivacyInfo.getPrivacyTerm(FPPrivacyTerm.PrivacyType.SUBSCRIPTION_TERMS) != null;
    }

    /**
     * 判断是否显示隐私弹框
     *
     * @return 是否显示
     */
    public boolean isShowPrivacyTips() {
        // Visibility is read from the view classes' own static state rather than tracked here.
        return IPrivacyView.isShow();
    }

    /**
     * 判断是否显示协议弹框
     *
     * @return 是否显示
     */
    public boolean isShowPrivacyTerms() {
        return ShowHtmlView.isShow();
    }

    /**
     * 判断是否显示账号注销弹框
     *
     * @return 是否显示
     */
    public boolean isShowDeleteAccount() {
        return ChannelDeleteAccountTipsView.isShow();
    }
}
