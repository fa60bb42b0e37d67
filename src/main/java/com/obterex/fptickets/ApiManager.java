/*
 * Requests the latest help-center notice from the server and reports the result through a
 * listener. getNewNotice reads the shared KGConfig from KGHelpCenter, builds a JSON body and signs
 * it with signature. It then hands the request to send, which times the call, emits a monitoring
 * event and forwards the result to getNewNotice's callback. Each outcome reaches the listener
 * once, and is usually followed by a BiMsgReport flag of 1 for success or 0 for failure.
 */
package com.obterex.fptickets;

import android.os.SystemClock;
import android.text.TextUtils;

import com.milavia.sdk.base.event_notify.FunNotify;
import com.milavia.sdk.base.exceptions.FunHttpException;
import com.milavia.sdk.base.http.FunRequest;
import com.milavia.sdk.base.http.FunRequestBody;
import com.milavia.sdk.base.http.FunResponse;
import com.milavia.sdk.base.http.helper.FunHttpHelper;
import com.milavia.sdk.base.http.interfaces.FunCallback;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.DeviceUtils;
import com.milavia.sdk.base.utils.FunJson;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class ApiManager {

    /**
     * Path appended to config.baseUrl for the request, and also passed to send, where its last
     * segment becomes the monitoring service name.
     */
    private static String GET_NOTICE_API = "/api/fpx/notice";

    public static void getNewNotice(OnGetNewNoticeListener onGetNewNoticeListener) {
        KGConfig config = KGHelpCenter.Instance().getConfig();
        // Without a config there is no base URL or credentials, so the call ends here with code
        // 1001, no request and no BI report.
        if (config == null) {
            onGetNewNoticeListener.onGetNewNoticeFinish(1001, "init fail", null);
            return;
        }

        // fall back to the built-in credentials when none were configured
        if (TextUtils.isEmpty(config.apiAppId) || TextUtils.isEmpty(config.secretKey)) {
            // Writing into the shared config makes this fallback persist for later calls and for
            // any other reader of the same instance.
            config.apiAppId = "YOUR_API_APP_ID";
            config.secretKey = "YOUR_API_SECRET_KEY";
        }

        // Fields are signed in the order they are put here, because Android's JSONObject iterates
        // keys in insertion order, so moving a put changes the signed string.
        JSONObject body = new JSONObject();
        FunJson.put(body, "account_id", config.accountId);
        FunJson.put(body, "appId", config.apiAppId);
        FunJson.put(body, "device_id", DeviceUtils.getAndroidId());
        FunJson.put(body, "fpx_app_id", config.appId);
        FunJson.put(body, "role_id", config.roleId);
        // A negative scene, such as the default -1, is sent as 1.
        FunJson.put(body, "scene", config.scene < 0 ? 1 : config.scene);
        FunJson.put(body, "sid", config.serverId);
        // The timestamp changes on every call, so each signature differs even when all other
        // fields are the same.
        FunJson.put(body, "ts", System.currentTimeMillis());
        // auth must be put last, since signature reads the body as it stands then; it covers the
        // seven fields above but not itself.
        FunJson.put(body, "auth", signature(config.secretKey, body));

        FunRequestBody funBody = FunRequestBody.createJsonBody(body.toString());

        FunRequest request = new FunRequest.Builder()
                .url(config.baseUrl + GET_NOTICE_API)
                .post(funBody)
                .toUIThread()
                .build();
        send(GET_NOTICE_API, request, new FunCallback() {
            @Override
            public void onResponse(FunResponse response) {
                // Records whether the listener has already run, so an exception thrown by the
                // listener or by BiMsgReport is only logged and does not cause a second listener
                // call with 1001.
                boolean delivered = false;
                try {
                    if (response.isSuccessful()) {
                        FunLog.i("[sdk-log-help]", "[from-unity|getNewNotice]==> ", response.bodyString());
                        JSONObject json = response.bodyJson();
                        // Defaults apply when the server omits a field: code -1, an empty msg and
                        // null data; a data value that is not an object also gives null through
                        // optJSONObject.
                        int code = -1;
                        String msg = "";
                        JSONObject data = null;
                        if (json.has("code")) {
                            code = json.optInt("code");
                        }
                        if (json.has("msg")) {
                            msg = json.optString("msg");
                        }
                        if (json.has("data")) {
                            data = json.optJSONObject("data");
                        }
                        delivered = true;
                        onGetNewNoticeListener.onGetNewNoticeFinish(code, msg, data);
                        KGHelpCenter.Instance().BiMsgReport(1, 1);
                    } else {
                        delivered = true;
                        // A response that is not successful passes its HTTP status and message as
                        // code and msg, with no data.
                        onGetNewNoticeListener.onGetNewNoticeFinish(response.httpCode(), response.msg(), null);
                        KGHelpCenter.Instance().BiMsgReport(1, 0);
                    }
                } catch (Throwable e) {
                    if (delivered) {
                        FunLog.i("[sdk-log-help]", "[from-unity|getNewNotice]  listener error==> ", String.valueOf(e.getMessage()));
                        return;
                    }
                    // Reached only when reading the body throws before the listener was called;
                    // e.getMessage() may be null here.
                    onGetNewNoticeListener.onGetNewNoticeFinish(1001, e.getMessage(), null);
                    KGHelpCenter.Instance().BiMsgReport(1, 0);
                }
            }

            @Override
            public void onFailure(FunHttpException e) {
                FunLog.i("[sdk-log-help]", "[from-unity|getNewNotice]  error==> ", e.httpCode());
                // Transport failures report the exception's HTTP status and body text to the
                // listener.
                onGetNewNoticeListener.onGetNewNoticeFinish(e.httpCode(), e.bodyString(), null);
                KGHelpCenter.Instance().BiMsgReport(1, 0);
            }
        });
    }

    // HMAC-SHA256 over "key=value&key=value..." in the JSON's key order
    private static String signature(String secretKey, JSONObject body) {
        // Example: keys a=1 then b=x produce "a=1&b=x"; the separator is added only when another
        // key follows, so there is never a trailing &.
        StringBuilder build = new StringBuilder();
        Iterator<String> keys = body.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = body.opt(key);
            build.append(key).append("=").append(value);
            if (keys.hasNext()) {
                build.append("&");
            }
        }
        // A failure inside KGEncrypt comes back as an empty string, which is then sent as auth.
        return KGEncrypt.hmacSHA256Encrypt(secretKey, build.toString());
    }

    /**
     * Wraps the caller's callback so that each response or failure first emits one traceRum
     * service_monitoring event and is then forwarded unchanged.
     */
    private static void send(final String apiPath, final FunRequest funRequest, final FunCallback funCallback) {
        // Latency uses elapsedRealtime, which wall-clock changes do not affect, while request_ts
        // uses the wall clock; received_ts is request_ts plus latency, not a second clock reading.
        final long startTime = SystemClock.elapsedRealtime();
        final long time = System.currentTimeMillis();
        final String service_name = getService_name(apiPath);
        FunHttpHelper.send(funRequest, new FunCallback() {
            @Override
            public void onResponse(FunResponse response) {
                long item = SystemClock.elapsedRealtime() - startTime;
                long request_size = 0;
                // A request without a body reports a request size of 0.
                if (funRequest.body() != null) {
                    request_size = funRequest.body().contentLength();
                }
                // Config is read again when the result arrives, so http_url reflects baseUrl at
                // that moment.
                KGConfig config = KGHelpCenter.Instance().getConfig();
                Map<String, Object> details = new HashMap<>();
                details.put("service_name", service_name);
                details.put("protocol", "http");
                details.put("http_url", (config != null ? config.baseUrl : null) + apiPath);
                details.put("http_status", response.httpCode());
                details.put("http_latency", item);
                details.put("request_size", request_size);
                details.put("response_size", response.bodyContentLength());
                details.put("request_ts", time);
                details.put("received_ts", time + item);

                Map<String, Object> map = new HashMap<>();
                map.put("details", details);
                map.put("eventName", "service_monitoring");
                map.put("tag", "rum");
                FunNotify.SendEvent("traceRum", map);

                funCallback.onResponse(response);
            }

            @Override
            public void onFailure(FunHttpException e) {
                long item = SystemClock.elapsedRealtime() - startTime;
                long request_size = 0;
                if (funRequest.body() != null) {
                    request_size = funRequest.body().contentLength();
                }

                KGConfig config = KGHelpCenter.Instance().getConfig();
                Map<String, Object> details = new HashMap<>();
                details.put("service_name", service_name);
                details.put("protocol", "http");
                details.put("http_url", (config != null ? config.baseUrl : null) + apiPath);
                details.put("http_status", e.httpCode());
                details.put("http_latency", item);
                details.put("request_size", request_size);
                // No response body exists on failure, so the response size is recorded as 0.
                details.put("response_size", 0);
                details.put("request_ts", time);
                details.put("received_ts", time + item);

                Map<String, Object> map = new HashMap<>();
                map.put("details", details);
                map.put("eventName", "service_monitoring");
                map.put("tag", "rum");
                FunNotify.SendEvent("traceRum", map);

                funCallback.onFailure(e);
            }
        });
    }

    /**
     * Example: "/api/fpx/notice" splits into "", "api", "fpx", "notice", giving "hc-notice". "/"
     * splits into an empty array because String.split drops trailing empty strings, so the length
     * check leaves the name empty.
     */
    private static String getService_name(String api) {
        String service_name = "";
        if (!TextUtils.isEmpty(api)) {
            String[] arr = api.split("/");
            int len = arr.length;
            if (len > 0) {
                service_name = "hc-" + arr[len - 1];
            }
        }
        return service_name;
    }

    public interface OnGetNewNoticeListener {
        /**
         * Receives the result code, the message and the response's data object, which is null on
         * every path except a successful response.
         */
        void onGetNewNoticeFinish(int code, String msg, JSONObject noNewNotice);
    }
}
