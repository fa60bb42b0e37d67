/*
 * Shared helpers for the social plugin. They build FileProvider content URIs with read grants for
 * target apps, read per-platform init parameters from a JSON config, pack login results into JSON,
 * open a deep link with a result callback, and check which kinds of content a ShareInfo carries.
 * callAuth connects an IAuth to a LoginCallback by converting the auth result through the
 * single-argument getLoginData overload.
 */
package com.obterex.sdk.plugin.social.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.utils.FunJson;
import com.obterex.sdk.plugin.social.Constant;
import com.obterex.sdk.plugin.social.base.SocialInfo;
import com.obterex.sdk.plugin.social.login.IAuth;
import com.obterex.sdk.plugin.social.login.LoginCallback;
import com.obterex.sdk.plugin.social.provider.SocialFileProvider;
import com.obterex.sdk.plugin.social.share.ShareCallback;
import com.obterex.sdk.plugin.social.share.ShareInfo;

import java.io.File;

import org.json.JSONObject;

public class Util {

    public static Uri getFileUri(Context context, File file, String packageName) {
        // A null context, a null file or a file that does not exist returns null before the
        // provider is called.
        if (context == null || file == null || !file.exists()) {
            return null;
        }
        // The authority comes from SocialFileProvider.getAuthorities, so the URI belongs to this
        // plugin's provider.
        Uri uriForFile = SocialFileProvider.getUriForFile(context, SocialFileProvider.getAuthorities(context), file);
        // Read access is granted only when a package name is given; otherwise the URI is returned
        // with no grant.
        if (packageName != null) {
            context.grantUriPermission(packageName, uriForFile, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        return uriForFile;
    }

    /**
     * A single String argument resolves to the overload above; this one grants read access to each
     * listed package in turn, and a null array skips all grants.
     */
    public static Uri getFileUri(Context context, File file, String... packageNames) {
        if (context == null || file == null || !file.exists()) {
            return null;
        }
        Uri uriForFile = SocialFileProvider.getUriForFile(context, SocialFileProvider.getAuthorities(context), file);
        if (packageNames != null) {
            for (String packageName : packageNames) {
                context.grantUriPermission(packageName, uriForFile, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }
        return uriForFile;
    }

    public static String getInitParameter(JSONObject params, String key, Constant.SocialPlatform platform, String defaultValue) {
        // The bare key wins whenever it is present, even if its value is empty; only when it is
        // missing is the platform-prefixed key tried. For example, key appId on a platform whose
        // lower name is demo falls back to demo_appId. An empty result from either lookup returns
        // defaultValue.
        String res = FunJson.optString(params, key, null);
        if (res == null) {
            res = FunJson.optString(params, platform.getLowerName() + "_" + key);
        }
        if (TextUtils.isEmpty(res)) {
            return defaultValue;
        }
        return res;
    }

    /**
     * Same lookup as above, except that the caller supplies the prefix exactly as it will be used,
     * with no lowercasing.
     */
    public static String getInitParameter(JSONObject params, String key, String platform, String defaultValue) {
        String res = FunJson.optString(params, key, null);
        if (res == null) {
            res = FunJson.optString(params, platform + "_" + key);
        }
        if (TextUtils.isEmpty(res)) {
            return defaultValue;
        }
        return res;
    }

    /**
     * 获取授权登录信息
     *
     * @param openId      第三方平台openId
     * @param accessToken 第三方平台token
     * @param nickname    第三方平台昵称
     * @return JSONObject
     */
    public static JSONObject getLoginData(String openId, String accessToken, String nickname) {
        return getLoginData(openId, accessToken, nickname, null);
    }

    /**
     * 获取授权登录信息
     *
     * @param openId      第三方平台openId
     * @param accessToken 第三方平台token
     * @param nickname    第三方平台昵称
     * @param email       第三方平台邮箱
     * @return JSONObject
     */
    public static JSONObject getLoginData(String openId, String accessToken, String nickname, String email) {
        // Without a token there is no login result, so the method returns null. A missing openId
        // is replaced with the literal "empty" so that the field is never blank.
        if (TextUtils.isEmpty(accessToken)) {
            return null;
        }
        if (TextUtils.isEmpty(openId)) {
            openId = "empty";
        }
        JSONObject data = new JSONObject();
        FunJson.put(data, "openId", openId);
        FunJson.put(data, "accessToken", accessToken);
        FunJson.put(data, "nickname", nickname);
        FunJson.put(data, "email", email);
        return data;
    }

    public static JSONObject getLoginData(SocialInfo<JSONObject> socialInfo) {
        JSONObject data = new JSONObject();
        // A null socialInfo yields an empty object, not null, unlike the token-based overload.
        if (socialInfo == null) {
            return data;
        }
        FunJson.put(data, "openId", socialInfo.getSocialId());
        FunJson.put(data, "accessToken", socialInfo.getSocialToken());
        FunJson.put(data, "nickname", socialInfo.getSocialName());
        FunJson.put(data, "email", socialInfo.getSocialEmail());
        FunJson.put(data, "platform", socialInfo.getSocialPlatform());
        FunJson.put(data, "avatar", socialInfo.getSocialAvatar());
        FunJson.put(data, "extend", socialInfo.getSocialData());
        return data;
    }

    public static void callAuth(IAuth auth, LoginCallback loginCallback) {
        // The auth call runs even when loginCallback is null; in that case the result is simply
        // dropped.
        auth.auth((callback, message, data) -> {
            if (loginCallback != null) {
                loginCallback.callback(callback, message, getLoginData(data));
            }
        });
    }

    /**
     * 通过deep link跳转外部APP
     *
     * @param deepLink 跳转地址
     * @param callback 回调
     */
    public static void sendDeepLink(String deepLink, ShareCallback callback) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is added because the target app is launched outside the current task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(deepLink));
        try {
            // Code 101 is reported as soon as startActivity returns, which means an app accepted
            // the intent, not that anything was shared. Any exception, such as having no matching
            // activity, reports code 1.
            FunSdk.getActivity().startActivity(intent);
            if (callback != null) {
                callback.callback(101, "send to deep link success");
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.callback(1, "no app to handle this intent");
            }
        }
    }

    public static boolean checkShareText(ShareInfo shareInfo) {
        // Text counts as present if either the title or the content is non-empty.
        return !TextUtils.isEmpty(shareInfo.getTit()) || !TextUtils.isEmpty(shareInfo.getContent());
    }

    public static boolean checkShareUrl(ShareInfo shareInfo) {
        return !TextUtils.isEmpty(shareInfo.getUrl());
    }

    public static boolean checkShareImages(ShareInfo shareInfo) {
        // Both a null list and an empty list count as having no images; the video check below
        // works the same way.
        return shareInfo.getImages() != null && !shareInfo.getImages().isEmpty();
    }

    public static boolean checkShareVideos(ShareInfo shareInfo) {
        return shareInfo.getVideos() != null && !shareInfo.getVideos().isEmpty();
    }
}
