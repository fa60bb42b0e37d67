/*
 * Concrete help-center view that scales against a 1280×720 landscape or 720×1280 portrait design
 * and draws a dark status strip and a toolbar with back, close and title. When loading fails it
 * shows a bundled error page. The page sets the toolbar title through /page navigations and
 * retries a failed load through the refresh URL, which reloads the URL saved when the failure
 * happened. Back presses walk the web history until the previous entry is the error page or there
 * is none, then tear down every help-center view.
 */
package com.obterex.fptickets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunResUtil;
import com.obterex.fptickets.utils.ScreenUtils;
import com.obterex.sdk.img_loader.ImgLoader;
import com.obterex.sdk.img_loader.Request;
import com.obterex.sdk.img_loader.transgorm.TransformBitmap;

public final class KGFAQViewImpl extends KGFAQView implements View.OnClickListener {

    private ImageView ivBack;

    private ImageView ivClose;

    private TextView tvTitle;

    private RelativeLayout rlToolbar;

    // 加载失败时的 URL，用于刷新
    private String lastUrl;

    public KGFAQViewImpl(Activity activity, String url, boolean isHead, boolean isLandscape) {
        super(activity, url, isHead, isLandscape);
    }

    @Override
    public float calculateScale() {
        // Width and height of the design canvas, given in the order of the screen orientation.
        return ScreenUtils.calculateScale(isLandscape ? new int[]{1280, 720} : new int[]{720, 1280});
    }

    @Override
    protected void setParentContainerBackground(ImageView parentView) {
        // Uses the custom window background asset when present, otherwise the bundled default.
        ImgLoader.load(hasCustomImg(WINDOW_BG) ? ImgLoader.getAssetPath(WINDOW_BG) : "android_asset://kg-help-center/sdk__window_bg.jpg")
                .transformBitmap(new TransformBitmap() {
                    @Override
                    public Bitmap transform(Request request, Bitmap source) {
                        if (source != null) {
                            // Resizes to a fixed 842×485 bitmap before CENTER_CROP fits it to the
                            // view. createScaledBitmap can return the same object when the size
                            // already matches, so the source is recycled only when a new bitmap
                            // was made.
                            Bitmap ret = Bitmap.createScaledBitmap(source, 842, 485, true);
                            if (ret != source) {
                                source.recycle();
                            }
                            return ret;
                        }
                        return null;
                    }
                })
                .into(parentView);
    }

    @Override
    protected void initCloseView(Context activity, int margin, boolean isTransparent) {
        // With SCALE 1.0 in landscape, the icons load at 90 px, the toolbar is 59 px high and the
        // icons sit 40 px in from the edges.
        int iconSize = realSize(90);
        int imageSize = realSize(isLandscape ? 59 : 77);
        int imageMargin = realSize(40);

        // status bar
        View titleStatusBar = new View(activity);
        titleStatusBar.setId(FunResUtil.generateViewId());
        titleStatusBar.setBackgroundColor(Color.parseColor("#FF11151b"));
        // As tall as the top cutout inset, so 0 px when there is no cutout.
        RelativeLayout.LayoutParams statusParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, safeInsetTop);
        statusParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(titleStatusBar, statusParams);

        rlToolbar = new RelativeLayout(activity);
        rlToolbar.setId(FunResUtil.generateViewId());
        RelativeLayout.LayoutParams rlToolParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, imageSize);
        // The status strip plus the toolbar match titleBarHeight in the base constructor, which
        // the page received as head_height.
        rlToolParams.addRule(RelativeLayout.BELOW, titleStatusBar.getId());
        addView(rlToolbar, rlToolParams);
        // A custom title bar image replaces the plain dark color.
        if (hasCustomImg(IMG_TITLE_BG)) {
            ImgLoader.load(ImgLoader.getAssetPath(IMG_TITLE_BG))
                    .asDrawable()
                    .into(rlToolbar);
        } else {
            rlToolbar.setBackgroundColor(Color.parseColor("#FF11151b"));
        }

        // back
        ivBack = new ImageView(activity);
        ivBack.setId(FunResUtil.generateViewId());
        RelativeLayout.LayoutParams lpBack = new RelativeLayout.LayoutParams(realSize(isLandscape ? 82 : 90), imageSize);
        lpBack.setMarginStart(imageMargin);
        lpBack.addRule(RelativeLayout.CENTER_VERTICAL);
        lpBack.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rlToolbar.addView(ivBack, lpBack);
        ivBack.setOnClickListener(this);
        ImgLoader.load(hasCustomImg(IMG_TITLE_BACK) ? ImgLoader.getAssetPath(IMG_TITLE_BACK) : "android_asset://kg-help-center/sdk__web_back.png")
                .size(iconSize)
                .asBitmap()
                .into(ivBack);

        // close
        ivClose = new ImageView(activity);
        ivClose.setId(FunResUtil.generateViewId());
        RelativeLayout.LayoutParams lpClose = new RelativeLayout.LayoutParams(realSize(isLandscape ? 79 : 85), imageSize);
        lpClose.addRule(RelativeLayout.CENTER_VERTICAL);
        lpClose.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lpClose.setMarginEnd(imageMargin);
        rlToolbar.addView(ivClose, lpClose);
        ivClose.setOnClickListener(this);
        ImgLoader.load(hasCustomImg(IMG_TITLE_CLOSE) ? ImgLoader.getAssetPath(IMG_TITLE_CLOSE) : "android_asset://kg-help-center/sdk__web_close.png")
                .size(iconSize)
                .asBitmap()
                .into(ivClose);

        // title
        tvTitle = new TextView(activity);
        tvTitle.setTextColor(Color.parseColor("#DBD7CC"));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, realSizeF(28));

        RelativeLayout.LayoutParams lpTitle = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpTitle.addRule(RelativeLayout.CENTER_VERTICAL);
        // The title fills the space between the back and close icons, so it stays between them.
        lpTitle.addRule(RelativeLayout.RIGHT_OF, ivBack.getId());
        lpTitle.addRule(RelativeLayout.LEFT_OF, ivClose.getId());
        lpTitle.leftMargin = realSize(32);
        lpTitle.rightMargin = realSize(32);
        rlToolbar.addView(tvTitle, lpTitle);
    }

    @Override
    protected void loadFailedHintView(final WebView view, int errCode, String desc, String failingUrl) {
        // Saved for the refresh URL handled in overrideUrlLoading.
        lastUrl = failingUrl;
        FunLog.i("[sdk-log-help]", "[KGFAQViewImpl|loadFailedHintView]==> show failed hint view");
        // 停止加载并清空当前页面
        try {
            view.stopLoading();
            view.clearView();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Navigating to a blank page first clears the failed content.
        view.loadUrl("about:blank");
        // 空白页之后再加载错误页
        view.post(new Runnable() {
            @Override
            public void run() {
                view.loadUrl(errorHtmlPath);
            }
        });
    }

    private void handleTitle(Uri uri) {
        // A missing title clears the text, because TextView shows null as empty.
        tvTitle.setText(uri.getQueryParameter("title"));

        try {
            String textColor = uri.getQueryParameter("textColor");
            if (textColor != null) {
                // An unparsable color makes parseColor throw. The catch below logs it and skips
                // the remaining styling.
                tvTitle.setTextColor(Color.parseColor(textColor));
            }

            uri.getQueryParameter("barColor");
            String style = uri.getQueryParameter("style");
            // Unknown or absent style values keep the current gravity.
            if ("center".equals(style)) {
                tvTitle.setGravity(Gravity.CENTER);
            } else if ("right".equals(style)) {
                tvTitle.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            } else if ("left".equals(style)) {
                tvTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            }

            String typeface = uri.getQueryParameter("typeface");
            if ("default_bold".equals(typeface)) {
                tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
            }
        } catch (Exception e) {
            FunLog.e("[KGFAQViewImpl|handleTitle] error:", e);
        }
    }

    @Override
    protected boolean overrideUrlLoading(WebView view, Uri uri, String url, String path) {
        // /page only updates the toolbar; WebView does not navigate.
        if ("/page".equals(path)) {
            handleTitle(uri);
            return true;
        }
        // error page refresh
        if (ERROR_PAGE_REFRESH_URL.equals(url)) {
            // Reloads the URL stored by the last load failure.
            view.loadUrl(lastUrl);
            return true;
        }
        return false;
    }

    @Override
    protected void hideCloseView() {
    }

    @Override
    protected boolean onBack() {
        // Goes back in web history only if the previous entry is not the offline error page. For
        // example, with history [faq, article] at index 1 it returns to faq, but with [error page,
        // faq] at index 1 it closes instead.
        if (webView != null && webView.canGoBack()) {
            WebBackForwardList historyList = webView.copyBackForwardList();
            int currentIndex = historyList.getCurrentIndex();
            if (currentIndex > 0 && !historyList.getItemAtIndex(currentIndex - 1).getUrl().startsWith(prefix)) {
                // webview go back
                webView.goBack();
                return true;
            }
        }

        // 销毁
        KGHelpCenter.Instance().cleanAllNativeView();
        // Always returns true, so isCancelable in the base class is always false for this view.
        return true;
    }

    @Override
    public void onClick(View v) {
        // Close always tears down all help-center views, while back first tries web history
        // through onBack.
        if (v == ivClose) {
            // 销毁
            KGHelpCenter.Instance().cleanAllNativeView();
        } else if (v == ivBack) {
            onBack();
        }
    }
}
