// Stand-in for the VK ID sign-in helper VKSocialHelper (com.obterex.sdk.plugin.social.platform),
// whose platform SDK no registry serves. VK is not available here, the way WeChatSocialHelper
// reports a missing WeChat: init fails with code 3, auth and logout fail, so no VK identity is
// handed out.
package com.obterex.sdk.plugin.social.platform;

import com.milavia.sdk.base.exceptions.FunException;
import com.milavia.sdk.base.interfaces.IFPCallback;
import com.milavia.sdk.base.log.FunLog;
import com.obterex.sdk.plugin.social.Constant;
import com.obterex.sdk.plugin.social.login.AuthCallback;
import com.obterex.sdk.plugin.social.login.LoginCallback;
import com.obterex.sdk.plugin.social.login.LoginImp;

import org.json.JSONObject;

public class VKSocialHelper extends LoginImp {

    /** Init failure code for a platform that is not available, as BaseSocial uses it. */
    private static final int CODE_NOT_AVAILABLE = 3;
    private static final String MSG_NOT_AVAILABLE = "VK is not available";

    private static VKSocialHelper helper;

    private VKSocialHelper() {
    }

    public static synchronized VKSocialHelper getInstance() {
        if (helper == null) {
            helper = new VKSocialHelper();
        }
        return helper;
    }

    @Override
    public Constant.SocialPlatform getSocialPlatform() {
        return Constant.SocialPlatform.VK;
    }

    @Override
    public void init(JSONObject config, IFPCallback<JSONObject, Integer> callback) {
        FunLog.w("VKSocialHelper::init > " + MSG_NOT_AVAILABLE);
        if (callback != null) {
            callback.onFail(CODE_NOT_AVAILABLE, new FunException(MSG_NOT_AVAILABLE));
        }
    }

    @Override
    public void auth(AuthCallback authCallback) {
        FunLog.w("VKSocialHelper::auth > " + MSG_NOT_AVAILABLE);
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
     * VK sign-in is never supported here.
     */
    public boolean isSupport() {
        return false;
    }
}
