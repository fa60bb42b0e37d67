/*
 * Adapts WhatsApp to the shared IShare contract by turning text or a URL into a WhatsApp send link
 * and handing it to Util.sendDeepLink, which receives the caller's callback. Empty input is
 * reported through the callback with code 1, and images and video with code 3, so no link is sent
 * in those cases. A single instance is reused through getInstance.
 */
package com.obterex.sdk.plugin.social.platform

import android.text.TextUtils
import com.obterex.sdk.plugin.social.Constant
import com.obterex.sdk.plugin.social.share.IShare
import com.obterex.sdk.plugin.social.share.ShareCallback
import com.obterex.sdk.plugin.social.share.ShareInfo
import com.obterex.sdk.plugin.social.util.Util
import java.net.URLEncoder
import org.json.JSONObject

class WhatsAppShareHelper : IShare {
    /**
     * Takes no configuration, so the json argument is ignored.
     */
    override fun init(json: JSONObject?) {
    }

    override fun getSocialPlatform(): Constant.SocialPlatform? {
        return Constant.SocialPlatform.WhatsApp;
    }

    override fun shareText(shareInfo: ShareInfo, callback: ShareCallback?) {
        // Title and URL are checked separately, so text sharing needs only tit and URL sharing
        // needs only url.
        if (TextUtils.isEmpty(shareInfo.tit)) {
            callback?.callback(1, "title is empty");
            return;
        }
        // The title is URL-encoded before it fills the %1$s slot, e.g. "a b" becomes text=a+b, so
        // spaces and ampersands cannot break the query.
        var url = String.format(SHARE_DEEP_LINK, URLEncoder.encode(shareInfo.tit))
        Util.sendDeepLink(url, callback)
    }

    override fun shareUrl(shareInfo: ShareInfo, callback: ShareCallback?) {
        if (TextUtils.isEmpty(shareInfo.url)) {
            callback?.callback(1, "url is empty");
            return;
        }
        var url = String.format(SHARE_DEEP_LINK, URLEncoder.encode(shareInfo.url))
        Util.sendDeepLink(url, callback)
    }

    override fun shareImages(shareInfo: ShareInfo, callback: ShareCallback?) {
        callback?.callback(3, "not support share type");
    }

    override fun shareVideo(shareInfo: ShareInfo, callback: ShareCallback?) {
        callback?.callback(3, "not support share type");
    }

    /**
     * Lists exactly the two types that shareText and shareUrl handle; the image and video methods
     * only report code 3.
     */
    override fun getSupportShareType(): List<Constant.ShareType> {
        return listOf(Constant.ShareType.TEXT, Constant.ShareType.URL);
    }
    companion object {
        private var helper: WhatsAppShareHelper? = null;
        const val SHARE_DEEP_LINK = "https://api.whatsapp.com/send?text=%1\$s"
        @JvmStatic
        @Synchronized
        fun getInstance(): WhatsAppShareHelper {
            if (helper == null) {
                helper = WhatsAppShareHelper();
            }
            return helper!!;
        }
    }
}
