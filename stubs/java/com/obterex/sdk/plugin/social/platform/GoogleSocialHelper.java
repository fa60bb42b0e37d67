// Stand-in for the Google sign-in helper GoogleSocialHelper
// (com.obterex.sdk.plugin.social.platform), whose platform SDK no registry serves. Google is not
// available here, the way WeChatSocialHelper reports a missing WeChat: init fails with code 3, auth
// and logout fail, so no Google identity is handed out.
package com.obterex.sdk.plugin.social.platform;

import com.milavia.sdk.base.exceptions.FunException;
import com.milavia.sdk.base.interfaces.IFPCallback;
import com.milavia.sdk.base.log.FunLog;
import com.obterex.sdk.plugin.social.Constant;
import com.obterex.sdk.plugin.social.login.AuthCallback;
import com.obterex.sdk.plugin.social.login.LoginCallback;
import com.obterex.sdk.plugin.social.login.LoginImp;

import org.json.JSONObject;

public class GoogleSocialHelper extends LoginImp {

    /** Init failure code for a platform that is not available, as BaseSocial uses it. */
    private static final int CODE_NOT_AVAILABLE = 3;
    private static final String MSG_NOT_AVAILABLE = "Google is not available";

    private static GoogleSocialHelper helper;

    private GoogleSocialHelper() {
    }

    public static synchronized GoogleSocialHelper getInstance() {
        if (helper == null) {
            helper = new GoogleSocialHelper();
        }
        return helper;
    }

    @Override
    public Constant.SocialPlatform getSocialPlatform() {
        return Constant.SocialPlatform.Google;
    }

    @Override
    public void init(JSONObject config, IFPCallback<JSONObject, Integer> callback) {
        FunLog.w("GoogleSocialHelper::init > " + MSG_NOT_AVAILABLE);
        if (callback != null) {
            callback.onFail(CODE_NOT_AVAILABLE, new FunException(MSG_NOT_AVAILABLE));
        }
    }

    @Override
    public void auth(AuthCallback authCallback) {
        FunLog.w("GoogleSocialHelper::auth > " + MSG_NOT_AVAILABLE);
        if (authCallback != null) {
            authCallback.callback(1, MSG_NOT_AVAILABLE, null);
        }
    }

    @Override
    public void logout(LoginCallback loginCallback) {
        if (loginCallback != null) {
            loginCallback.callback(1, MSG_NOT_AVAILABLE, null);
        }
    }

    /**
     * Google sign-in is never available here.
     */
    public boolean isAvailable() {
        return false;
    }

    /**
     * There is nothing to install: only logged.
     */
    public void showInstall() {
        FunLog.w("GoogleSocialHelper::showInstall > Google sign-in is not available");
    }
}
