package com.obterex.sdk.h5;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.JavascriptInterface;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.milavia.sdk.base.widget.fun_view.FunWebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Builds the SDK's H5 web views and routes their events to a FunWebViewClient. A page calls the
 * SDK through window.FunH5SDK.call(action, jsonParams) or by loading funh5://action?key=value;
 * both reach onJavaScriptCall on the UI thread.
 */
public class FunH5SDK {

    public static final String JS_NAME = "FunH5SDK";
    public static final String SCHEME = "funh5";

    /**
     * volatile is needed by the double-checked locking in getInstance, so a thread never sees a
     * partly built instance.
     */
    private static volatile FunH5SDK sInstance;

    /**
     * Set only by init; it stays null until init is called.
     */
    private Activity mActivity;

    public interface FunWebViewClient {
        boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail);

        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url);

        boolean shouldOverrideUrlLoading(WebView view, String url);

        boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request);

        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

        void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);

        void onJavaScriptCall(String action, Map<String, String> param);
    }

    public static FunH5SDK getInstance() {
        if (sInstance == null) {
            synchronized (FunH5SDK.class) {
                if (sInstance == null) {
                    sInstance = new FunH5SDK();
                }
            }
        }
        return sInstance;
    }

    public void init(Activity activity) {
        mActivity = activity;
    }

    /**
     * A new web view on the activity given to init (else the SDK's current activity).
     */
    public FunWebView create() {
        // Falls back to the SDK's current activity when init was never called or the stored
        // activity is finishing.
        Context context = mActivity != null && !mActivity.isFinishing() ? mActivity : FunSdk.getActivity();
        return new FunWebView(context);
    }

    public void setWebViewClient(FunWebView webView, FunWebViewClient client) {
        // Each web view gets its own JsBridge bound to this client, so page calls reach only the
        // client given here.
        webView.setJsInterface(new JsBridge(client), JS_NAME);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                // The client's return value decides the outcome: WebView treats false as not
                // handled and lets the app be killed along with the renderer.
                return client.onRenderProcessGone(view, detail);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                client.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                client.onPageFinished(view, url);
            }

            @Override
            @SuppressWarnings("deprecation")
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The scheme check runs first, so the client never sees a funh5 URL and such a URL
                // is never loaded.
                if (dispatchScheme(url, client)) {
                    return true;
                }
                return client.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // A request with no URL skips the scheme check and goes straight to the client.
                if (request.getUrl() != null && dispatchScheme(request.getUrl().toString(), client)) {
                    return true;
                }
                return client.shouldOverrideUrlLoading(view, request);
            }

            @Override
            @SuppressWarnings("deprecation")
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                client.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                client.onReceivedSslError(view, handler, error);
            }
        });
    }

    /**
     * funh5://action?key=value goes to onJavaScriptCall and is not loaded.
     */
    static boolean dispatchScheme(String url, FunWebViewClient client) {
        if (url == null || !url.startsWith(SCHEME + "://")) {
            return false;
        }
        Uri uri = Uri.parse(url);
        Map<String, String> params = new HashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        // The host becomes the action, so a URL with no host reaches the client with a null
        // action.
        client.onJavaScriptCall(uri.getHost(), params);
        return true;
    }

    /**
     * Each value is turned into text with optString, e.g. {"a":1,"b":{"c":2}} gives a="1" and
     * b="{\"c\":2}". Null, empty or malformed JSON gives an empty map, because the constructor
     * throws before any key is added.
     */
    static Map<String, String> toParams(String json) {
        Map<String, String> params = new HashMap<>();
        if (json == null || json.isEmpty()) {
            return params;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                params.put(key, object.optString(key));
            }
        } catch (Exception e) {
            FunLog.w("[FunH5SDK|toParams] bad params: " + json, e);
        }
        return params;
    }

    static class JsBridge {
        private final FunWebViewClient client;

        JsBridge(FunWebViewClient client) {
            this.client = client;
        }

        @JavascriptInterface
        public void call(String action, String jsonParams) {
            Map<String, String> params = toParams(jsonParams);
            // JavascriptInterface methods run on a WebView background thread, so the map is built
            // there and only the client call is posted to the UI thread.
            ThreadUtil.runOnUI(() -> client.onJavaScriptCall(action, params));
        }
    }
}
