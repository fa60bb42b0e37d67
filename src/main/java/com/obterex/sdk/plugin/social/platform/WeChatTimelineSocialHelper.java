/*
 * A WeChat helper that posts shares to the timeline instead of a chat and reuses the session
 * singleton's initialised API object rather than registering its own.
 */
package com.obterex.sdk.plugin.social.platform;

import com.milavia.sdk.base.log.FunLog;
import com.obterex.sdk.plugin.social.Constant;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.json.JSONObject;

public class WeChatTimelineSocialHelper extends WeChatSocialHelper {

    private static WeChatTimelineSocialHelper helper;

    public static synchronized WeChatTimelineSocialHelper getInstance() {
        if (helper == null) {
            helper = new WeChatTimelineSocialHelper();
        }
        return helper;
    }

    @Override
    public Constant.SocialPlatform getSocialPlatform() {
        return Constant.SocialPlatform.WeChatTimeline;
    }

    @Override
    public void init(JSONObject config) {
        // Initialises the session helper first if needed, then copies its API, so both instances
        // send through one registered IWXAPI.
        if (WeChatSocialHelper.getInstance().api == null) {
            WeChatSocialHelper.getInstance().init(config);
        }
        api = WeChatSocialHelper.getInstance().api;
        FunLog.d("WeChatTimelineSocialHelper init");
    }


    private WeChatTimelineSocialHelper() {
        super();
        scene = SendMessageToWX.Req.WXSceneTimeline;
    }

}
