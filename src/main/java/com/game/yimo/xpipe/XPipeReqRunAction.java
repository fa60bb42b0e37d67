/*
 * Carries out a runAction request, which may only ask to open an external http or https URL. The
 * payload map is validated and the URL is normalized on the calling thread. The launch is then
 * posted to the UI thread and runs only inside the forwarded host session for the same token,
 * using that session's activity. Any failed check drops the request with a log line.
 */
package com.game.yimo.xpipe;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.game.yimo.fpx.FPXRuntime;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;
import java.util.Map;

/** 处理云端发来的客户端动作请求。当前只开放显式的外部 URL 打开能力。 */
public final class XPipeReqRunAction {

    private static final String TAG = "MyFPXSDK";
    private static final String ACTION_OPEN_URL = "OpenURL";
    private static final int MAX_URL_LENGTH = 8192;

    private XPipeReqRunAction() {}

    public static void OnReqRunAction(XPipePack dataPack, FPXRuntime fpx, long sessionToken) {
        if (dataPack == null || fpx == null || !fpx.pipe().isActive(sessionToken)) {
            Log.w(TAG, "Dropped runAction from ended cloud session");
            return;
        }
        final OpenUrlRequest request = parseOpenUrl(dataPack.PayMap);
        if (request == null) {
            Log.w(TAG, "Rejected invalid runAction/OpenURL payload");
            return;
        }
        fpx.runOrPostToUi(() -> {
            if (!fpx.auth().runInForwardedHostSession(sessionToken, activity -> execute(request, url -> launchExternalUrl(activity, url)))) {
                Log.w(TAG, "Dropped runAction/OpenURL outside active host session");
            }
        });
    }

    /** 只接受 code 为 1 且 action 为 OpenURL 的指令，拒绝其他 module/action 组合。 */
    static OpenUrlRequest parseOpenUrl(Map<String, Object> payload) {
        if (payload == null) {
            return null;
        }
        final Object code = payload.get("code");
        // The code is compared by intValue, so 1 and 1.0 are accepted, while a missing or
        // non-numeric code is rejected.
        if (!(code instanceof Number) || ((Number) code).intValue() != 1) {
            return null;
        }
        final Object dataValue = payload.get("data");
        // data must be a nested object, which objParseJson2Map delivers as a Map. action must
        // equal OpenURL exactly, including case.
        if (!(dataValue instanceof Map<?, ?>)) {
            return null;
        }
        final Map<?, ?> data = (Map<?, ?>) dataValue;
        final Object action = data.get("action");
        final Object param = data.get("param");
        if (!(action instanceof String) || !ACTION_OPEN_URL.equals(action) || !(param instanceof String)) {
            return null;
        }
        final String url = normalizeAllowedUrl((String) param);
        if (url == null) {
            return null;
        }
        final Object module = data.get("module");
        final Object key = data.get("key");
        // Because && binds tighter than ||, module and key may each be absent, but if present they
        // must be strings. An explicit JSON null arrives as JSONObject.NULL and is rejected.
        if (module != null && !(module instanceof String) || key != null && !(key instanceof String)) {
            return null;
        }
        return new OpenUrlRequest(module == null ? "" : (String) module, key == null ? "" : (String) key, url);
    }

    /**
     * 外部 URL 只允许 http/https，不能由云端动作消息直接启动自定义 Android Scheme。
     */
    static String normalizeAllowedUrl(String rawUrl) {
        if (rawUrl == null) {
            return null;
        }
        final String url = rawUrl.trim();
        // Trim has already removed leading and trailing whitespace. Backslashes and ISO control
        // characters such as a tab or newline anywhere inside the URL are refused.
        if (url.isEmpty() || url.length() > MAX_URL_LENGTH || url.indexOf('\\') >= 0 || containsControlCharacter(url)) {
            return null;
        }
        try {
            final URI uri = new URI(url);
            final String scheme = uri.getScheme();
            // Rejects opaque URIs such as mailto:a@b and any scheme other than http or https, in
            // any letter case. Also rejects a missing or empty host, any user info, and ports
            // above 65535; getPort is -1 when no port is given.
            if (uri.isOpaque() || scheme == null
                    || !("http".equals(scheme.toLowerCase(Locale.US)) || "https".equals(scheme.toLowerCase(Locale.US)))
                    || uri.getHost() == null || uri.getHost().isEmpty() || uri.getUserInfo() != null
                    || uri.getPort() > 65535) {
                return null;
            }
            return uri.toASCIIString();
        } catch (URISyntaxException | IllegalArgumentException ex) {
            return null;
        }
    }

    private static boolean containsControlCharacter(String url) {
        for (int i = 0; i < url.length(); i++) {
            if (Character.isISOControl(url.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false for a null request or launcher; otherwise returns whatever the launcher
     * reports.
     */
    static boolean execute(OpenUrlRequest request, UrlLauncher launcher) {
        return request != null && launcher != null && launcher.open(request.url);
    }

    private static boolean launchExternalUrl(Activity activity, String url) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return false;
        }
        try {
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // CATEGORY_BROWSABLE limits the target to activities that accept being opened from a
            // browser link.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            activity.startActivity(intent);
            // Only the host is logged, not the path or query.
            Log.d(TAG, "Opened cloud external URL: host=" + new URI(url).getHost());
            return true;
        } catch (RuntimeException | URISyntaxException ex) {
            Log.e(TAG, "Unable to open cloud external URL: " + ex.getClass().getSimpleName());
            return false;
        }
    }

    /**
     * module and key hold empty strings when the payload omits them.
     */
    static final class OpenUrlRequest {
        final String module;
        final String key;
        final String url;

        OpenUrlRequest(String module, String key, String url) {
            this.module = module;
            this.key = key;
            this.url = url;
        }
    }

    interface UrlLauncher {
        boolean open(String url);
    }
}
