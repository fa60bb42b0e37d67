/*
 * Connects the plugin's login and share calls to the Tencent QQ SDK. init builds one Tencent
 * instance from the qq_app_id config value and registers a lifecycle hook that feeds activity
 * results to the static onActivityResult, which picks the first helper in QQ_HELPERS whose
 * canHandle accepts the request code. Each share call validates its input, builds a Bundle, checks
 * that the SDK is ready and QQ is installed, stores the caller's ShareCallback and starts the
 * share with one lazily created IUiListener. That listener turns each outcome into a code (0
 * success, 1 failure, 2 cancel) and fires the stored callback once. auth logs in, stores the
 * returned token, then fetches the user's profile to fill a SocialInfo.
 */
package com.obterex.sdk.plugin.social.platform;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.exceptions.FunException;
import com.milavia.sdk.base.interfaces.IFPCallback;
import com.milavia.sdk.base.lifecycle.FunLifecycle;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunJson;
import com.milavia.sdk.base.utils.FunLanguageUtils;
import com.obterex.sdk.plugin.social.Constant;
import com.obterex.sdk.plugin.social.base.SocialInfo;
import com.obterex.sdk.plugin.social.login.AuthCallback;
import com.obterex.sdk.plugin.social.login.LoginCallback;
import com.obterex.sdk.plugin.social.login.LoginImp;
import com.obterex.sdk.plugin.social.provider.SocialFileProvider;
import com.obterex.sdk.plugin.social.share.IShare;
import com.obterex.sdk.plugin.social.share.ShareCallback;
import com.obterex.sdk.plugin.social.share.ShareInfo;
import com.obterex.sdk.plugin.social.util.Util;
import com.obterex.sdk.social.social_qq.SdkInfo;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.DefaultUiListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class QQSocialHelper extends LoginImp implements IShare {

    /**
     * Lazily created singleton; QZoneSocialHelper keeps its own separate instance field.
     */
    private static QQSocialHelper helper = null;

    /**
     * Synchronized so that concurrent first calls create just one instance; SdkInfo.print runs
     * only on that first creation.
     */
    public static synchronized QQSocialHelper getInstance() {
        if (helper == null) {
            SdkInfo.print();
            helper = new QQSocialHelper();
        }
        return helper;
    }

    /**
     * Null until init succeeds. The share calls, auth, logout and isInstallQQ check it for null
     * first. QZoneSocialHelper copies this reference from the QQ singleton.
     */
    protected Tencent api = null;
    /**
     * Callback of the share in progress; each new share replaces it, and it is cleared after being
     * notified.
     */
    protected ShareCallback mShareCallback;
    /**
     * A single listener is handed to both the share call and onActivityResultData, so results from
     * the returned activity reach the pending share.
     */
    protected IUiListener mIUiListener;

    /**
     * Every constructed helper, subclasses included, registers here for activity result routing;
     * entries are never removed.
     */
    private static final List<QQSocialHelper> QQ_HELPERS = new ArrayList<>();

    /**
     * Protected so that subclasses such as QZoneSocialHelper can exist; constructing a subclass
     * also adds it to QQ_HELPERS through this constructor.
     */
    protected QQSocialHelper() {
        QQ_HELPERS.add(this);
    }

    @Override
    public Constant.SocialPlatform getSocialPlatform() {
        return Constant.SocialPlatform.QQSession;
    }

    @Override
    public void init(JSONObject config, IFPCallback<JSONObject, Integer> callback) {
        FunLog.d("QQSocialHelper::init > object={0}", config);
        String qqAppId = FunJson.optString(config, "qq_app_id");
        if (TextUtils.isEmpty(qqAppId)) {
            if (callback != null) {
                callback.onFail(1, new FunException("QQSocialHelper::init > failed, appId is empty"));
            }
            return;
        }

        if (api == null) {
            final Context context = FunSdk.getAppContext();
            api = Tencent.createInstance(qqAppId, context, SocialFileProvider.getAuthorities(context));
            FunLog.d("QQSocialHelper::init > success");
            // The hook is registered under the platform name and forwards to the static router
            // rather than to this instance, so QZone results also reach their own helper.
            FunSdk.registerLifecycleCallback(getSocialPlatform().getName(), new FunLifecycle.LifecycleCallback() {
                @Override
                public void onActivityResult(int requestCode, int responseCode, Intent intent) {
                    QQSocialHelper.onActivityResult(requestCode, responseCode, intent);
                }
            });
        }
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    /**
     * Dispatches to the first registered helper whose canHandle accepts the code, then stops;
     * codes that no helper accepts are ignored. Example: 10104 skips the QQ helper, which takes
     * 10103, and goes to a QZone helper if one was created.
     */
    public static void onActivityResult(int requestCode, int responseCode, Intent data) {
        for (QQSocialHelper helper : QQ_HELPERS) {
            if (helper.canHandle(requestCode)) {
                helper.handleActivityResult(requestCode, responseCode, data);
                break;
            }
        }
    }

    protected void handleActivityResult(int requestCode, int responseCode, Intent data) {
        FunLog.d("QQSocialHelper::onActivityResult > reqCode:{1}, retCode:{2}", requestCode, responseCode);
        // Reuses or creates the shared listener so the SDK can deliver the result to the pending
        // share callback.
        Tencent.onActivityResultData(requestCode, responseCode, data, registerIUiListener());
    }

    /**
     * Text shares are always refused with code 3, without touching the SDK.
     */
    @Override
    public void shareText(ShareInfo shareInfo, ShareCallback shareCallback) {
        // QQ 不支持
        if (shareCallback != null) {
            shareCallback.callback(3, "not support share type");
        }
    }

    /**
     * Fails with code 1 when Util.checkShareUrl rejects the info; otherwise sends a link bundle
     * through share.
     */
    @Override
    public void shareUrl(ShareInfo shareInfo, ShareCallback shareCallback) {
        if (!Util.checkShareUrl(shareInfo)) {
            if (shareCallback != null) {
                shareCallback.callback(1, "url is empty");
            }
            return;
        }
        share(getBundle(shareInfo, true), shareCallback);
    }

    /**
     * Same flow as shareUrl but with the local image bundle, so only the first image is sent.
     */
    @Override
    public void shareImages(ShareInfo shareInfo, ShareCallback shareCallback) {
        if (!Util.checkShareImages(shareInfo)) {
            if (shareCallback != null) {
                shareCallback.callback(1, "images is empty");
            }
            return;
        }
        share(getBundle(shareInfo, false), shareCallback);
    }

    /**
     * Video is refused with code 3, the same as text.
     */
    @Override
    public void shareVideo(ShareInfo shareInfo, ShareCallback shareCallback) {
        // QQ 不支持
        if (shareCallback != null) {
            shareCallback.callback(3, "not support share type");
        }
    }

    /**
     * Matches the methods above: only URL and image shares reach the SDK. Arrays.asList returns a
     * fixed-size list, so callers cannot add or remove entries.
     */
    @Override
    public List<Constant.ShareType> getSupportShareType() {
        return Arrays.asList(Constant.ShareType.URL, Constant.ShareType.IMAGE);
    }

    /**
     * 应用名称
     */
    public String getAppName() {
        // Uses FunLanguageUtils' context first and falls back to the current activity when that is
        // null, then reads the app label resource from whichever context it got.
        Context context = FunLanguageUtils.getContext();
        if (context == null) {
            context = FunSdk.getActivity();
        }
        return context.getString(context.getApplicationInfo().labelRes);
    }

    /**
     * 分享
     */
    private void share(final Bundle bundle, ShareCallback shareCallback) {
        // When the SDK is not ready or QQ is missing, the failure goes through the callback and
        // the method stops here, before the callback is stored.
        if (checkShareEnvironment(shareCallback)) {
            // Stored before the SDK call because the result arrives later through the listener,
            // which reads mShareCallback.
            setShareCallback(shareCallback);
            api.shareToQQ(FunSdk.getActivity(), bundle, registerIUiListener());
        }
    }

    /**
     * When urlOrImages is true, builds a link share: title, summary, targetUrl and getFilePaths as
     * imageUrl, with req_type 1. When false, builds an image share holding only imageLocalUrl,
     * with req_type 5. Both add appName and cflag 2. Empty values are left out, so a share with no
     * title has no title key at all.
     */
    private Bundle getBundle(ShareInfo shareInfo, boolean urlOrImages) {
        final Bundle bundle = new Bundle();
        if (urlOrImages) {
            addString(bundle, "title", shareInfo.getTit());
            addString(bundle, "summary", shareInfo.getContent());
            addString(bundle, "targetUrl", shareInfo.getUrl());
            addString(bundle, "imageUrl", shareInfo.getFilePaths());
            bundle.putInt("req_type", 1);
        } else {
            // 只取第一张本地图片
            if (shareInfo.getImages() != null && !shareInfo.getImages().isEmpty()) {
                // With images [a.png, b.png], only a.png is sent. An empty list leaves out
                // imageLocalUrl but still sends req_type 5.
                addString(bundle, "imageLocalUrl", shareInfo.getImages().get(0));
            }
            bundle.putInt("req_type", 5);
        }
        addString(bundle, "appName", getAppName());
        bundle.putInt("cflag", 2);
        return bundle;
    }

    protected void setShareCallback(ShareCallback shareCallback) {
        this.mShareCallback = shareCallback;
    }

    protected void clearShareCallback() {
        this.mShareCallback = null;
    }

    /**
     * Drops both the listener and the callback so the next share starts fresh.
     */
    protected void clearShareState() {
        this.mIUiListener = null;
        clearShareCallback();
    }

    /**
     * Fires the stored callback once and then clears it along with the listener, so a later event
     * finds no callback. In that case this method only logs and drops the listener.
     */
    protected void notifyShareCallback(int resultCode, String resultMessage) {
        if (mShareCallback == null) {
            FunLog.e("QQSocialHelper::notifyShareCallback exception > mShareCallback = null");
            this.mIUiListener = null;
        } else {
            FunLog.i("QQSocialHelper::notifyShareCallback > code={0}, msg={1}", resultCode, resultMessage);
            mShareCallback.callback(resultCode, resultMessage);
            clearShareState();
        }
    }

    protected IUiListener registerIUiListener() {
        // Returns the existing listener while one is pending, so the share call and
        // onActivityResultData use the same object.
        if (this.mIUiListener != null) {
            return mIUiListener;
        }
        this.mIUiListener = new IUiListener() {
            @Override
            public void onComplete(Object result) {
                FunLog.d("QQSocialHelper::share > onComplete, {0}", result);
                // On success, the SDK's result text is passed as the message with code 0.
                notifyShareCallback(0, result.toString());
            }

            @Override
            public void onError(UiError error) {
                FunLog.d("QQSocialHelper::share > onError, code={0}, msg={1}", error.errorCode, error.errorMessage);
                notifyShareCallback(1, "share fail, " + error.errorCode + ":" + error.errorMessage);
            }

            @Override
            public void onCancel() {
                FunLog.d("QQSocialHelper::share > onCancel");
                notifyShareCallback(2, "share cancel");
            }

            @Override
            public void onWarning(int i) {
                FunLog.d("QQSocialHelper::share > onWarning, code={0}", i);
                // A warning is treated as a failure with code 1, with the warning number included
                // in the message.
                notifyShareCallback(1, "share fail, warning code=" + i);
            }
        };
        return this.mIUiListener;
    }

    /**
     * Skips null or empty values, so absent fields are left out of the bundle instead of being
     * stored as empty strings.
     */
    private void addString(Bundle bundle, String key, String value) {
        if (bundle != null && !TextUtils.isEmpty(value)) {
            bundle.putString(key, value);
        }
    }

    /**
     * Returns true only when init has created the SDK instance and QQ is installed. Otherwise it
     * reports code 1 (no instance) or code 3 (not installed) and returns false.
     */
    protected boolean checkShareEnvironment(ShareCallback shareCallback) {
        if (api == null) {
            if (shareCallback != null) {
                shareCallback.callback(1, "QQSocialHelper init fail");
            }
            return false;
        }
        if (!api.isQQInstalled(FunSdk.getAppContext())) {
            if (shareCallback != null) {
                shareCallback.callback(3, "QQ not installed");
            }
            return false;
        }
        return true;
    }

    /**
     * Logs out of the SDK when an instance exists, and reports success with code 0 either way,
     * even before init.
     */
    @Override
    public void logout(LoginCallback loginCallback) {
        FunLog.d("QQSocialHelper::logout");
        if (api != null) {
            api.logout(FunSdk.getAppContext());
        }
        if (loginCallback != null) {
            loginCallback.callback(0, "QQ: logout success", null);
        }
    }

    /**
     * Starts QQ login for the listed scopes. Success needs openid, access_token and expires_in all
     * non-empty. These values are stored on the SDK token so the profile request in getUserInfo
     * uses them, and the final result comes from getUserInfo. Empty fields or an error give code 1
     * and a cancel gives code 2; before init it reports code 1 at once.
     */
    @Override
    public void auth(final AuthCallback authCallback) {
        FunLog.d("QQSocialHelper::auth");
        if (api == null) {
            FunLog.w("QQSocialHelper::auth > fail, wx api not init");//init未完成
            authCallback.callback(1, "qq api not init", null);
        } else {
            api.login(FunSdk.getActivity(), "get_simple_userinfo,add_topic", new DefaultUiListener() {
                @Override
                public void onComplete(Object response) {
                    FunLog.i("QQSocialHelper::auth > login.onComplete: {1}", response);
                    JSONObject json = (JSONObject) response;
                    String openId = json.optString("openid");
                    String access_token = json.optString("access_token");
                    String expires_in = json.optString("expires_in");
                    if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(access_token) && !TextUtils.isEmpty(expires_in)) {
                        api.getQQToken().setAccessToken(access_token, expires_in);
                        api.getQQToken().setOpenId(openId);
                        getUserInfo(openId, access_token, expires_in, authCallback);
                    } else {
                        authCallback.callback(1, "QQ login failed", null);
                    }
                }

                @Override
                public void onCancel() {
                    FunLog.i("QQSocialHelper::auth > login.onCancel");
                    authCallback.callback(2, "QQ login cancel", null);
                }

                @Override
                public void onError(UiError e) {
                    FunLog.e("QQSocialHelper::auth > login.onError: {1}", e);
                    authCallback.callback(1, "QQ login failed", null);
                }
            });
        }
    }

    /**
     * Requests the profile with the SDK's current token. On success it builds a SocialInfo with
     * the open id as id, the access token as token, nickname as name and figureurl_qq_1 as avatar,
     * leaving email, platform and data unset. The success message is the raw profile JSON. Errors
     * and warnings give code 1, and a cancel gives code 2.
     */
    public void getUserInfo(final String openId, final String access_token, final String expires_in, final AuthCallback authCallback) {
        UserInfo userInfo = new UserInfo(FunSdk.getAppContext(), api.getQQToken());
        userInfo.getUserInfo(new IUiListener() {
            @Override
            public void onComplete(Object response) {
                FunLog.i("QQSocialHelper::getUserInfo > onComplete: {1}", response);
                JSONObject json = (JSONObject) response;
                SocialInfo<JSONObject> socialInfo = new SocialInfo<>();
                socialInfo.setSocialId(openId);
                socialInfo.setSocialToken(access_token);
                socialInfo.setSocialName(FunJson.optString(json, "nickname"));
                socialInfo.setSocialAvatar(FunJson.optString(json,"figureurl_qq_1"));
                authCallback.callback(0, json.toString(), socialInfo);
            }

            @Override
            public void onError(UiError e) {
                FunLog.e("QQSocialHelper::getUserInfo > onError: {1}", e);
                authCallback.callback(1, "QQ login fail, " + e.toString(), null);
            }

            @Override
            public void onCancel() {
                FunLog.i("QQSocialHelper::getUserInfo > onCancel");
                authCallback.callback(2, "QQ login cancel", null);
            }

            @Override
            public void onWarning(int i) {
                FunLog.w("QQSocialHelper::getUserInfo > onWarning: {1}", i);
                authCallback.callback(1, "QQ login failed, warning code: " + i, null);
            }
        });
    }

    /**
     * Returns false before init as well as when QQ is missing.
     */
    public boolean isInstallQQ() {
        return api == null ? false : api.isQQInstalled(FunSdk.getAppContext());
    }

    /**
     * The QQ helper claims only request code 10103; subclasses override this with their own code.
     */
    protected boolean canHandle(int requestCode) {
        return requestCode == 10103;
    }
}
