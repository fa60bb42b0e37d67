/*
 * Hosts a full-screen in-app web page under a title, built on FunViewGroup and laid out by a
 * subclass. The constructor reads the title and page path from an argument array and lets the
 * subclass set its design size and background. It then creates the web view and hands it to
 * initView for layout. Link loads are screened for two marker strings: one records a successful
 * account deletion, the other closes the view, and every close then fires the deletion callback
 * manager. A static flag tracks attachment for the whole class.
 */
package com.obterex.sdk.privacy.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.utils.FunResUtil;
import com.milavia.sdk.base.widget.fun_view.FunViewGroup;
import com.milavia.sdk.base.widget.fun_view.FunWebView;
import com.obterex.sdk.h5.FunH5SDK;
import com.obterex.sdk.privacy.FPPrivacy;
import com.obterex.sdk.privacy.delete_account.DeleteCallbackManager;

import java.util.Map;

public abstract class ShowHtmlView extends FunViewGroup<ShowHtmlView> {

    /**
     * One flag for the class, not per instance: any attach sets it, any detach clears it.
     */
    protected static boolean isShow = false;
    protected final String mTitleText;
    protected final String mHtmlPath;

    /**
     * Delegates to UIManager, which posts through ThreadUtil.runOnUI and builds ShowHtmlViewImpl
     * by class name.
     */
    public static void show(Activity activity, String titleText, String htmlPath) {
        UIManager.showHtmlView(activity, titleText, htmlPath);
    }

    protected ShowHtmlView(Context context, Object[] args) {
        super(context);
        // args must hold the title at index 0 and the page path at index 1, both Strings; a
        // shorter array or other types throw here. Both fields are set before the hooks below, so
        // initView can read them.
        mTitleText = (String) args[0];
        mHtmlPath = (String) args[1];

        setSupportLayoutRtl(true);
        setCancelable(true);
        setGroupAndViewId(GID, VID);
        // These hooks run inside this constructor, before any subclass field initializers, so
        // overrides must not rely on subclass fields. The web view is created before initView,
        // which would otherwise receive null.
        setSizeAdapter();
        setRootBackground(this);
        initWebView();
        initView(context, webView);
    }

    protected abstract void setSizeAdapter();

    protected void setRootBackground(View root) {}

    /**
     * Returns the top safe inset of the display cutout, in pixels, in portrait on Android 9 or
     * later, read from FunSdk's activity window rather than this view's. Landscape, older
     * versions, no cutout or any exception, such as null root insets, give 0.
     */
    protected int getCutoutHeightOnVerScreen() {
        try {
            if (!isLandscape && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                DisplayCutout cutout = FunSdk.getActivity().getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
                return cutout == null ? 0 : cutout.getSafeInsetTop();
            }
        } catch (Throwable e) {
            Log.w("F+Sdk", "ShowHtmlView::adaptVerScreen > error", e);
        }
        return 0;
    }

    protected void initView(Context context, FunWebView webView) {}

    /**
     * Creates the web view through FunH5SDK and installs a client whose only active behavior is
     * URL interception; the other callbacks are empty.
     */
    private void initWebView() {
        webView = FunH5SDK.getInstance().create();
        FunH5SDK.getInstance().setWebViewClient(webView, new FunH5SDK.FunWebViewClient() {

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Whichever overload the platform calls, the String form or the WebResourceRequest
                // form, goes through processOverrideUrlLoading, so interception is the same.
                return processOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri url = request.getUrl();
                if (url != null) {
                    return processOverrideUrlLoading(view, url.toString());
                }

                // A request without a URL is not intercepted and loads normally.
                return false;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

            }

            @Override
            public void onJavaScriptCall(String action, Map<String, String> param) {

            }
        });
    }

    /**
     * Returning true stops the web view from loading the URL. Matching is by substring anywhere in
     * the URL, query included, and the first match wins: a URL containing both markers only
     * records the deletion and does not close.
     */
    private boolean processOverrideUrlLoading(WebView view, String url) {
        if (url.contains("deleteAccountSuccess")) {
            DeleteCallbackManager.getInstance().setDeleteAccountSuccess();
            return true;
        }

        if (url.contains("fp_closeH5View")) {
            closeCurrentView();
            return true;
        }

        return false;
    }

    @Override
    public void closeCurrentView() {
        super.closeCurrentView();
        // Runs after the base close, so DeleteCallbackManager's callback fires on every close
        // path: the back and close buttons and the fp_closeH5View link.
        DeleteCallbackManager.getInstance().callback();
    }

    @Override
    protected final void onAttached() {
        isShow = true;
        super.onAttached();
    }

    @Override
    protected void onDetached() {
        isShow = false;
        super.onDetached();
        // The web view is torn down after the base detach, and the field takes whatever
        // destroyWebView returns.
        webView = (FunWebView) FunWebView.destroyWebView(webView);
    }

    /**
     * Adds a black strip as tall as the top cutout inset, 0 in landscape or without a cutout, as a
     * child at the time of the call. It returns the strip so callers can anchor views below its
     * generated id.
     */
    protected View fillCutoutView(Context context) {
        View v = new View(context);
        v.setBackgroundColor(Color.BLACK);
        int id = FunResUtil.generateViewId();
        int cutoutHeight = getCutoutHeightOnVerScreen();
        v.setId(id);
        v.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, cutoutHeight));
        this.addView(v);
        return v;
    }

    public static boolean isShow() {
        return isShow;
    }

    /**
     * Every subclass registers under the same view id, the abstract class name, within the privacy
     * view group.
     */
    private static final String GID = FPPrivacy.VIEW_GROUP;
    private static final String VID = ShowHtmlView.class.getName();
    private FunWebView webView;
}
