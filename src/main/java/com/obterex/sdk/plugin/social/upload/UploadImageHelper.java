/*
 * Turns a local image into a shareable page URL. getShareUrl first checks that init stored a
 * config and that the first image path names an existing file, then shows a loading view. It
 * returns a URL cached in FunSPref under that path when one exists. Otherwise it uploads the image
 * through ApiManager.uploadFile and asks ApiManager.getShareInfo for a share_url built from the
 * uploaded image URL. A URL that comes back is cached, so later calls for the same path skip both
 * network steps. The singleton's config is what ApiManager reads.
 */
package com.obterex.sdk.plugin.social.upload;

import android.text.TextUtils;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.exceptions.FunException;
import com.milavia.sdk.base.interfaces.IFPCallback;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunSPref;
import com.obterex.sdk.plugin.social.share.ShareCallback;
import com.obterex.sdk.plugin.social.share.ShareInfo;
import com.obterex.sdk.plugin.social.upload.util.FPLoadingView;
import com.obterex.sdk.upload.FunUploadListener;
import com.obterex.sdk.upload.bean.FPUploadFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UploadImageHelper {
    private static UploadImageHelper helper;
    private UploadConfig config;

    /**
     * Synchronized lazy singleton; ApiManager reaches the same instance to read the config.
     */
    public static synchronized UploadImageHelper getInstance() {
        if (helper == null) {
            helper = new UploadImageHelper();
        }
        return helper;
    }

    /**
     * A null config is ignored and any earlier one is kept. A non-null config is stored by
     * reference, and its version is overwritten with 1.0.0.
     */
    public void init(UploadConfig config) {
        if (config != null) {
            this.config = config;
            config.setVersion("1.0.0");
        }
    }

    /**
     * Changes the stored config object itself, so the next request built from getConfig sends the
     * new token; before init it does nothing.
     */
    public void updateSessionKey(String sessionKey) {
        if (config != null) {
            config.setAuthToken(sessionKey);
        }
    }

    public UploadConfig getConfig() {
        return config;
    }

    public static final String TAG = "UploadImage";
    
    public void getShareUrl(ShareInfo info, IFPCallback<String, Integer> callback) {
        if (config == null) {
            callback.onFail(1, new FunException("FPShareSDK configBean is null"));
            FunLog.d("FPShareSDK configBean is null");
            return;
        }
        // Only the first entry of the image list is used, and any further images are ignored.
        if (info.getImages() == null || info.getImages().isEmpty()) {
            FunLog.d("FPShareSDK image is null");
            callback.onFail(1, new FunException("FPShareSDK image is null"));
            return;
        } else {
            String imagePath = info.getImages().get(0);
            if (TextUtils.isEmpty(imagePath) || !new File(imagePath).exists()) {
                FunLog.d("FPShareSDK image not exits " + imagePath);
                callback.onFail(1, new FunException("FPShareSDK image not exits"));
                return;
            } else {
                // The loading view closes on its own after 15000 ms (15 s). The cache-hit branch
                // below dismisses it at once.
                FPLoadingView.showViewAutoClose(15000L);
                // the share page URL is cached per local image path
                if (FunSPref.contains(FunSdk.getActivity(), imagePath)) {
                    FPLoadingView.dismissView();
                    callback.onSuccess(FunSPref.getStr(FunSdk.getActivity(), imagePath));
                } else {
                    // Two chained async steps. The upload yields a remote image URL with code 0,
                    // which then goes to getHtmlPageUrl. A nonzero code from either step reaches
                    // callback.onFail as code 1 with the step's message.
                    uploadToImageForShare(imagePath, (code, result) -> {
                        if (code == 0) {
                            getHtmlPageUrl(info, result, (htmlCode, shareUrl) -> {
                                if (htmlCode == 0) {
                                    callback.onSuccess(shareUrl);
                                    // The cache entry is written after onSuccess and keyed only by
                                    // the local path, so the next call with that path returns this
                                    // URL.
                                    FunSPref.putStr(FunSdk.getActivity(), imagePath, shareUrl);
                                } else {
                                    callback.onFail(1, new FunException(shareUrl));
                                }
                            });
                        } else {
                            callback.onFail(1, new FunException(result));
                        }
                    });
                }
            }
        }
    }

    /**
     * Maps the listener to ShareCallback codes: 0 with share_url, -1 when data or share_url is
     * missing, and 1 with the server message on failure. The loading view is dismissed in every
     * one of these cases.
     */
    private void getHtmlPageUrl(ShareInfo shareInfo, String imageUrl, ShareCallback shareCallback) {
        ApiManager.getShareInfo(shareInfo, imageUrl, new ApiManager.OnGetShareListener() {
            @Override
            public void onGetShareFinish(JSONObject data) {
                FPLoadingView.dismissView();
                if (data == null || TextUtils.isEmpty(data.optString("share_url"))) {
                    shareCallback.callback(-1, "page info is null");
                } else {
                    String htmlPage = data.optString("share_url");
                    shareCallback.callback(0, htmlPage);
                }
            }

            @Override
            public void onGetShareFail(int code, String msg) {
                FPLoadingView.dismissView();
                FunLog.i(UploadImageHelper.TAG + "[getHtmlPageUrl]  onGetShareFail==> ", "code：" + code + "，msg：" + msg);
                shareCallback.callback(1, msg);
            }
        });
    }

    /**
     * Wraps the single path in a list for ApiManager.uploadFile and reports the first uploaded
     * file's URL with code 0.
     */
    private void uploadToImageForShare(String imagePath, ShareCallback shareCallback) {
        List<String> imagePathList = new ArrayList<>();
        imagePathList.add(imagePath);
        ApiManager.uploadFile(imagePathList, new FunUploadListener() {
            @Override
            public void process(double v) {

            }

            @Override
            public void onComplete(List<FPUploadFile> imgUrls) {
                if (imgUrls != null && !imgUrls.isEmpty()) {
                    FPUploadFile fpUploadFile = imgUrls.get(0);
                    String url = fpUploadFile.getUrl();
                    // The loading view stays up here; getHtmlPageUrl dismisses it once the share
                    // page request finishes.
                    shareCallback.callback(0, url);
                } else {
                    // An empty result list closes the loading view and reports a failure.
                    FPLoadingView.dismissView();
                    shareCallback.callback(1, "upload result is empty");
                }
            }

            @Override
            public void onFail(String msg) {
                // Upload failure closes the loading view and passes the SDK message on with code
                // 1.
                FPLoadingView.dismissView();
                FunLog.i(UploadImageHelper.TAG + "[uploadFile]  onFail==> ", msg);
                shareCallback.callback(1, msg);
            }
        });
    }
}
