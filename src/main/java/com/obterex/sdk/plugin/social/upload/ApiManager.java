/*
 * Wraps the two network steps used to make a share link. getShareInfo posts a JSON body to the
 * config base URL plus GET_SHARE_API. The body is built from the UploadImageHelper config, the
 * ShareInfo title and description, and an uploaded image URL. The result or an error code comes
 * back through OnGetShareListener. uploadFile sets up FunUploadSDK from the same config and
 * uploads the given paths. Both read the config that UploadImageHelper.init stores.
 */
package com.obterex.sdk.plugin.social.upload;

import android.text.TextUtils;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.exceptions.FunHttpException;
import com.milavia.sdk.base.http.FunRequest;
import com.milavia.sdk.base.http.FunRequestBody;
import com.milavia.sdk.base.http.FunResponse;
import com.milavia.sdk.base.http.helper.FunHttpHelper;
import com.milavia.sdk.base.http.interfaces.FunCallback;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunJson;
import com.obterex.sdk.plugin.social.share.ShareInfo;
import com.obterex.sdk.upload.FunUploadListener;
import com.obterex.sdk.upload.FunUploadSDK;

import java.util.List;

import org.json.JSONObject;

public class ApiManager {
    private static final String GET_SHARE_API = "/api/share/social_common";

    /**
     * Receives either the server's data object or a code with a message; exactly one method is
     * called per request.
     */
    public interface OnGetShareListener {
        void onGetShareFinish(JSONObject data);

        void onGetShareFail(int code, String msg);
    }

    public static void getShareInfo(ShareInfo shareInfo, String downloadUrl, OnGetShareListener onGetShareListener) {
        UploadConfig uploadConfig = UploadImageHelper.getInstance().getConfig();
        // Without a stored config, the listener is told 1001 at once and nothing is sent.
        if (uploadConfig == null) {
            onGetShareListener.onGetShareFail(1001, "init fail");
            return;
        }
        JSONObject body = new JSONObject();
        FunJson.put(body, "app_id", uploadConfig.getAppId());
        FunJson.put(body, "auth_token", uploadConfig.getAuthToken());
        FunJson.put(body, "image_url", downloadUrl);
        FunJson.put(body, "os", "Android");
        FunJson.put(body, "rule_name", uploadConfig.getRuleName());
        FunJson.put(body, "title", shareInfo.getTit());
        FunJson.put(body, "description", shareInfo.getContent());
        FunJson.put(body, "version", uploadConfig.getVersion());

        FunRequestBody requestBody = FunRequestBody.createJsonBody(body.toString());

        // The endpoint is the base URL with GET_SHARE_API appended as is, with no separator
        // handling.
        FunHttpHelper.send(new FunRequest.Builder().url(uploadConfig.getBaseUrl() + GET_SHARE_API).post(requestBody).toUIThread().build(), new FunCallback() {
            @Override
            public void onResponse(FunResponse response) {
                if (response.isSuccessful()) {
                    FunLog.i(UploadImageHelper.TAG + "[getShareInfo]==> ", response.bodyString());

                    JSONObject result = response.bodyJson();
                    // A body without a code reads as -1 and counts as failure. Only code 0
                    // delivers data, which is null when the body has no data object.
                    int code = result.optInt("code", -1);
                    String msg = result.optString("msg");
                    if (code == 0) {
                        JSONObject data = result.optJSONObject("data");
                        onGetShareListener.onGetShareFinish(data);
                    } else {
                        onGetShareListener.onGetShareFail(code, msg);
                    }
                } else {
                    // A non-success HTTP response passes the HTTP status code and message instead
                    // of a server code.
                    onGetShareListener.onGetShareFail(response.httpCode(), response.msg());
                }
            }

            @Override
            public void onFailure(FunHttpException e) {
                FunLog.i(UploadImageHelper.TAG + "[getShareInfo]  error==> ", e.httpCode());
                // Transport errors report the exception's HTTP code together with its body text as
                // the message.
                onGetShareListener.onGetShareFail(e.httpCode(), e.bodyString());
            }
        });
    }

    public static void uploadFile(List<String> filePaths, FunUploadListener uploadListener) {
        UploadConfig uploadConfig = UploadImageHelper.getInstance().getConfig();
        // Without a config or upload URL this logs and returns, and uploadListener receives no
        // call at all.
        if(uploadConfig == null || TextUtils.isEmpty(uploadConfig.getUploadUrl())){
            FunLog.e(UploadImageHelper.TAG + "uploadFile | initUploadSDK error: configBean == null || url.isEmpty");
            return;
        }
        //初始化上传
        FunUploadSDK.Builder builder = new FunUploadSDK.Builder()
                .setAppId("YOUR_UPLOAD_APP_ID")
                .setApiKey("YOUR_UPLOAD_API_KEY")
                .setServerUrl(uploadConfig.getUploadUrl())
                .setFpId("0")
                .setStorage("1")
                .setUserId("0")
                .setServerId("")
                .setGameId(uploadConfig.getAppId())
                .setChannel(uploadConfig.getChannel())
                .setLang(uploadConfig.getLang());
        // The upload SDK is set up again on every call with the current activity before the upload
        // starts.
        FunUploadSDK.getInstance().init(FunSdk.getActivity(), builder);
        FunUploadSDK.getInstance().uploadFilesByUri(filePaths, uploadListener, 1);
    }
}
