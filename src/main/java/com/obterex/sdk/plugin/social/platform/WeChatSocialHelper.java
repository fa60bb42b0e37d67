/*
 * Connects the app to the WeChat open SDK for login, sharing and payment through one IWXAPI that
 * init creates and every later call depends on. Login runs in stages: auth sends a SendAuth
 * request, WeChat's answer arrives through the static onResp, onRespCall exchanges the returned
 * code for a token in loginVerify, and getUseInfo fetches the profile before the stored
 * AuthCallback fires. Shares build a WXMediaMessage, keep the ShareCallback and wait for
 * onRespCall to consume it. Every constructed helper is kept in a static list, so the static onReq
 * and onResp fan one WeChat event out to all of them.
 */
package com.obterex.sdk.plugin.social.platform;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;


import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.exceptions.FunException;
import com.milavia.sdk.base.exceptions.FunHttpException;
import com.milavia.sdk.base.http.FunRequest;
import com.milavia.sdk.base.http.FunResponse;
import com.milavia.sdk.base.http.helper.FunHttpHelper;
import com.milavia.sdk.base.http.interfaces.FunCallback;
import com.milavia.sdk.base.interfaces.IFPCallback;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunJson;
import com.obterex.sdk.plugin.social.Constant;
import com.obterex.sdk.plugin.social.base.SocialInfo;
import com.obterex.sdk.plugin.social.login.AuthCallback;
import com.obterex.sdk.plugin.social.login.LoginCallback;
import com.obterex.sdk.plugin.social.login.LoginImp;
import com.obterex.sdk.plugin.social.pay.IPay;
import com.obterex.sdk.plugin.social.pay.PayCallback;
import com.obterex.sdk.plugin.social.share.IShare;
import com.obterex.sdk.plugin.social.share.ShareCallback;
import com.obterex.sdk.plugin.social.share.ShareInfo;
import com.obterex.sdk.plugin.social.util.BitmapUtil;
import com.obterex.sdk.plugin.social.util.Util;
import com.obterex.sdk.social.social_wechat.SdkInfo;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class WeChatSocialHelper extends LoginImp implements IShare, IPay {
    /**
     * Filled by the constructor and never emptied; onReq and onResp loop over it, so the singleton
     * and any subclass instance all see every WeChat event and each acts only on callbacks it
     * holds itself.
     */
    private static final List<WeChatSocialHelper> WE_CHAT_HELPERS = new ArrayList<>();
    /**
     * Target conversation for shares: session chat by default, overwritten by subclasses, and
     * checked in share for the timeline API-level gate.
     */
    protected int scene = SendMessageToWX.Req.WXSceneSession;

    private static final String WX_API_DOMAIN = "https://api.weixin.qq.com/sns/";

    /**
     * Null until init succeeds with a non-empty app id; auth, share, pay and isInstallWX all test
     * it first and report failure instead of sending.
     */
    public IWXAPI api;
    private AuthCallback mLoginCallback;
    protected ShareCallback mShareCallback;
    private PayCallback mPayCallback;

    protected WeChatSocialHelper() {
        WE_CHAT_HELPERS.add(this);
    }

    private static WeChatSocialHelper helper;

    /**
     * Lazily creates the session-scene helper once; SdkInfo.print runs only on that first
     * creation.
     */
    public static synchronized WeChatSocialHelper getInstance() {
        if (helper == null) {
            SdkInfo.print();
            helper = new WeChatSocialHelper();
        }
        return helper;
    }


    @Override
    public Constant.SocialPlatform getSocialPlatform() {
        return Constant.SocialPlatform.WeChatSession;
    }

    /**
     * Set from config by init and then kept: a later init with a different config does not replace
     * a non-empty value.
     */
    private String mAppId;
    private String mSecret;

    @Override
    public void init(JSONObject config, IFPCallback<JSONObject, Integer> callback) {
        FunLog.i("WeChatSocialHelper::init > config: {1}", config);
        // Only fills values that are still empty, so an app id or secret from an earlier init wins
        // over later configs.
        if (TextUtils.isEmpty(mAppId)) {
            mAppId = FunJson.optString(config, "wechat_app_id");
        }
        if (TextUtils.isEmpty(mSecret)) {
            mSecret = FunJson.optString(config, "wechat_app_secret");
        }
        FunLog.d("WeChatSocialHelper::init > appId:{1}, secret set:{2}", mAppId, !TextUtils.isEmpty(mSecret));
        // A missing secret does not fail init; auth rejects it later, so share and pay still work
        // without it.
        if (TextUtils.isEmpty(mAppId)) {
            FunLog.w("WeChatSocialHelper::init > WeChat: init failed, appId is empty");
            if (callback != null) {
                callback.onFail(1, new FunException("WeChat: init failed, appId is empty"));
            }
            return;
        }
        // Makes repeated init calls idempotent: the API object and the refresh receiver are
        // created once, and the callback still gets onSuccess each time.
        if (api == null) {
            FunLog.i("WeChatSocialHelper::init > create wx api...");
            api = WXAPIFactory.createWXAPI(FunSdk.getAppContext(), mAppId, true);
            api.registerApp(mAppId);
            registerBroadcastToWX();
        }
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    /**
     * Listens for WeChat's refresh broadcast and registers the app id again on each one.
     * Registration errors are only logged, so init still reports success.
     */
    private void registerBroadcastToWX() {
        try {
            // ContextCompat.registerReceiver(.., flags) needs androidx.core 1.9, which the build's
            // aapt v1 can't package; this is what it does: the exported flag (2) from Android 13.
            BroadcastReceiver receiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    // 将该app注册到微信
                    api.registerApp(mAppId);
                }
            };
            IntentFilter filter = new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                FunSdk.getAppContext().registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                FunSdk.getAppContext().registerReceiver(receiver, filter);
            }
        } catch (Exception e) {
            FunLog.e("WeChatSocialHelper::registerBroadcastToWX > except", e);
        }
    }


    @Override
    public void auth(AuthCallback cb) {
        FunLog.d("WeChatSocialHelper::auth");
        if (api == null) {
            FunLog.w("WeChatSocialHelper::auth > fail, wx api not init");
            cb.callback(1, "wx api not init", null);
            return;
        }
        if (TextUtils.isEmpty(mSecret)) {
            FunLog.w("WeChatSocialHelper::auth > fail, wx secret cannot be empty");
            cb.callback(1, "wx secret must cannot be empty", null);
            return;
        }
        this.mLoginCallback = cb;

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // WeChat echoes this state in SendAuth.Resp, where onRespCall only logs it and never
        // compares it.
        req.state = "fpx_wechat_login";
        api.sendReq(req);
    }


    @Override
    public List<Constant.ShareType> getSupportShareType() {
        return Arrays.asList(Constant.ShareType.TEXT, Constant.ShareType.URL, Constant.ShareType.IMAGE, Constant.ShareType.VIDEO);
    }


    @Override
    public void shareText(ShareInfo shareInfo, ShareCallback cb) {
        // Each share method runs its Util check, answers code 1 with a reason when it fails, then
        // wraps the content in the matching WeChat media object and hands it to share.
        if (!Util.checkShareText(shareInfo)) {
            if (null != cb) {
                cb.callback(1, "title or content is empty");
            }
            return;
        }
        WXTextObject wxTextObject = new WXTextObject();
        wxTextObject.text = shareInfo.getContent();
        WXMediaMessage msg = buildWXMediaMessage(wxTextObject, shareInfo);
        share(msg, cb);
    }

    @Override
    public void shareUrl(ShareInfo shareInfo, ShareCallback cb) {
        if (!Util.checkShareUrl(shareInfo)) {
            if (null != cb) {
                cb.callback(1, "url is empty");
            }
            return;
        }

        WXWebpageObject wxWebpageObject = new WXWebpageObject();
        wxWebpageObject.webpageUrl = shareInfo.getUrl();
        WXMediaMessage msg = buildWXMediaMessage(wxWebpageObject, shareInfo);
        share(msg, cb);
    }

    @Override
    public void shareImages(ShareInfo shareInfo, ShareCallback cb) {
        if (!Util.checkShareImages(shareInfo)) {
            if (null != cb) {
                cb.callback(1, "images is empty");
            }
            return;
        }

        WXImageObject wxImageObject = new WXImageObject();
        // Only the first image path is shared; the file goes through Util.getFileUri with the
        // WeChat package name, and the URI's string form becomes the image path.
        wxImageObject.imagePath = Util.getFileUri(FunSdk.getActivity(), new File(shareInfo.getImages().get(0)), "com.tencent.mm").toString();
        WXMediaMessage msg = buildWXMediaMessage(wxImageObject, shareInfo);
        share(msg, cb);
    }

    @Override
    public void shareVideo(ShareInfo shareInfo, ShareCallback cb) {
        // Video reuses the URL check and getUrl, so the video link is expected in the url field.
        if (!Util.checkShareUrl(shareInfo)) {
            if (null != cb) {
                cb.callback(1, "video url is empty");
            }
            return;
        }

        WXVideoObject wxVideoObject = new WXVideoObject();
        wxVideoObject.videoUrl = shareInfo.getUrl();
        WXMediaMessage msg = buildWXMediaMessage(wxVideoObject, shareInfo);

        share(msg, cb);
    }

    /**
     * Title and description are set for every share type; a thumbnail is attached only to web page
     * and video objects, and only when getFilePaths is non-empty, where it is read as one path.
     */
    private WXMediaMessage buildWXMediaMessage(WXMediaMessage.IMediaObject imageObject, ShareInfo shareInfo) {
        WXMediaMessage msg = new WXMediaMessage(imageObject);

        msg.title = shareInfo.getTit();
        msg.description = shareInfo.getContent();
        if (imageObject instanceof WXWebpageObject || imageObject instanceof WXVideoObject) {
            if (!TextUtils.isEmpty(shareInfo.getFilePaths())) {
                Bitmap thumb = BitmapUtil.getBitMap(shareInfo.getFilePaths());
                msg.thumbData = BitmapUtil.bitmapToByte(thumb);
            }
        }
        return msg;
    }

    /**
     * Checks run in order, with no callback stored on failure: API initialised (code 1), WeChat
     * installed (code 3), then, for the timeline scene only, a minimum supported API level (code
     * 3).
     */
    private void share(WXMediaMessage wxMediaMessage, ShareCallback cb) {
        if (null == api) {
            if (null != cb) {
                cb.callback(1, "WeChatSocialHelper init fail");
            }
            return;
        }

        if (!api.isWXAppInstalled()) {
            if (null != cb) {
                cb.callback(3, "WeChat not installed");
            }
            return;
        }

        // timeline sharing needs a minimum WeChat API level
        if (scene == SendMessageToWX.Req.WXSceneTimeline && api.getWXAppSupportAPI() < 553779201) {
            if (null != cb) {
                cb.callback(3, "WeChat app version is not the lasted");
            }
            return;
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A fresh random transaction id for each request; onRespCall does not match on it.
        req.transaction = UUID.randomUUID().toString();
        req.message = wxMediaMessage;
        req.scene = scene;

        FunLog.d("WeChatSocialHelper::share > {0}", req.toString());

        // The callback is stored before sending so onRespCall can find it; if the send reports
        // false, cb is answered with code 1 at once and cleared, so a late response cannot call it
        // a second time.
        setShareCallback(cb);
        api.sendReq(req, b -> {
            if (cb != null && !b) {
                cb.callback(1, "");
                clearShareCallback();
            }
        });
    }

    private void onReqCall(BaseReq baseReq) {
        FunLog.i("WeChatSocialHelper::onReqCall > [{1}]", baseReq.getClass().getName());
    }

    /**
     * SendAuth responses go to login handling; every other response type is treated as a share
     * result. For auth, errCode 0 starts the token exchange, user cancel maps to 2 and anything
     * else to 1, and the login callback stays stored. For a share, the callback is taken and
     * cleared before the call, so each share gets one answer: 0 success, -2 cancel (2), anything
     * else 1 with code and message.
     */
    public void onRespCall(BaseResp baseResp) {
        if (baseResp instanceof SendAuth.Resp) {
            SendAuth.Resp resp = (SendAuth.Resp) baseResp;
            FunLog.i("WeChatSocialHelper::onRespCall > Auth.Resp(state={1},code={2},errCode={3},errStr={4})", resp.state, resp.code, resp.errCode, resp.errStr);
            if (mLoginCallback != null) {
                if (resp.errCode == 0) {
                    loginVerify(resp.code);
                    return;
                }
                if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                    mLoginCallback.callback(2, resp.errStr, null);
                    return;
                }
                mLoginCallback.callback(1, resp.errStr, null);
                return;
            }
        } else {
            if (mShareCallback != null) {
                FunLog.d("WeChatSocialHelper::onRespCall > share: respCode={0}, respMsg={1}", baseResp.errCode, baseResp.errStr);
                ShareCallback finalCallback = mShareCallback;
                clearShareCallback();
                int errCode = baseResp.errCode;
                if (errCode == 0) {
                    finalCallback.callback(0, "share success");
                    return;
                }
                if (errCode == -2) {
                    finalCallback.callback(2, "share cancel");
                    return;
                }
                finalCallback.callback(1, "share fail, " + errCode + ":" + baseResp.errStr);
            }
        }
    }

    protected void setShareCallback(ShareCallback cb) {
        this.mShareCallback = cb;
    }

    protected void clearShareCallback() {
        this.mShareCallback = null;
    }

    /**
     * Exchanges the auth code at WeChat's OAuth endpoint for access_token, openid and unionid,
     * with the result delivered on the UI thread. A response without unionid fails with the whole
     * JSON body as the message; with one, the chain continues in getUseInfo.
     */
    private void loginVerify(String code) {
        String url = WX_API_DOMAIN + "oauth2/access_token?" +
                "appid=" + mAppId +
                "&secret=" + mSecret +
                "&code=" + code +
                "&grant_type=authorization_code";

        FunHttpHelper.send(new FunRequest.Builder().get().url(url).toUIThread().build(), new FunCallback() {
            @Override
            public void onResponse(FunResponse response) {
                JSONObject jsonObject = response.bodyJson();
                FunLog.i("WeChatSocialHelper::loginVerify > onResponse.bodyJson: {1}", jsonObject);
                String unionId = jsonObject.optString("unionid");
                String openId = jsonObject.optString("openid");
                String accessToken = jsonObject.optString("access_token");
                if (!TextUtils.isEmpty(unionId)) {
                    getUseInfo(accessToken, openId, unionId);
                } else {
                    FunLog.i("WeChatSocialHelper::loginVerify > fail: unionId is empty");
                    mLoginCallback.callback(1, jsonObject.toString(), null);
                }
            }

            @Override
            public void onFailure(FunHttpException e) {
                FunLog.e("WeChatSocialHelper::loginVerify > onFailure, {1}", e.httpInfo(), e);
                mLoginCallback.callback(1, e.httpInfo(), null);
            }
        });
    }


    /**
     * Fetches the profile with the token and openid from loginVerify; a non-empty nickname counts
     * as success. The SocialInfo then carries openid as id, the access token, the nickname,
     * headimgurl as avatar, and the unionid wrapped in a JSON object as social data. An empty
     * nickname or an exception from put reports code 1.
     */
    private void getUseInfo(String accessToken, String openId, final String unionId) {
        String url = WX_API_DOMAIN + "userinfo?" +
                "access_token=" + accessToken +
                "&openid=" + openId;
        FunHttpHelper.send(new FunRequest.Builder().get().url(url).toUIThread().build(), new FunCallback() {
            @Override
            public void onResponse(FunResponse response) {
                JSONObject jsonObject = response.bodyJson();
                FunLog.i("WeChatSocialHelper::getUseInfo > onResponse.bodyJson: {1}", jsonObject);

                try {
                    String nickname = jsonObject.optString("nickname", "");
                    if (!TextUtils.isEmpty(nickname)) {
                        JSONObject snsInfo = new JSONObject();
                        snsInfo.put("unionid", unionId);

                        SocialInfo<JSONObject> info = new SocialInfo<>();
                        info.setSocialId(openId);
                        info.setSocialToken(accessToken);
                        info.setSocialName(nickname);
                        info.setSocialAvatar(FunJson.optString(jsonObject, "headimgurl"));
                        info.setSocialData(snsInfo);
                        mLoginCallback.callback(0, "success", info);
                    } else {
                        FunLog.d("WeChatSocialHelper::getUseInfo > onResponse, nickname is empty");
                        mLoginCallback.callback(1, "error:" + jsonObject, null);
                    }
                } catch (Exception e) {
                    FunLog.w("WeChatSocialHelper::getUseInfo > except", e);
                    mLoginCallback.callback(1, e.getMessage(), null);
                }

            }

            @Override
            public void onFailure(FunHttpException e) {
                FunLog.e("WeChatSocialHelper::getUseInfo > onFailure: {1}", e.httpInfo(), e);
                mLoginCallback.callback(1, e.httpInfo(), null);
            }
        });
    }

    @Override
    public void pay(JSONObject payInfo, PayCallback cb) {
        FunLog.e("WeChatSocialHelper::pay > {1}", payInfo);
        if (api == null) {
            FunLog.w("WeChatSocialHelper::pay > fail, wx api not init");
            if (cb != null) {
                cb.callback(BaseResp.ErrCode.ERR_COMM, "wx api not init", new JSONObject());
            }
            return;
        }
        // When WeChat is missing, only a toast is shown; cb is neither stored nor called.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(FunSdk.getAppContext(), "请安装微信！", Toast.LENGTH_LONG).show();
            return;
        }
        this.mPayCallback = cb;
        // Seven order fields are copied from payInfo into the PayReq under the keys appid,
        // partnerid, prepayid, package, noncestr, timestamp and sign.
        PayReq request = new PayReq();
        request.appId = FunJson.optString(payInfo, "appid");
        request.partnerId = FunJson.optString(payInfo, "partnerid");
        request.prepayId = FunJson.optString(payInfo, "prepayid");
        request.packageValue = FunJson.optString(payInfo, "package");
        request.nonceStr = FunJson.optString(payInfo, "noncestr");
        request.timeStamp = FunJson.optString(payInfo, "timestamp");
        request.sign = FunJson.optString(payInfo, "sign");
        boolean result = api.sendReq(request);
        FunLog.i("WeChatSocialHelper::pay > success:{1}", result);
        // A false result from sendReq clears the stored callback and reports ERR_COMM right away,
        // so onPayResp cannot answer it later.
        if (!result) {
            this.mPayCallback = null;
            if (cb != null) {
                cb.callback(BaseResp.ErrCode.ERR_COMM, "wx sendReq fail", new JSONObject());
            }
        }
    }

    /**
     * Passes WeChat's errCode and errStr straight through with an empty JSON object; the callback
     * is not cleared, so a later pay response reaches the same callback unless pay replaces it.
     */
    public void onPayResp(BaseResp baseResp) {
        if (mPayCallback != null) {
            mPayCallback.callback(baseResp.errCode, baseResp.errStr, new JSONObject());
            return;
        }
        FunLog.i("WeChatSocialHelper::onPayResp > errCode:{1}, errStr:{2}", baseResp.errCode, baseResp.errStr);
    }

    public boolean isInstallWX() {
        if (api == null) {
            FunLog.w("WeChatSocialHelper::isInstallWX > api is null");
            return false;
        } else {
            boolean result = api.isWXAppInstalled();
            FunLog.i("WeChatSocialHelper::isInstallWX > {1}", result);
            return result;
        }
    }

    // static method
    public static void onReq(BaseReq baseReq) {
        // Gives a WeChat request to every registered helper, and each one only logs it.
        for (WeChatSocialHelper helper : WE_CHAT_HELPERS) {
            helper.onReqCall(baseReq);
        }
    }

    /**
     * Gives a response to every registered helper; each acts only if it holds a pending login or
     * share callback.
     */
    public static void onResp(BaseResp baseResp) {
        for (WeChatSocialHelper helper : WE_CHAT_HELPERS) {
            helper.onRespCall(baseResp);
        }
    }

    /**
     * Always uses the session singleton's API and creates that singleton if needed; does nothing
     * before init or for a null intent.
     */
    public static void handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (getInstance().api != null && intent != null) {
            getInstance().api.handleIntent(intent, handler);
        }
    }


    @Override
    public void logout(LoginCallback callback) {
        if (callback != null) {
            callback.callback(0, "success", null);
        }
    }
}
