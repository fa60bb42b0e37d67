/*
 * Contract for a share backend that extends IBase. Text, web page, images and video each take a
 * ShareInfo and report the outcome through a ShareCallback.
 */
package com.obterex.sdk.plugin.social.share;

import com.obterex.sdk.plugin.social.Constant;
import com.obterex.sdk.plugin.social.login.IBase;

import java.util.List;

public interface IShare extends IBase {

    /**
     * 分享文本
     *
     * @param info 分享信息
     */
    void shareText(ShareInfo info, ShareCallback shareCallback);

    /**
     * 分享网页
     */
    void shareUrl(ShareInfo info, ShareCallback shareCallback);

    /**
     * 分享图片
     */
    void shareImages(ShareInfo info, ShareCallback shareCallback);

    /**
     * 分享视频
     */
    void shareVideo(ShareInfo info, ShareCallback shareCallback);


    /**
     * Lists the share types this backend handles; EmptyShare returns an empty list.
     */
    List<Constant.ShareType> getSupportShareType();

}
