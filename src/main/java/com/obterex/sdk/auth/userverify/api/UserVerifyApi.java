/*
 * Builds, encrypts and sends the verification service's HTTP requests, then turns the decrypted
 * replies into callback results. Every endpoint method reads the server URL, ids and keys from
 * FunUserVerify's builder, fills a JSON object and hands it to buildAesRequestBuilder, which
 * AES-encrypts the body, signs the plaintext into an AUTH header and attaches a response
 * interceptor that Base64-decodes and AES-decrypts the reply. send then dispatches the request,
 * posts a "traceRum" monitoring event with timing and sizes, and only afterwards forwards the
 * response to the endpoint's own callback. init and guestBind share one response handler from
 * getFunCallback, while preVerify, submitVerify and heart each parse their own.
 */
package com.obterex.sdk.auth.userverify.api;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import com.milavia.sdk.base.event_notify.FunNotify;
import com.milavia.sdk.base.exceptions.FunHttpException;
import com.milavia.sdk.base.http.FunRequest;
import com.milavia.sdk.base.http.FunRequestBody;
import com.milavia.sdk.base.http.FunResponse;
import com.milavia.sdk.base.http.helper.FunHttpHelper;
import com.milavia.sdk.base.http.interfaces.FunCallback;
import com.milavia.sdk.base.http.interfaces.IFunResponseBody;
import com.milavia.sdk.base.http.interfaces.IFunResponseInterceptor;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunEncrypt;
import com.milavia.sdk.base.utils.FunIOUtil;
import com.milavia.sdk.base.utils.FunJson;
import com.obterex.sdk.auth.userverify.bean.UserVerifyConfig;
import com.obterex.sdk.auth.userverify.callback.OnHeartCallback;
import com.obterex.sdk.auth.userverify.callback.OnInitCallback;
import com.obterex.sdk.auth.userverify.callback.OnPreVerifyCallback;
import com.obterex.sdk.auth.userverify.callback.OnSubmitVerifyCallback;
import com.obterex.sdk.auth.userverify.imp.FunUserVerify;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Api for user verify.
 * 实名相关api请求
 */
public class UserVerifyApi {

    /**
     * 获取实名配置请求
     */
    public void init(OnInitCallback callback) {
        // Requests the verification config for the current account; the parsed result and every
        // error go through the handler from getFunCallback, which guestBind also uses.
        FunLog.d("[FunUserVerify|initApi]");
        // Each endpoint URL is mServerUrl, a slash, then the relative path, e.g. mServerUrl +
        // "/api/auth_info".
        String url = FunUserVerify.getInstance().getBuilder().mServerUrl + "/" + ApiConstant.API_INIT;
        JSONObject requestData = new JSONObject();
        FunJson.put(requestData, "account_uid", FunUserVerify.getInstance().getBuilder().mAccountUid);
        FunJson.put(requestData, "app_id", FunUserVerify.getInstance().getBuilder().mAppId);
        FunJson.put(requestData, "channel_uid", FunUserVerify.getInstance().getBuilder().mChannelUid);
        // Both version fields are fixed strings here, not read from the app or the builder.
        FunJson.put(requestData, "sdk_ver", "1.0.0");
        FunJson.put(requestData, "game_version", "1.0.0");
        FunJson.put(requestData, "os", "android");
        FunJson.put(requestData, "channel_id", FunUserVerify.getInstance().getBuilder().mChannelId);
        // Every endpoint in this class uses a 5000 ms timeout and toUIThread before send wraps the
        // callback with monitoring.
        send(url, buildAesRequestBuilder(url, requestData).toUIThread().timeout(5 * 1000).build(), getFunCallback(callback, url));
    }

    /**
     * 预认证
     * <p>
     * 是否为成年人
     */
    public void preVerify(String name, String idCard, OnPreVerifyCallback callback) {
        // Checks a name and ID number before submitting and reports only whether the server judged
        // the person an adult.
        FunLog.d("[FunUserVerify|preVerify]");
        String url = FunUserVerify.getInstance().getBuilder().mServerUrl + "/" + ApiConstant.API_CHECK;
        JSONObject requestData = new JSONObject();
        FunJson.put(requestData, "name", name);
        FunJson.put(requestData, "idcard", idCard);
        FunJson.put(requestData, "account_uid", FunUserVerify.getInstance().getBuilder().mAccountUid);
        FunJson.put(requestData, "app_id", FunUserVerify.getInstance().getBuilder().mAppId);
        FunJson.put(requestData, "channel_uid", FunUserVerify.getInstance().getBuilder().mChannelUid);
        FunJson.put(requestData, "channel_id", FunUserVerify.getInstance().getBuilder().mChannelId);
        FunJson.put(requestData, "sdk_ver", "1.0.0");
        send(url, buildAesRequestBuilder(url, requestData).toUIThread().timeout(5 * 1000).build(), new FunCallback() {
            @Override
            public void onResponse(FunResponse response) {
                JSONObject respJson = response.bodyJson();
                FunLog.e("[FunUserVerify|preVerify] onResponse:" + respJson);
                JSONObject data = respJson.optJSONObject("data");
                // Success needs both a zero code and a data object; a zero code without data also
                // lands in onFail with the server's msg.
                if (respJson.optInt("code") == 0 && data != null) {
                    // A missing is_adult reads as -1, which the comparison below turns into false,
                    // exactly like 0.
                    int isAdult = data.optInt("is_adult", -1);
                    if (callback != null) {
                        callback.onSucceeded(isAdult == 1);
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(respJson.optString("msg"));
                    }
                }
                if (FunUserVerify.getInstance().getOnMonitorListener() != null) {
                    // Parsed replies are tracked under "preview" with HTTP status 200 and the
                    // server's code and message, whether the call succeeded or not.
                    FunUserVerify.getInstance().getOnMonitorListener().trackCallback("preview", url, 200, respJson.optInt("code"), respJson.optString("msg"), 1);
                }
            }

            @Override
            public void onFailure(FunHttpException e) {
                e.printStackTrace();
                FunLog.e("[FunUserVerify|preVerify] onFailure:" + e.getMessage());
                if (callback != null) {
                    // OnPreVerifyCallback.onFail takes only text here, so a transport failure
                    // passes the exception message without any code.
                    callback.onFail(e.getMessage());
                }
                if (FunUserVerify.getInstance().getOnMonitorListener() != null) {
                    // Transport failures are tracked with the exception's HTTP status and
                    // CODE_HTTP_ERROR in place of a server code.
                    FunUserVerify.getInstance().getOnMonitorListener().trackCallback("preview", url, e.httpCode(), APICodeConstant.CODE_HTTP_ERROR, e.getMessage(), 1);
                }
            }
        });
    }

    /**
     * 实名
     * <p>
     * 成年、未成年 都回调
     */
    public void submitVerify(String name, String idCard, OnSubmitVerifyCallback callback) {
        // Submits the real-name data; unlike preVerify, success reports adult status, auth status,
        // play permission and a parsed config, and every failure carries a numeric code.
        FunLog.d("[FunUserVerify|submitVerify]");
        String url = FunUserVerify.getInstance().getBuilder().mServerUrl + "/" + ApiConstant.API_SUBMIT;
        JSONObject requestData = new JSONObject();
        FunJson.put(requestData, "name", name);
        FunJson.put(requestData, "idcard", idCard);
        FunJson.put(requestData, "account_uid", FunUserVerify.getInstance().getBuilder().mAccountUid);
        FunJson.put(requestData, "app_id", FunUserVerify.getInstance().getBuilder().mAppId);
        FunJson.put(requestData, "channel_uid", FunUserVerify.getInstance().getBuilder().mChannelUid);
        FunJson.put(requestData, "channel_id", FunUserVerify.getInstance().getBuilder().mChannelId);
        FunJson.put(requestData, "sdk_ver", "1.0.0");
        send(url, buildAesRequestBuilder(url, requestData).toUIThread().timeout(5 * 1000).build(), new FunCallback() {
            @Override
            public void onResponse(FunResponse response) {
                JSONObject respJson = response.bodyJson();
                FunLog.e("[FunUserVerify|submitVerify] onResponse:" + respJson);
                JSONObject data = respJson.optJSONObject("data");
                if (respJson.optInt("code") == 0 && data != null) {
                    // Each field defaults to -1 when absent: is_adult and is_play then become
                    // false, while authStatus is passed on as -1 unchanged.
                    int isAdult = data.optInt("is_adult", -1);
                    int authStatus = data.optInt("auth_status", -1);
                    int isPlay = data.optInt("is_play", -1);

                    UserVerifyConfig config = new UserVerifyConfig();
                    try {
                        // The config is parsed from the same data object; if parsing throws,
                        // onSucceeded is skipped and onFail gets -2 instead.
                        config.parseJson(data);
                        if (callback != null) {
                            callback.onSucceeded(isAdult == 1, authStatus, isPlay == 1, config);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFail(-2, "[FunUserVerify | submitVerify] data 异常:" + e.getMessage());
                        }
                    }
                } else {
                    if (callback != null) {
                        // A non-zero server code is passed through as it is, e.g. CODE_VERIFY_FAIL
                        // (160041) together with the server's msg.
                        callback.onFail(respJson.optInt("code"), respJson.optString("msg"));
                    }
                }
                if (FunUserVerify.getInstance().getOnMonitorListener() != null) {
                    FunUserVerify.getInstance().getOnMonitorListener().trackCallback("submit", url, 200, respJson.optInt("code"), respJson.optString("msg"), 1);
                }
            }

            @Override
            public void onFailure(FunHttpException e) {
                FunLog.e("[FunUserVerify|preVerify] submitVerify:" + e.getMessage());
                if (callback != null) {
                    // Transport failures use CODE_HTTP_ERROR (-1), which keeps them apart from
                    // server codes and from the -2 parse error.
                    callback.onFail(APICodeConstant.CODE_HTTP_ERROR, e.getMessage());
                }
                if (FunUserVerify.getInstance().getOnMonitorListener() != null) {
                    FunUserVerify.getInstance().getOnMonitorListener().trackCallback("submit", url, e.httpCode(), APICodeConstant.CODE_HTTP_ERROR, e.getMessage(), 1);
                }
            }
        });
    }

    /**
     * 时长提交
     */
    public void heart(long playedTime, OnHeartCallback callback) {
        // Reports play time; the reply's code is handed to the callback untouched, so telling
        // success from countdown or kick-out codes is left to the callback.
        FunLog.d("[FunUserVerify|heart]");
        String url = FunUserVerify.getInstance().getBuilder().mServerUrl + "/" + ApiConstant.API_HEART;
        JSONObject requestData = new JSONObject();
        // played_time is sent exactly as passed in; this method neither accumulates nor resets it.
        FunJson.put(requestData, "played_time", playedTime);
        FunJson.put(requestData, "account_uid", FunUserVerify.getInstance().getBuilder().mAccountUid);
        FunJson.put(requestData, "app_id", FunUserVerify.getInstance().getBuilder().mAppId);
        FunJson.put(requestData, "channel_uid", FunUserVerify.getInstance().getBuilder().mChannelUid);
        FunJson.put(requestData, "channel_id", FunUserVerify.getInstance().getBuilder().mChannelId);
        FunJson.put(requestData, "sdk_ver", "1.0.0");

        FunRequestBody funRequestBody = FunRequestBody.createTextBody(requestData.toString());

        FunRequest request = buildAesRequestBuilder(url, requestData).toUIThread().timeout(5 * 1000).build();
        FunLog.d("[FunUserVerify|heart] >> url:" + url + "  body:" + funRequestBody);
        send(url, request, new FunCallback() {
            @Override
            public void onResponse(FunResponse response) {
                JSONObject respJson = response.bodyJson();
                FunLog.i("[UserVerifyApi|heart] onResponse: {1}", respJson);
                if (callback != null) {
                    // onSucceeded receives every parsed reply, including non-zero codes; only
                    // transport failures reach onFail.
                    callback.onSucceeded(respJson.optInt("code"), respJson.optString("msg"));
                }
                if (FunUserVerify.getInstance().getOnMonitorListener() != null) {
                    FunUserVerify.getInstance().getOnMonitorListener().trackCallback("heart", url, 200, respJson.optInt("code"), respJson.optString("msg"), 1);
                }
            }

            @Override
            public void onFailure(FunHttpException e) {
                FunLog.e("[FunUserVerify|preVerify] heart:" + e.getMessage());
                if (callback != null) {
                    // The failure callback gets the URL, CODE_HTTP_ERROR and the real HTTP status
                    // from the exception.
                    callback.onFail(url, APICodeConstant.CODE_HTTP_ERROR, e.httpCode(), e.getMessage());
                }
            }
        });
    }

    /**
     * 游客绑定接口
     *
     * @param oldGuestUserId    老用户的id
     * @param oldChannelId      老用户的渠道id
     * @param newGuestChannelId 新用户的渠道id
     */
    public void guestBind(String oldGuestUserId, String oldChannelId, String newGuestChannelId, OnInitCallback callback) {
        // Links an old guest account to a new channel user; the reply is parsed as a config by the
        // same handler init uses, so its success is also tracked under the "init" tag.
        String url = FunUserVerify.getInstance().getBuilder().mServerUrl + "/" + ApiConstant.GUEST_BIND;
        JSONObject requestData = new JSONObject();
        FunJson.put(requestData, "app_id", FunUserVerify.getInstance().getBuilder().mAppId);
        FunJson.put(requestData, "account_uid", oldGuestUserId);
        FunJson.put(requestData, "bind_channel_uid", oldChannelId);
        FunJson.put(requestData, "channel_uid", newGuestChannelId);
        FunJson.put(requestData, "game_version", "1.0.0");
        FunJson.put(requestData, "sdk_ver", "1.0.0");
        send(url, buildAesRequestBuilder(url, requestData).toUIThread().timeout(5 * 1000).build(), getFunCallback(callback, url));
    }

    /**
     * Outcomes map to onFail(url, code, httpStatus, msg): a config parse error gives -2 with
     * status 200, a non-zero server code gives that code with status 200, and a transport failure
     * gives CODE_HTTP_ERROR with the exception's status.
     */
    private FunCallback getFunCallback(OnInitCallback callback, String url) {
        return new FunCallback() {
            @Override
            public void onResponse(FunResponse response) {
                JSONObject respJson = response.bodyJson();
                FunLog.e("[FunUserVerify|initApi] onResponse:" + respJson);
                JSONObject data = respJson.optJSONObject("data");
                // Same success test as preVerify: a zero code and a present data object.
                if (respJson.optInt("code") == 0 && data != null) {
                    UserVerifyConfig config = new UserVerifyConfig();
                    try {
                        config.parseJson(data);
                        if (callback != null) {
                            callback.onSucceeded(config);
                        }
                        if (FunUserVerify.getInstance().getOnMonitorListener() != null) {
                            // Only this success path is reported to the monitor listener; the
                            // failure branches below notify the callback alone.
                            FunUserVerify.getInstance().getOnMonitorListener().trackCallback("init", url, 200, APICodeConstant.SUCCESS, "", 0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFail(url, -2, 200, "[FunUserVerify | initApi] data 异常:" + e.getMessage());
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(url, respJson.optInt("code"), 200, respJson.optString("msg"));
                    }
                }
            }

            @Override
            public void onFailure(FunHttpException e) {
                e.printStackTrace();
                FunLog.e("[FunUserVerify|initApi] onFailure:" + e.getMessage());
                if (callback != null) {
                    callback.onFail(url, APICodeConstant.CODE_HTTP_ERROR, e.httpCode(), e.getMessage());
                }
            }
        };
    }

    /**
     * Serializes the JSON once, so the encrypted body and the HMAC-SHA256 signature in the AUTH
     * header come from the same text; the signature covers the plaintext, not the ciphertext.
     */
    private static FunRequest.Builder buildAesRequestBuilder(String url, JSONObject requestData) {
        String paramsText = requestData.toString();
        FunLog.d("[FPRequestHelper|buildAesRequestBuilder] url:[{0}]", url);
        // The body is the AES-CBC ciphertext of the JSON text, keyed by mApiKey with mApiIV's
        // bytes as IV; the same key and IV decrypt the reply in the interceptor below.
        FunRequestBody requestBody = FunRequestBody.createJsonBody(FunEncrypt.aesCBCEncrypt(FunUserVerify.getInstance().getBuilder().mApiKey, FunUserVerify.getInstance().getBuilder().mApiIV.getBytes(), paramsText));

        // Sec-Tag is the app id followed by "-v1", e.g. app id 42 gives "42-v1", and every request
        // gets the decrypting response interceptor.
        return new FunRequest.Builder().url(url).post(requestBody).addHeader("AUTH", FunEncrypt.hmacSHA256Encrypt(FunUserVerify.getInstance().getBuilder().mAppSecret, paramsText)).addHeader("Sec-Tag", FunUserVerify.getInstance().getBuilder().mAppId + "-v1").setResponseInterceptor(obtainAesDecryptResponseInterceptor());
    }

    /**
     * Wraps each raw response in a new one that copies the request, HTTP status and message, and
     * whose body is decrypted only when first read.
     */
    private static IFunResponseInterceptor obtainAesDecryptResponseInterceptor() {
        return new IFunResponseInterceptor() {
            @Override
            public FunResponse handleResponse(final FunResponse original) {
                FunResponse.Builder builder = new FunResponse.Builder().request(original.request()).httpCode(original.httpCode()).msg(original.msg());

                // 请求出现了异常（断网或者TimeOut），就不进行解析处理了
                if (original.httpCode() == -1) {
                    // The returned response keeps status and message but carries no body at all.
                    return builder.build();
                }

                return builder.body(new IFunResponseBody() {

                    // Caches the decrypted result so string(), bytes() and byteStream() decode the
                    // original body at most once.
                    private byte[] bytes;

                    @Override
                    public long contentLength() {
                        // Length and type come from the encrypted original, so they need not match
                        // the decrypted bytes.
                        return original.bodyContentLength();
                    }

                    @Override
                    public String contentType() {
                        return original.bodyContentType();
                    }

                    @Override
                    public String string() {
                        // The decrypted payload is decoded as UTF-8 text.
                        return (new String(bytes(), FunIOUtil.UTF8_CHARSET));
                    }

                    @Override
                    public byte[] bytes() {
                        if (bytes == null) {
                            try {
                                byte[] src = original.bodyBytes();
                                FunLog.d("[FPRequestHelper] src: {0}", new String(src));
                                // The raw body is read as Base64 without line breaks and decoded
                                // before AES-CBC decryption with the request's key and IV.
                                byte[] decode = Base64.decode(src, Base64.NO_WRAP);
                                FunLog.d("[FPRequestHelper] decodeSrc: {0}", new String(decode));
                                bytes = FunEncrypt.aesCBCDecryptToBytes(FunUserVerify.getInstance().getBuilder().mApiKey, FunUserVerify.getInstance().getBuilder().mApiIV.getBytes(), decode);
                            } catch (Exception ex) {
                                FunLog.w("[FPRequestHelper|bytes] get bytes failed", ex);
                                // Any decode or decrypt failure leaves an empty array, so string()
                                // returns an empty string and later calls do not retry.
                                bytes = new byte[0];
                            }
                        }
                        return bytes;
                    }

                    @Override
                    public InputStream byteStream() {
                        // Each call returns a fresh stream over the cached bytes, so the body can
                        // be read again.
                        return new ByteArrayInputStream(bytes());
                    }

                    @Override
                    public void close() {
                    }
                }).build();
            }
        };
    }

    private void send(String url, FunRequest funRequest, FunCallback funCallback) {
        // elapsedRealtime gives a steady base for latency, while currentTimeMillis gives the
        // wall-clock request_ts.
        long startTime = SystemClock.elapsedRealtime();
        long time = System.currentTimeMillis();
        // The service name is derived once from the URL's last path segment, e.g. a URL ending in
        // "/api/ping" gives "verify-ping".
        String serviceName = getService_name(url);
        FunHttpHelper.send(funRequest, new FunCallback() {
            @Override
            public void onResponse(FunResponse response) {
                long latency = SystemClock.elapsedRealtime() - startTime;
                // request_size is the encrypted body's declared length, or 0 when there is no
                // body.
                long requestSize = funRequest.body() != null ? funRequest.body().contentLength() : 0;
                // response_size counts the characters of the body string, not its bytes, and is 0
                // when that string is null.
                long responseSize = response.bodyString() != null ? response.bodyString().length() : 0;

                Map<String, Object> details = new HashMap<>();
                details.put("service_name", serviceName);
                details.put("protocol", "http");
                details.put("http_url", url);
                details.put("http_status", response.httpCode());
                details.put("http_latency", latency);
                details.put("request_size", requestSize);
                details.put("response_size", responseSize);
                details.put("request_ts", time);
                // received_ts is request_ts plus latency rather than a second clock reading, e.g.
                // request_ts 1000 and latency 250 give 1250.
                details.put("received_ts", time + latency);

                Map<String, Object> event = new HashMap<>();
                event.put("details", details);
                event.put("eventName", "service_monitoring");
                event.put("tag", "rum");
                // The monitoring event is posted before the caller's callback runs, so it is sent
                // even if that callback throws.
                FunNotify.SendEvent("traceRum", event);
                funCallback.onResponse(response);
            }

            @Override
            public void onFailure(FunHttpException e) {
                long latency = SystemClock.elapsedRealtime() - startTime;
                long requestSize = funRequest.body() != null ? funRequest.body().contentLength() : 0;

                Map<String, Object> details = new HashMap<>();
                details.put("service_name", serviceName);
                details.put("protocol", "http");
                details.put("http_url", url);
                details.put("http_status", e.httpCode());
                details.put("http_latency", latency);
                details.put("request_size", requestSize);
                // A failed call reports response_size 0 and the exception's HTTP status.
                details.put("response_size", 0);
                details.put("request_ts", time);
                details.put("received_ts", time + latency);

                Map<String, Object> event = new HashMap<>();
                event.put("details", details);
                event.put("eventName", "service_monitoring");
                event.put("tag", "rum");
                FunNotify.SendEvent("traceRum", event);
                funCallback.onFailure(e);
            }
        });
    }

    /**
     * Returns an empty string for a null or empty URL; otherwise "verify-" plus the text after the
     * last slash.
     */
    private static String getService_name(String url) {
        String serviceName = "";
        if (!TextUtils.isEmpty(url)) {
            String[] verifys = url.split("/");
            // split drops trailing empty strings, so a URL ending in "/" yields the segment before
            // it, and a URL of only slashes gives an empty array and leaves the name empty.
            if (verifys.length > 0) {
                serviceName = "verify-" + verifys[verifys.length - 1];
            }
        }
        return serviceName;
    }

}
