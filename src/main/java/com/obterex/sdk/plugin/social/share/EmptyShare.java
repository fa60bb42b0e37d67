/*
 * A do-nothing ICardShare kept as a lazily created singleton. It reports the Unknown platform,
 * supports no share types and ignores its config. Every share method calls the callback, when one
 * is given, with status 1 and an empty string.
 */
package com.obterex.sdk.plugin.social.share;

import com.obterex.sdk.plugin.social.Constant;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class EmptyShare implements ICardShare {

    private static EmptyShare share;

    /**
     * The instance is created on the first call and reused afterwards.
     */
    public static ICardShare getInstance() {
        if (share == null) {
            share = new EmptyShare();
        }
        return share;
    }

    @Override
    public void init(JSONObject config) {
    }

    @Override
    public Constant.SocialPlatform getSocialPlatform() {
        return Constant.SocialPlatform.Unknown;
    }

    @Override
    public void shareText(ShareInfo shareInfo, ShareCallback shareCallback) {
        if (shareCallback != null){
            // A null callback is skipped, so the caller hears nothing; otherwise status 1 with
            // empty data is the reply for every share kind.
            shareCallback.callback(1,"");
        }
    }

    @Override
    public void shareUrl(ShareInfo shareInfo, ShareCallback shareCallback) {
        if (shareCallback != null){
            shareCallback.callback(1,"");
        }
    }

    @Override
    public void shareImages(ShareInfo shareInfo, ShareCallback shareCallback) {
        if (shareCallback != null){
            shareCallback.callback(1,"");
        }
    }

    @Override
    public void shareVideo(ShareInfo shareInfo, ShareCallback shareCallback) {
        if (shareCallback != null){
            shareCallback.callback(1,"");
        }
    }

    @Override
    public List<Constant.ShareType> getSupportShareType() {
        // An empty list tells callers that no share type is available from this backend.
        return Collections.emptyList();
    }

    @Override
    public void shareCard(ShareInfo shareInfo, ShareCallback shareCallback) {
        if (shareCallback != null){
            shareCallback.callback(1,"");
        }
    }
}
