/*
 * Shares plain text or a link to Twitter by building a tweet-intent URL and handing it to
 * Util.sendDeepLink, which reports to the ShareCallback. Only TEXT and URL are supported. Image
 * and video shares are answered with code 3, and empty input with code 1 before any link is sent.
 * A single instance is created lazily under a lock.
 */
package com.obterex.sdk.plugin.social.platform

import android.text.TextUtils
import com.obterex.sdk.plugin.social.Constant
import com.obterex.sdk.plugin.social.share.IShare
import com.obterex.sdk.plugin.social.share.ShareCallback
import com.obterex.sdk.plugin.social.share.ShareInfo
import com.obterex.sdk.plugin.social.util.Util
import java.net.URLEncoder
import kotlin.jvm.JvmStatic
import org.json.JSONObject

/**
 * @desc : 推特分享封装类
 */
open class TwitterShareHelper: IShare {

    companion object{
        private var helper: TwitterShareHelper ?= null

        /**
         * Synchronized so that concurrent first calls still create only one helper.
         */
        @JvmStatic
        @Synchronized
        fun getShareInstance(): TwitterShareHelper{
            if(helper == null){
                helper = TwitterShareHelper()
            }
            return helper!!
        }

        const val SHARE_DEEP_LINK = "https://twitter.com/intent/tweet?text=大叔大婶&url=https%3A%2F%2Fexample.com"
    }

    override fun getSocialPlatform(): Constant.SocialPlatform {
        return Constant.SocialPlatform.Twitter
    }

    override fun init(json: JSONObject?) {
        //not need doing
    }

    override fun getSupportShareType(): List<Constant.ShareType> {
        return listOf(Constant.ShareType.TEXT, Constant.ShareType.URL)
    }

    override fun shareText(shareInfo: ShareInfo, callback: ShareCallback?) {
        // An empty or null title stops here with code 1.
        if(TextUtils.isEmpty(shareInfo.tit)){
            callback?.callback(1, "title is empty")
            return
        }
        // The title is form-encoded, so spaces become + and characters such as & become percent
        // escapes. For example, "a&b c" becomes a%26b+c and cannot split the query.
        val encodedTit = URLEncoder.encode(shareInfo.tit)
        val intentUrl = "https://twitter.com/intent/tweet?text=$encodedTit"
        Util.sendDeepLink(intentUrl, callback)
    }

    override fun shareUrl(shareInfo: ShareInfo, callback: ShareCallback?) {
        if(TextUtils.isEmpty(shareInfo.url)){
            callback?.callback(1, "url is empty")
            return
        }
        // The link goes in the url parameter with no text, encoded the same way as the title.
        val encodedUrl = URLEncoder.encode(shareInfo.url)
        val intentUrl = "https://twitter.com/intent/tweet?url=$encodedUrl"
        Util.sendDeepLink(intentUrl, callback)
    }

    override fun shareImages(shareInfo: ShareInfo, callback: ShareCallback?) {
        // Code 3 tells the caller that the share type is unsupported.
        val shareType = 3
        callback?.callback(shareType, "not support share type")
    }

    override fun shareVideo(shareInfo: ShareInfo, callback: ShareCallback?) {
        val shareType = 3
        callback?.callback(shareType, "not support share type")
    }

}
