/*
 * Shares to QZone through the same Tencent SDK instance the QQ helper creates. It inherits QQ's
 * activity-result routing, share checks and listener handling. init makes sure the QQ singleton is
 * initialized and copies its api reference; until that happens, every share fails with code 1.
 * Each share builds a base bundle of app name, title and summary, then adds type-specific keys.
 * URL shares go through shareToQzone, while text, image and video shares go through
 * publishToQzone.
 */
package com.obterex.sdk.plugin.social.platform;

import android.os.Bundle;
import android.text.TextUtils;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;
import com.obterex.sdk.plugin.social.Constant;
import com.obterex.sdk.plugin.social.share.ShareCallback;
import com.obterex.sdk.plugin.social.share.ShareInfo;
import com.obterex.sdk.plugin.social.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * QZone相关
 */
public class QZoneSocialHelper extends QQSocialHelper {

    private static QZoneSocialHelper helper = null;

    /**
     * Constructing this adds it to QQ_HELPERS through the inherited constructor, which lets the
     * static router reach it for request code 10104.
     */
    public static synchronized QZoneSocialHelper getInstance() {
        if (helper == null) {
            helper = new QZoneSocialHelper();
        }
        return helper;
    }

    /**
     * Does not call super. The QQ helper is initialized only when its api is still null, and this
     * helper's api then becomes whatever the QQ helper holds, null included.
     */
    @Override
    public void init(JSONObject config) {
        //由于复用QQ登录,先初始化QQSocialHelper
        if (QQSocialHelper.getInstance().api == null) {
            QQSocialHelper.getInstance().init(config);
        }
        api = QQSocialHelper.getInstance().api;
        FunLog.i("QZoneSocialHelper::init");
    }

    @Override
    public Constant.SocialPlatform getSocialPlatform() {
        return Constant.SocialPlatform.QZone;
    }

    @Override
    public List<Constant.ShareType> getSupportShareType() {
        return Arrays.asList(Constant.ShareType.TEXT, Constant.ShareType.URL, Constant.ShareType.IMAGE, Constant.ShareType.VIDEO);
    }

    /**
     * URL shares use req_type 1 with targetUrl and go through shareToQzone rather than publish.
     */
    @Override
    public void shareUrl(ShareInfo shareInfo, ShareCallback shareCallback) {
        if (!Util.checkShareUrl(shareInfo)) {
            if (shareCallback != null) {
                shareCallback.callback(1, "url is empty");
            }
            return;
        }
        final Bundle bundle = getBaseBundle(shareInfo);
        bundle.putInt("req_type", 1);
        addString(bundle, "targetUrl", shareInfo.getUrl());
        share(bundle, false, shareCallback);
    }

    /**
     * Text shares use req_type 3 and fail with code 1 when Util.checkShareText rejects the title
     * and content.
     */
    @Override
    public void shareText(ShareInfo shareInfo, ShareCallback shareCallback) {
        if (!Util.checkShareText(shareInfo)) {
            if (shareCallback != null) {
                shareCallback.callback(1, "title or content is empty");
            }
            return;
        }
        final Bundle bundle = getBaseBundle(shareInfo);
        bundle.putInt("req_type", 3);
        share(bundle, true, shareCallback);
    }

    /**
     * Prefers the images list, copied into an ArrayList because putStringArrayList requires one.
     * It falls back to getFilePaths as a one-item list, and fails with code 1 when neither is
     * present. Example: with no images and filePaths b.png, it sends imageUrl [b.png].
     */
    @Override
    public void shareImages(ShareInfo shareInfo, ShareCallback shareCallback) {
        final Bundle bundle = getBaseBundle(shareInfo);
        bundle.putInt("req_type", 3);
        if (Util.checkShareImages(shareInfo)) {
            bundle.putStringArrayList("imageUrl", new ArrayList<>(shareInfo.getImages()));
        } else if (!TextUtils.isEmpty(shareInfo.getFilePaths())) {
            final ArrayList<String> images = new ArrayList<>();
            images.add(shareInfo.getFilePaths());
            bundle.putStringArrayList("imageUrl", images);
        } else {
            if (shareCallback != null) {
                shareCallback.callback(1, "images or filePath is empty");
            }
            return;
        }
        share(bundle, true, shareCallback);
    }

    /**
     * Only the first video path is sent, with req_type 4.
     */
    @Override
    public void shareVideo(ShareInfo shareInfo, ShareCallback shareCallback) {
        if (!Util.checkShareVideos(shareInfo)) {
            if (shareCallback != null) {
                shareCallback.callback(1, "videos is empty");
            }
            return;
        }
        final Bundle bundle = getBaseBundle(shareInfo);
        bundle.putInt("req_type", 4);
        addString(bundle, "videoPath", shareInfo.getVideos().get(0));
        share(bundle, true, shareCallback);
    }

    private Bundle getBaseBundle(ShareInfo shareInfo) {
        final Bundle bundle = new Bundle();
        addString(bundle, "appName", getAppName());
        addString(bundle, "title", shareInfo.getTit());
        addString(bundle, "summary", shareInfo.getContent());
        return bundle;
    }

    /**
     * A private copy, because the parent's addString is private and not visible here.
     */
    private void addString(Bundle bundle, String key, String value) {
        if (bundle != null && !TextUtils.isEmpty(value)) {
            bundle.putString(key, value);
        }
    }

    /**
     * isPublish chooses publishToQzone over shareToQzone. The environment check, the stored
     * callback and the shared listener all come from QQSocialHelper.
     */
    private void share(final Bundle bundle, boolean isPublish, ShareCallback shareCallback) {
        if (checkShareEnvironment(shareCallback)) {
            setShareCallback(shareCallback);
            if (isPublish) {
                api.publishToQzone(FunSdk.getActivity(), bundle, registerIUiListener());
            } else {
                api.shareToQzone(FunSdk.getActivity(), bundle, registerIUiListener());
            }
        }
    }

    /**
     * Claims request code 10104, so the static router sends these results here rather than to the
     * QQ helper.
     */
    @Override
    protected boolean canHandle(int requestCode) {
        return requestCode == 10104;
    }
}
