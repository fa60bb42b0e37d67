package com.milavia.sdk.base.widget.fun_view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.milavia.sdk.base.log.FunLog;

import org.json.JSONObject;

/**
 * A WebView with JavaScript on, for the SDK's H5 pages, and a two-way bridge: a Java object
 * exposed to the page and calls into the page's functions.
 */
public class FunWebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public FunWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
    }

    /** Exposes the object to the page as window[name]. **/
    @SuppressLint("JavascriptInterface")
    public void setJsInterface(Object jsInterface, String name) {
        addJavascriptInterface(jsInterface, name);
    }

    /** Calls the page's function with the data as one string argument. **/
    public void callJSApi(String method, String data) {
        final String script = method + "(" + JSONObject.quote(data == null ? "" : data) + ")";
        FunLog.d("[FunWebView|callJSApi] {0}", script);
        post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, null);
            }
        });
    }

    /**
     * Stops, detaches and destroys the web view; returns null, for "webView = destroyWebView(webView)".
     */
    public static WebView destroyWebView(WebView webView) {
        if (webView == null) {
            return null;
        }
        try {
            webView.stopLoading();
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
        } catch (Throwable tr) {
            FunLog.w("[FunWebView|destroyWebView] failed", tr);
        }
        return null;
    }
}
