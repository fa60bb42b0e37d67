/*
 * Builds a full-screen help-center page from a cropped background image, a centered loading
 * indicator, a web view that loads the given URL, and a toolbar supplied by a subclass, all sized
 * from one design-to-screen scale. The web view client routes navigations: the paths /close,
 * /concat and /openFile are handled here, any other path goes to the subclass hook, and load
 * errors go to the subclass's failure view. The page calls native code through the JsHandler
 * bridge, and native code answers by calling JavaScript methods on the UI thread. Picking media
 * opens the album, configures the upload SDK from query values, uploads the files and reports the
 * result to the page and to the help center callback.
 */
package com.obterex.fptickets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.environment.EnvChecker;
import com.milavia.sdk.base.environment.EnvRules;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.photo_picker.PhotoHelper;
import com.milavia.sdk.base.utils.FunIOUtil;
import com.milavia.sdk.base.utils.FunJson;
import com.milavia.sdk.base.utils.FunResUtil;
import com.milavia.sdk.base.utils.FunStrUtil;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.milavia.sdk.base.widget.fun_view.FunViewGroup;
import com.milavia.sdk.base.widget.fun_view.FunWebView;
import com.obterex.fptickets.utils.KeyBoardListener;
import com.obterex.fptickets.views.ICalRealScale;
import com.obterex.fptickets.views.KGLoading;
import com.obterex.sdk.upload.FunUploadListener;
import com.obterex.sdk.upload.FunUploadSDK;
import com.obterex.sdk.upload.bean.FPUploadFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Abstract base whose subclasses supply the scale, background, toolbar, error handling, back
 * handling and extra URL routes. It also listens for keyboard changes so the web view can end
 * above the keyboard.
 */
public abstract class KGFAQView extends FunViewGroup<KGFAQView> implements ICalRealScale, KeyBoardListener.OnKeyBoardChangeListener {

    /**
     * Design-to-screen factor from calculateScale, fixed at construction. realSize and realSizeF
     * multiply by it.
     */
    protected final float SCALE;
    protected boolean isLandscape;

    /**
     * Display cutout insets in pixels. They stay 0 below Android P or when the window reports no
     * cutout.
     */
    protected int safeInsetLeft;
    protected int safeInsetRight;
    protected int safeInsetTop;

    /**
     * Offline error page URL carrying the title bar height and localized texts in its query. It is
     * built once, at the end of the constructor.
     */
    protected final String errorHtmlPath;

    protected static final String IMG_TITLE_BACK = "kg-help-center/custom__web_back.png";
    protected static final String IMG_TITLE_CLOSE = "kg-help-center/custom__web_close.png";
    protected static final String IMG_TITLE_BG = "kg-help-center/custom__title_bar_bg.png";
    protected static final String WINDOW_BG = "kg-help-center/custom__window_bg.png";

    private KeyBoardListener keyBoardListener;
    private KGLoading loading;
    /**
     * Host of the URL loaded first. /openFile requests are honored only from pages on this host.
     */
    private final String helpHost;
    /**
     * Null if creation failed or after the render process died. The later callers that use it
     * check for null first.
     */
    public FunWebView webView;
    /**
     * Subclasses compare navigations against this URL to detect the error page's refresh action.
     */
    protected static final String ERROR_PAGE_REFRESH_URL = "http://kingsgroup.cms.com/refresh";
    /**
     * Offline error page bundled in the app assets. Subclasses also use it as the prefix that
     * recognizes error page entries in history.
     */
    protected static final String prefix = "file:///android_asset/common-offline/index.html";

    public KGFAQView(final Activity activity, String url, boolean isHead, boolean isLandscape) {
        super(activity);
        // Assigned before calculateScale runs, because a subclass implementation may read it while
        // this constructor is still running.
        this.isLandscape = isLandscape;
        this.helpHost = Uri.parse(url).getHost();
        setGroupAndViewId(KGHelpCenter.GROUP_VIEW_ID, KGFAQView.class.getName());

        // calculateScale is a subclass method called during super construction, so subclass fields
        // initialized in their own declarations are not set yet.
        SCALE = calculateScale();
        // Display cutouts exist from API 28. On older versions every safe inset stays 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            View decorView = activity.getWindow().getDecorView();
            if (decorView != null) {
                DisplayCutout displayCutout = decorView.getRootWindowInsets().getDisplayCutout();
                if (displayCutout != null) {
                    safeInsetLeft = displayCutout.getSafeInsetLeft();
                    safeInsetRight = displayCutout.getSafeInsetRight();
                    safeInsetTop = displayCutout.getSafeInsetTop();
                }
            }
        }
        // Toolbar height in design pixels. For example, with SCALE 1.5 in portrait and a 40 px top
        // inset, titleBarHeight is (int)(1.5 × 77) + 40 = 115 + 40 = 155.
        int toolBarHeight = isLandscape ? 59 : 77;
        int titleBarHeight = realSize(toolBarHeight) + safeInsetTop;
        keyBoardListener = new KeyBoardListener(activity);
        // Unregistered again in onDetached.
        keyBoardListener.registerKeyBoardChangeListener(this);

        // background
        ImageView parentView = new ImageView(getContext());
        parentView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Added first, so every child added later draws on top of it.
        addView(parentView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        setParentContainerBackground(parentView);

        // LoadingView
        loading = KGLoading.create(0.F);
        RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Removed when the first page finishes loading.
        addView(loading, loadingParams);

        // WebView
        try {
            webView = new FunWebView(activity);
            webView.setId(FunResUtil.generateViewId());
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

            // 设置交互接口
            webView.setJsInterface(new JsCallback(), "JsHandler");
            // Transparent so the background image shows through around the page content.
            webView.setBackgroundColor(Color.TRANSPARENT);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // Side insets are kept clear only in landscape. In portrait the web view spans the
            // full width.
            if (isLandscape) {
                lp.leftMargin = safeInsetLeft;
                lp.rightMargin = safeInsetRight;
            }
            addView(webView, lp);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    FunLog.i("[sdk-log-help]", "[KGFAQView|onPageStarted]==> url: ", url);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    FunLog.i("[sdk-log-help]", "[KGFAQView|onPageFinished]");
                    // Turns automatic image loading back on if it was off, so images appear once
                    // the page has loaded.
                    if (!view.getSettings().getLoadsImagesAutomatically()) {
                        view.getSettings().setLoadsImagesAutomatically(true);
                    }
                    // Runs for every finished page, but the loading view is removed only the first
                    // time because the method clears the field.
                    removeLoadingViewAndCloseView();
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    FunLog.w("[sdk-log-help]", "[KGFAQView|onReceivedError] errCode:{0}, desc:{1}, failingUrl:{2}", errorCode, description, failingUrl);
                    // The subclass replaces the page with its error view.
                    loadFailedHintView(view, errorCode, description, failingUrl);
                }

                @Override
                public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                    FunLog.w("[sdk-log-help]", "[KGFAQView|onRenderProcessGone]");
                    // Returning true tells WebView the crash was handled and the app keeps
                    // running. The dead view must then be removed, destroyed and never used again,
                    // which is why the field is cleared.
                    removeView(view);
                    view.destroy();
                    webView = null;
                    return true;
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Legacy string overload: no Uri is available here, so the router parses one
                    // itself.
                    if (KGFAQView.this.overrideUrlLoading(view, null, url)) {
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    Uri uri = request.getUrl();
                    if (KGFAQView.this.overrideUrlLoading(view, uri, uri.toString())) {
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(view, request);
                }
            });

            // The parameter is joined with '&', so the URL is expected to carry a query string
            // already. The page gets the toolbar height so it can leave room for the toolbar.
            if (isHead) {
                url += "&head_height=" + titleBarHeight;
            }

            webView.loadUrl(url);
        } catch (Throwable e) {
            FunLog.e("[KGFAQView|init]", e);
            JSONObject data = new JSONObject();
            FunJson.put(data, "sdkEvent", "webViewCrash");
            FunJson.put(data, "errorStack", Log.getStackTraceString(e));
            KGHelpCenter.Instance().getCallback().onCallback(KGHelpCenter.buildJson(0, "action", "ok", data));
        }
        // Added after the web view so the toolbar draws above it. errorHtmlPath is not assigned
        // yet at this point, so initCloseView must not read it.
        initCloseView(activity, 0, true);
        errorHtmlPath = getErrorHtmlPath(titleBarHeight, FunResUtil.getString("fp_ticket__load_failed"), FunResUtil.getString("fp_ticket__confirm"));
    }

    @Override
    protected void onAttached() {
        super.onAttached();
    }

    @Override
    public boolean isCancelable() {
        // The view is cancelable only when onBack reports that it did not handle the back press.
        return !onBack();
    }

    protected abstract void initCloseView(Context activity, int margin, boolean isTransparent);

    protected abstract void loadFailedHintView(WebView view, int errorCode, String description, String failingUrl);

    protected abstract boolean onBack();

    protected abstract void hideCloseView();

    protected abstract boolean overrideUrlLoading(WebView view, Uri uri, String url, String path);

    private void removeLoadingViewAndCloseView() {
        // The field is null after the first call, so later calls do nothing, including the
        // hideCloseView call.
        if (null == loading) {
            return;
        }
        loading.setVisibility(GONE);
        removeView(loading);
        loading = null;
        hideCloseView();
    }

    /**
     * Returns true when the asset at path can be opened, and closes the stream right away. A
     * missing asset raises an IOException, which gives false.
     */
    protected boolean hasCustomImg(String path) {
        try {
            FunIOUtil.close(FunSdk.getActivity().getAssets().open(path));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    protected abstract void setParentContainerBackground(ImageView parentView);

    private String getErrorHtmlPath(int margin, String text_error, String text_btn) {
        // For example, margin 155 gives
        // prefix?head_height=155&time_stamp=<millis>&text_error=…&text_btn=…. The timestamp is
        // fixed when the path is built, once per view.
        return prefix + "?head_height=" + margin + "&time_stamp=" + System.currentTimeMillis() + "&text_error=" + text_error + "&text_btn=" + text_btn;
    }

    @Override
    public float currentScale() {
        return SCALE;
    }

    @Override
    public int realSize(float designSize) {
        // Truncates toward zero: with SCALE 1.5, realSize(77) is 115, not 116.
        return (int) (SCALE * designSize);
    }

    @Override
    public float realSizeF(float designSize) {
        return SCALE * designSize;
    }

    @Override
    protected void onDetached() {
        keyBoardListener.unRegisterKeyBoardChangeListener();
    }

    public class JsCallback {
        public static final String NATIVE_2_JS_METHOD = "Native2JS";

        @JavascriptInterface
        public void callSdk(String data) {
            FunLog.d("[sdk-log-help]", "jsCallSdk:data = " + data);
            // Only the is_webview probe is answered. Any other data is logged and ignored.
            if ("is_webview".equals(data)) {
                // Switches to the UI thread because WebView methods must be called there. The page
                // receives Native2JS with {"action":"is_webview","data":{"is_webview":1}}.
                ThreadUtil.runOnUI(() -> {
                    JSONObject json = new JSONObject();
                    FunJson.put(json, "is_webview", 1);
                    JSONObject object = new JSONObject();
                    FunJson.put(object, "action", "is_webview");
                    FunJson.put(object, "data", json);
                    KGFAQView.this.callJsApi(NATIVE_2_JS_METHOD, object.toString());
                });
            }
        }
    }

    /**
     * Routes a navigation by its URL path. Returning true keeps WebView from loading the URL
     * itself.
     */
    private boolean overrideUrlLoading(WebView view, Uri uri, String url) {
        FunLog.i("[sdk-log-help]", "[KGFAQView|overrideUrlLoading]==> url: ", url);
        // Null when called from the String overload.
        if (uri == null) {
            uri = Uri.parse(url);
        }

        // A switch on a null String throws, so a missing path becomes an empty string and falls to
        // default.
        String urlPath = uri.getPath() == null ? "" : uri.getPath();
        switch (urlPath) {
            case "/close":
                closeCurrentView();
                return true;
            case "/concat":
                concat(uri);
                return true;
            case "/openFile":
                // Only a page of the help center's own host picks the upload server.
                if (helpHost != null && helpHost.equals(Uri.parse(String.valueOf(view.getUrl())).getHost())) {
                    clickOpenPhotoAlbum(uri);
                }
                // Consumed whether or not the host matched, so the URL is never loaded as a page.
                return true;
            default:
                // Other paths go to the subclass, whose result decides whether WebView loads the
                // URL.
                return overrideUrlLoading(view, uri, url, urlPath);
        }
    }

    /**
     * Passes the page's request to open a conversation to the host app callback, as an
     * openConversation event with the source query value.
     */
    private void concat(Uri uri) {
        String source = uri.getQueryParameter("source");
        JSONObject data = new JSONObject();
        FunJson.put(data, "sdkEvent", "openConversation");
        FunJson.put(data, "source", source);
        JSONObject response = KGHelpCenter.buildJson(0, "action", "ok", data);
        KGHelpCenter.Instance().getCallback().onCallback(response);
    }

    /**
     * Configures the upload SDK singleton with the server URL and storage the page sent. If
     * config, url or storage is missing, it only logs and returns, and clickOpenPhotoAlbum
     * continues to the album in either case.
     */
    private void initUploadSDK(String url, String storage) {
        KGConfig kgConfig = KGHelpCenter.Instance().getConfig();
        if (kgConfig == null) {
            FunLog.e("HelpCenter", "KGFAQView | initUploadSDK error: config == null");
            return;
        }
        if (url == null || url.isEmpty()) {
            FunLog.e("HelpCenter", "KGFAQView | initUploadSDK error: url == null || url.isEmpty");
            return;
        }
        if (storage == null || storage.isEmpty()) {
            FunLog.e("HelpCenter", "KGFAQView | initUploadSDK error: storage == null || storage.isEmpty");
            return;
        }

        FunUploadSDK.Builder builder = new FunUploadSDK.Builder()
                .setAppId("YOUR_APP_ID")
                .setApiKey("YOUR_API_KEY")
                .setServerUrl(url)
                .setFpId("0")
                .setStorage(storage)
                .setUserId("0")
                .setServerId("")
                .setGameId("0")
                .setChannel(kgConfig.channel)
                .setLang(kgConfig.lang);

        FunUploadSDK.getInstance().init(FunSdk.getActivity(), builder);
    }

    /**
     * Handles /openFile. It reads count, actionId, albumType, fileUploadUrl and storage from the
     * query, opens the album, tells the page through chooseFinish how many items were picked, then
     * uploads them and reports the result through backImgUrl.
     */
    private void clickOpenPhotoAlbum(final Uri uri) {
        final String count = uri.getQueryParameter("count");
        final String actionId = uri.getQueryParameter("actionId");
        final String albumType = uri.getQueryParameter("albumType");
        final String url = uri.getQueryParameter("fileUploadUrl");
        final String storage = uri.getQueryParameter("storage");
        // In the Google PC environment no album is opened; the page receives chooseFinish with
        // code 11000 and count 0.
        if (EnvChecker.isEnv(EnvRules.GOOGLE_PC)) {
            FunLog.i("HelpCenter", "KGFAQView | open file is not supported on Google PC");
            callJsStartUploadPicture(11000, actionId, 0);
            return;
        }
        initUploadSDK(url, storage);

        // count is parsed as an integer, with 1 passed as the fallback.
        int selectCount = FunStrUtil.toInt(count, 1);
        PhotoHelper.Config helper = new PhotoHelper.Config();
        // 1 picks images output as PNG or JPG, 2 picks videos, and 0 picks both. Any other value
        // leaves the config as constructed.
        switch (FunStrUtil.toInt(albumType)) {
            case 1: // 图片
                helper
                        .ofImage(selectCount)
                        .outMimeType(PhotoHelper.MimeType.PNG, PhotoHelper.MimeType.JPG);
                break;
            case 2: // 视频
                helper
                        .ofVideo(selectCount);
                break;
            case 0: // 全选
                helper
                        .ofAll(selectCount)
                        .outMimeType(PhotoHelper.MimeType.PNG, PhotoHelper.MimeType.JPG, PhotoHelper.MimeType.VIDEO_ORIGINAL);
                break;
            default:
                break;
        }
        helper.openAlbum(FunSdk.getActivity(), infoList -> {
            // When nothing is picked, no chooseFinish is sent, so the page gets no reply.
            if (infoList.isEmpty()) {
                FunLog.w("KGFAQView::clickOpenPhotoAlbum > not selected photos");
            } else {
                boolean success = true;
                List<String> pathList = new ArrayList<>();
                for (PhotoHelper.MediaInfo info : infoList) {
                    pathList.add(info.file.getPath());
                    if ("2".equals(albumType)) { // 视频
                        // The limit is 52428800 bytes = 50 × 1024 × 1024 (50 MiB), checked only
                        // when albumType is exactly the string "2". One oversized video fails the
                        // whole batch.
                        if (info.size > 52428800L) {
                            success = false;
                        }
                    }
                }
                int code = success ? 0 : 11000;
                // Sent before any upload starts. With code 11000, nothing is uploaded.
                callJsStartUploadPicture(code, actionId, infoList.size());
                if (!success) {
                    return;
                }
                // Report codes are (0, 0) when the upload starts, (1, 0) on failure and (1, 1) on
                // completion.
                KGHelpCenter.Instance().BiFileUploadReport(0, 0);
                FunUploadSDK.getInstance().uploadFilesByUri(pathList, new FunUploadListener() {
                    @Override
                    public void onFail(String reason) {
                        // A null data array makes callJsUploadPictureEnd send code 1.
                        callJsUploadPictureEnd(actionId, null);
                        KGHelpCenter.Instance().BiFileUploadReport(1, 0);
                    }

                    @Override
                    public void process(double rate) {
                    }

                    @Override
                    public void onComplete(List<FPUploadFile> info) {
                        JSONArray data = new JSONArray();
                        // A null result still yields an empty array, which is reported with code
                        // 0.
                        if (info != null) {
                            for (FPUploadFile fileInfo : info) {
                                JSONObject json = new JSONObject();
                                FunJson.put(json, "file_type", fileInfo.getType());
                                FunJson.put(json, "url", fileInfo.getUrl());
                                FunJson.put(json, "file_name", fileInfo.getName());
                                data.put(json);
                            }
                        }
                        callJsUploadPictureEnd(actionId, data);
                        KGHelpCenter.Instance().BiFileUploadReport(1, 1);
                    }
                });
            }
        });
    }

    @Override
    public void keyBoardShow(int height) {
        if (webView != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webView.getLayoutParams();
            // Raises the web view's bottom edge by the keyboard height so input fields stay above
            // the keyboard.
            params.bottomMargin = height;
            webView.setLayoutParams(params);
        }
    }

    @Override
    public void keyBoardHide(int height) {
        if (webView != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webView.getLayoutParams();
            // The height argument is ignored; the margin simply goes back to 0.
            params.bottomMargin = 0;
            webView.setLayoutParams(params);
        }
    }

    /**
     * Replies to the page's album request with chooseFinish. Callers may be on any thread, so the
     * call is posted to the UI thread.
     */
    private void callJsStartUploadPicture(int code, String actionId, int count) {
        JSONObject data = new JSONObject();
        FunJson.put(data, "code", code);
        FunJson.put(data, "actionId", actionId);
        FunJson.put(data, "count", count);

        ThreadUtil.runOnUI(() -> callJsApi("chooseFinish", data.toString()));
    }

    private void callJsUploadPictureEnd(String actionId, JSONArray data) {
        JSONObject json = new JSONObject();
        FunJson.put(json, "actionId", actionId);
        // 0 whenever an array is given, even an empty one. 1 only for null.
        FunJson.put(json, "code", data != null ? 0 : 1); //是否上传成功
        FunJson.put(json, "data", data);

        ThreadUtil.runOnUI(() -> callJsApi("backImgUrl", json.toString()));
    }

    /**
     * Does nothing once webView is null, for example after creation failed or the render process
     * died.
     */
    protected void callJsApi(String method, String data) {
        if (webView == null) {
            return;
        }
        webView.callJSApi(method, data);
    }
}
