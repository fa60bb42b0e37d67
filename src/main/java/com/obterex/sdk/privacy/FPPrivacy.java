/*
 * Public static entry point for the privacy-compliance features. attach and init build an
 * FPPrivacyConfig and hand it to PrivacyInternal.Impl, which holds the shared config and state
 * that every other method here reads or forwards to. The setDefaultUrl overloads wrap local
 * agreement links in FPLocalPrivacyTerms, and the show and open methods delegate the pop-up and
 * web display to Impl. The two account-deletion flows first check that a config with a server URL
 * exists. One opens an H5 page whose query string is built from the config and account, and the
 * other shows a native tips view. init must come first, otherwise the deletion flows return after
 * only a log line.
 */
package com.obterex.sdk.privacy;

import android.net.Uri;
import android.text.TextUtils;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.DeviceUtils;
import com.milavia.sdk.base.utils.FunLanguageUtils;
import com.milavia.sdk.base.utils.FunResUtil;
import com.obterex.sdk.h5.FunH5SDK;
import com.obterex.sdk.privacy.bean.DelAccountInfo;
import com.obterex.sdk.privacy.bean.FPLocalPrivacyTerms;
import com.obterex.sdk.privacy.bean.FPPrivacyConfig;
import com.obterex.sdk.privacy.bean.FPPrivacyTerm;
import com.obterex.sdk.privacy.delete_account.DeleteCallbackManager;
import com.obterex.sdk.privacy.delete_account.DeleteTipsView2;
import com.obterex.sdk.privacy.delete_account.OnDeleteCallback;
import com.obterex.sdk.privacy.listener.FPCallback;
import com.obterex.sdk.privacy.listener.FPrivacyCallback;
import com.obterex.sdk.privacy.view.ShowHtmlView;
import com.obterex.sdk.privacy_policy.Version;

import java.util.Locale;
import java.util.Map;

/**
 * <pre>
 * desc   : 隐私合规
 * </pre>
 */
public final class FPPrivacy {

    static {
        // Runs once, when the class is first loaded, so the version is printed before any API call
        // takes effect.
        Version.print();
    }

    public static final String VIEW_GROUP = FPPrivacy.class.getName();

    /**
     * 加载SDK
     *
     * @param appId
     * @param channelId
     */
    public static void attach(final String appId, final String channelId) {
        // This overload passes only the app and channel IDs; it supplies no server URL, which the
        // deletion flows require.
        FPPrivacyConfig privacyConfig = new FPPrivacyConfig(appId, channelId);
        init(privacyConfig);
    }

    public static void attach(final String gameId, final String channelId, final String subChannelId, final String packageId, final String serverUrl) {
        FPPrivacyConfig privacyConfig = new FPPrivacyConfig(gameId, channelId, subChannelId, packageId, serverUrl);
        init(privacyConfig);
    }

    public static void attach(final String gameId, final String channelId, final String subChannelId, final String packageId, final String serverUrl, final String companyId) {
        FPPrivacyConfig privacyConfig = new FPPrivacyConfig(gameId, channelId, subChannelId, packageId, serverUrl);
        // The company ID is set after construction because the five-argument constructor has no
        // slot for it.
        privacyConfig.setCompanyId(companyId);
        init(privacyConfig);
    }

    /**
     * 初始化 SDK
     *
     * @param config
     */
    public static void init(final FPPrivacyConfig config) {
        // A null config skips attaching and default links, but the H5 SDK below is still
        // initialised with the current activity.
        if (config != null) {
            PrivacyInternal.Impl.attach(config);
            // Links carried inside the config become the local defaults; a null terms object is
            // ignored by setDefaultUrl.
            setDefaultUrl(config.getTerms());
        }
        FunH5SDK.getInstance().init(FunSdk.getActivity());
    }

    /**
     * 设置默认的隐私协议url
     *
     * @param privacyPolicy
     * @param userAgreement
     */
    public static void setDefaultUrl(final String privacyPolicy, final String userAgreement) {
        FPLocalPrivacyTerms terms = new FPLocalPrivacyTerms();
        terms.setPrivacyPolicy(privacyPolicy);
        terms.setUserAgreement(userAgreement);
        setDefaultUrl(terms);
    }

    public static void setDefaultUrl(final String privacyPolicy, final String userAgreement, final String children, final String thirdSdk) {
        FPLocalPrivacyTerms terms = new FPLocalPrivacyTerms();
        terms.setPrivacyPolicy(privacyPolicy);
        terms.setUserAgreement(userAgreement);
        terms.setChildren(children);
        terms.setThirdSDK(thirdSdk);
        // The secrecy link is set to empty here. An empty link makes
        // PrivacyInfoManager.getPrivacyTerm return null for "secrecy_agreement" when it uses local
        // terms.
        terms.setSecrecy("");
        setDefaultUrl(terms);
    }


    /**
     * 设置默认的隐私协议url
     *
     * @param privacyPolicy
     * @param userAgreement
     * @param secrecy
     */
    public static void setDefaultUrl(final String privacyPolicy, final String userAgreement, final String children, final String thirdSdk, final String secrecy) {
        FPLocalPrivacyTerms terms = new FPLocalPrivacyTerms();
        terms.setPrivacyPolicy(privacyPolicy);
        terms.setUserAgreement(userAgreement);
        terms.setChildren(children);
        terms.setThirdSDK(thirdSdk);
        terms.setSecrecy(secrecy);
        setDefaultUrl(terms);
    }

    /**
     * 设置默认的隐私协议url
     *
     * @param terms
     */
    public static void setDefaultUrl(final FPLocalPrivacyTerms terms) {
        // Null terms are ignored, so any defaults set earlier stay in place.
        if (terms != null) {
            PrivacyInternal.Impl.setDefaultUrl(terms);
        }
    }


    /**
     * 隐私政策完全弹窗
     *
     * @param listener
     * @param innerWebViewListener H5打开方式时使用
     */
    public static void showPrivacy(final FPCallback listener, final FPrivacyCallback innerWebViewListener) {
        // Delegates the full pop-up flow; the choice between the two listeners is made inside
        // Impl.
        PrivacyInternal.Impl.showPrivacy(listener, innerWebViewListener);
    }


    /**
     * 隐私政策弹窗
     *
     * @param listener
     */
    @Deprecated
    public static void openPrivacy(final FPCallback listener) {
        // Deprecated path that goes through Impl.checkPrivacy instead of showPrivacy.
        PrivacyInternal.Impl.checkPrivacy(listener);
    }

    /**
     * 隐私政策弹窗
     *
     * @param listener
     * @param extra
     */
    @Deprecated
    public static void openPrivacy(final FPCallback listener, final Map<String, Object> extra) {
        PrivacyInternal.Impl.checkPrivacy(listener, extra);
    }

    /**
     * 普通H5打开方式
     *
     * @param url
     */
    public static void openPrivacy(String url) {
        PrivacyInternal.Impl.openPrivacyWeb(url);
    }

    /**
     * 获取隐私条款
     *
     * @param name
     * @return
     */
    public static FPPrivacyTerm getPrivacyTerm(final String name) {
        // Looks the term up by name through Impl's privacy info object, so it depends on init
        // having run.
        return PrivacyInternal.Impl.getPrivacyInfo().getPrivacyTerm(name);
    }


    /**
     * 联动注销界面
     *
     * @param accountInfo 账号信息
     */
    public static void deleteAccountWithAccount(DelAccountInfo accountInfo, OnDeleteCallback onDeleteCallback) {
        // Without a config or a server URL the method returns after logging, and onDeleteCallback
        // is never invoked.
        FPPrivacyConfig config = PrivacyInternal.Impl.config;
        if (config == null || TextUtils.isEmpty(config.getServerUrl())) {
            FunLog.e("FPPrivacy::deleteAccountWithAccount > config or serverUrl is empty");
            return;
        }
        // The page URL is the server URL itself plus a query string. Only the session key and
        // server ID are passed through Uri.encode; a session key "a b" becomes "a%20b", and a null
        // value becomes the text "null" via String.valueOf. The config IDs are appended raw.
        // sdk_ts adds the current time in milliseconds, so each URL differs.
        StringBuilder sb = new StringBuilder(config.getServerUrl());
        sb.append("?app_id=").append(config.getAppId())
                .append("&channel_id=").append(config.getChannelId())
                .append("&sub_channel_id=").append(config.getSubChannelId())
                .append("&package_id=").append(config.getPackageId())
                .append("&session_key=").append(Uri.encode(String.valueOf(accountInfo.sessionKey)))
                .append("&country_code=").append(Locale.getDefault().getCountry())
                .append("&device_id=").append(DeviceUtils.getAndroidId())
                .append("&lang=").append(FunLanguageUtils.getLocaleLang())
                .append("&server_id=").append(Uri.encode(String.valueOf(accountInfo.serverId)))
                .append("&os=android")
                .append("&sdk_ts=").append(System.currentTimeMillis());
        String url = sb.toString();
        FunLog.i("FPPrivacy::deleteAccountWithAccount > url: {1}", url);
        //h5方式
        DeleteCallbackManager.getInstance().setDeleteCallback(onDeleteCallback);
        // The page title comes from a string resource, so it follows the app's localisation.
        String title = FunResUtil.getString("fp_privacy_policy__delete_account_action_title");
        //显示注销界面
        ShowHtmlView.show(FunSdk.getActivity(), title, url);
    }


    /**
     * 注销账号流程
     *
     * @param serverId
     */
    public static void showRelieveAccountWithAccountId(String accountId, String sessionKey, String serverId, OnDeleteCallback onDeleteCallback) {
        // The flow requires init with a server URL; otherwise it returns after a debug log without
        // calling onDeleteCallback.
        if (PrivacyInternal.Impl.config == null || TextUtils.isEmpty(PrivacyInternal.Impl.config.getServerUrl())) {
            FunLog.d("[FPPrivacy] must init!");
            return;
        }
        // All three account values must be non-empty; any empty one ends the flow the same silent
        // way.
        if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(sessionKey) || TextUtils.isEmpty(serverId)) {
            FunLog.d("[FPPrivacy.params] must not empty!");
            return;
        }
        //显示注销界面
        DeleteTipsView2.showView(accountId, sessionKey, serverId, onDeleteCallback);
    }

    /**
     * Instance accessors that forward to the matching display flags held by PrivacyInternal.Impl.
     */
    public boolean isShowPrivacyTips() {
        return PrivacyInternal.Impl.isShowPrivacyTips();
    }

    public boolean isShowPrivacyTerms() {
        return PrivacyInternal.Impl.isShowPrivacyTerms();
    }

    public boolean isShowDeleteAccount() {
        return PrivacyInternal.Impl.isShowDeleteAccount();
    }

}
