// Stand-in for the Discord sign-in helper DiscordSocialHelper
// (com.obterex.sdk.plugin.social.platform), whose platform SDK no registry serves. Discord is not
// available here, the way WeChatSocialHelper reports a missing WeChat: init fails with code 3, auth
// and logout fail, so no Discord identity is handed out.
package com.obterex.sdk.plugin.social.platform;

import com.milavia.sdk.base.exceptions.FunException;
import com.milavia.sdk.base.interfaces.IFPCallback;
import com.milavia.sdk.base.log.FunLog;
import com.obterex.sdk.plugin.social.Constant;
import com.obterex.sdk.plugin.social.login.AuthCallback;
import com.obterex.sdk.plugin.social.login.LoginCallback;
import com.obterex.sdk.plugin.social.login.LoginImp;

import org.json.JSONObject;

public class DiscordSocialHelper extends LoginImp {

    /** Init failure code for a platform that is not available, as BaseSocial uses it. */
    private static final int CODE_NOT_AVAILABLE = 3;
    private static final String MSG_NOT_AVAILABLE = "Discord is not available";

    private static DiscordSocialHelper helper;

    private DiscordSocialHelper() {
    }

    public static synchronized DiscordSocialHelper getInstance() {
        if (helper == null) {
            helper = new DiscordSocialHelper();
        }
        return helper;
    }

    @Override
    public Constant.SocialPlatform getSocialPlatform() {
        return Constant.SocialPlatform.Discord;
    }

    @Override
    public void init(JSONObject config, IFPCallback<JSONObject, Integer> callback) {
        FunLog.w("DiscordSocialHelper::init > " + MSG_NOT_AVAILABLE);
        if (callback != null) {
            callback.onFail(CODE_NOT_AVAILABLE, new FunException(MSG_NOT_AVAILABLE));
        }
    }

    @Override
    public void auth(AuthCallback authCallback) {
        FunLog.w("DiscordSocialHelper::auth > " + MSG_NOT_AVAILABLE);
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
     * No sign-in view is ever opened, so there is none to close.
     */
    public void closeView() {
        FunLog.d("DiscordSocialHelper::closeView > no view open");
    }
}
