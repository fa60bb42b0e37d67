// Stand-in for the TikTok sign-in helper TikTokSocialHelper
// (com.obterex.sdk.plugin.social.platform), whose platform SDK no registry serves. TikTok is not
// available here, the way WeChatSocialHelper reports a missing WeChat: init fails with code 3, auth
// and logout fail, so no TikTok identity is handed out.
package com.obterex.sdk.plugin.social.platform;

import com.milavia.sdk.base.exceptions.FunException;
import com.milavia.sdk.base.interfaces.IFPCallback;
import com.milavia.sdk.base.log.FunLog;
import com.obterex.sdk.plugin.social.Constant;
import com.obterex.sdk.plugin.social.login.AuthCallback;
import com.obterex.sdk.plugin.social.login.LoginCallback;
import com.obterex.sdk.plugin.social.login.LoginImp;

import org.json.JSONObject;

public class TikTokSocialHelper extends LoginImp {

    /** Init failure code for a platform that is not available, as BaseSocial uses it. */
    private static final int CODE_NOT_AVAILABLE = 3;
    private static final String MSG_NOT_AVAILABLE = "TikTok is not available";

    private static TikTokSocialHelper helper;

    private TikTokSocialHelper() {
    }

    public static synchronized TikTokSocialHelper getInstance() {
        if (helper == null) {
            helper = new TikTokSocialHelper();
        }
        return helper;
    }

    @Override
    public Constant.SocialPlatform getSocialPlatform() {
        return Constant.SocialPlatform.TikTok;
    }

    @Override
    public void init(JSONObject config, IFPCallback<JSONObject, Integer> callback) {
        FunLog.w("TikTokSocialHelper::init > " + MSG_NOT_AVAILABLE);
        if (callback != null) {
            callback.onFail(CODE_NOT_AVAILABLE, new FunException(MSG_NOT_AVAILABLE));
        }
    }

    @Override
    public void auth(AuthCallback authCallback) {
        FunLog.w("TikTokSocialHelper::auth > " + MSG_NOT_AVAILABLE);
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
}
