/*
 * Concrete layout for the web page view, built once from the base constructor through the initView
 * hook. From top to bottom it stacks a black cutout strip, a 100-unit title bar, a 1-unit grey
 * rule and the web view. Back and close buttons are laid over the bar's left and right ends.
 * Design units are 750 wide in portrait and 1334 wide in landscape.
 */
package com.obterex.sdk.privacy.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.sdk.base.utils.FunResUtil;
import com.milavia.sdk.base.widget.fun_view.FunWebView;
import com.obterex.sdk.img_loader.ImgLoader;
import com.obterex.sdk.privacy.delete_account.DeleteCallbackManager;

final class ShowHtmlViewImpl extends ShowHtmlView {

    /**
     * UIManager.showHtmlView looks up this exact (Context, Object[]) signature by reflection; if
     * it changes, the view is not built and only an error is logged.
     */
    public ShowHtmlViewImpl(Context context, Object[] args) {
        super(context, args);
    }

    @Override
    protected void onDetached() {
        // Clears the shared flag, then the base onDetached clears it again and destroys the web
        // view.
        isShow = false;
        super.onDetached();
    }

    @Override
    protected void setSizeAdapter() {
        // Reads isLandscape during the base constructor; the long side is 1334 design units in
        // both orientations.
        if (isLandscape) {
            setDesignSize(1334, 750);
        } else {
            setDesignSize(750, 1334);
        }
    }

    @Override
    protected void setRootBackground(View root) {
        // Called from the base constructor with the view itself, giving the page a white
        // background.
        root.setBackgroundColor(Color.WHITE);
    }

    @Override
    protected void initView(Context context, FunWebView webView) {
        super.initView(context, webView);
        // The cutout strip comes first. Its LayoutParams height, the top inset in pixels or 0, is
        // reused below as the offset for the buttons and the grey rule.
        View cutoutView = fillCutoutView(context);
        ViewGroup.LayoutParams cutout = cutoutView.getLayoutParams();
        // 标题栏布局
        LinearLayout titleRoot = new LinearLayout(context);
        titleRoot.setGravity(Gravity.CENTER);
        titleRoot.setOrientation(LinearLayout.HORIZONTAL);
        // The bar is 100 units tall, sits just below the cutout strip and centers its visible
        // content.
        ViewGroup.LayoutParams rootLp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, toPx(100));
        ((RelativeLayout.LayoutParams) rootLp).addRule(RelativeLayout.BELOW, cutoutView.getId());
        addView(titleRoot, rootLp);
        {
            // 游戏logo
            ImageView logoView = new ImageView(context);
            logoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            LinearLayout.LayoutParams logoLp = new LinearLayout.LayoutParams(toPx(208), toPx(57));
            titleRoot.addView(logoView, logoLp);
            // The logo is still loaded at its 208 by 57 unit size but hidden right after, as is
            // the divider, so the bold title is the only visible item in the bar.
            ImgLoader.load("android_asset://privacy_policy/fp__logo.png").size(logoLp.width, logoLp.height).into(logoView);
            logoView.setVisibility(View.GONE);
            // 分隔线
            View lineView = new View(context);
            lineView.setBackgroundColor(Color.rgb(17, 17, 17));
            LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(toPx(1), toPx(27));
            lineLp.leftMargin = lineLp.rightMargin = toPx(30);
            titleRoot.addView(lineView, lineLp);
            lineView.setVisibility(View.GONE);
            // title
            TextView titleTextView = new TextView(context);
            titleTextView.setSingleLine();
            titleTextView.setIncludeFontPadding(false);
            titleTextView.setTextColor(Color.rgb(17, 17, 17));
            // Size is given in pixels from the design scale, so it follows screen size rather than
            // the user's font scale.
            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPxf(32));
            titleTextView.setTypeface(Typeface.DEFAULT_BOLD);
            titleRoot.addView(titleTextView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            titleTextView.setText(mTitleText);
        }
        // 返回和关闭按钮
        {
            // 返回按钮
            ImageView backImageView = new ImageView(context);
            backImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The padding leaves a 64 by 35 unit image area inside the 120 by 60 touch target
            // (120-20-36 and 60-12.5-12.5).
            backImageView.setPadding(toPx(20), toPx(12.5f), toPx(36), toPx(12.5f));
            int w = toPx(120), h = toPx(60);
            ViewGroup.LayoutParams backLp = new RelativeLayout.LayoutParams(w, h);
            ((RelativeLayout.LayoutParams)backLp).addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            ((RelativeLayout.LayoutParams)backLp).topMargin = cutout.height + toPx(25);
            ((RelativeLayout.LayoutParams)backLp).leftMargin = toPx(40);
            // The buttons are children of the root, not the bar, so they are placed by top margin:
            // cutout height plus 25 puts each 60-unit button at 25 to 85 within the 100-unit bar.
            addView(backImageView, backLp);
            ImgLoader.load("android_asset://privacy_policy/fp__back.png").size(h).into(backImageView);
            // 关闭按钮
            ImageView closeImageView = new ImageView(context);
            closeImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            int padding = toPx(13);
            // Padding of 26 horizontally and 13 vertically leaves a 68 by 34 unit image area in
            // the same 120 by 60 target.
            closeImageView.setPadding(padding * 2, padding, padding * 2, padding);
            w = toPx(120);
            h = toPx(60);
            ViewGroup.LayoutParams closeLp = new RelativeLayout.LayoutParams(w, h);
            ((RelativeLayout.LayoutParams)closeLp).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            ((RelativeLayout.LayoutParams)closeLp).topMargin = cutout.height + toPx(25);
            ((RelativeLayout.LayoutParams)closeLp).rightMargin = toPx(40);
            addView(closeImageView, closeLp);
            ImgLoader.load("android_asset://privacy_policy/fp__close.png").size(h).into(closeImageView);
            backImageView.setOnClickListener(v -> {
                // Back steps through web history until there is none left or a deletion has been
                // recorded; after a deletion it closes even when history remains. Closing also
                // fires the deletion callback through closeCurrentView.
                if (webView.canGoBack() && !DeleteCallbackManager.getInstance().getDeleteAccountSuccessState()) {
                    webView.goBack();
                } else {
                    closeCurrentView();
                }
            });
            closeImageView.setOnClickListener(v -> {
                closeCurrentView();
            });
        }
        // 第二根分割线
        View line = new View(context);
        // The id lets the web view anchor below this rule.
        line.setId(FunResUtil.generateViewId());
        line.setBackgroundColor(Color.rgb(225, 225, 225));
        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, toPx(1));
        // Placed by margin rather than a BELOW rule. Cutout height plus 100 is the bottom edge of
        // the title bar, for example 0 + 100 in landscape.
        lineParams.topMargin = toPx(100) + cutout.height;
        this.addView(line, lineParams);
        {
            // webView
            webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.BELOW, line.getId());
            // Start and end margins follow layout direction, which the base constructor enables
            // for RTL.
            lp.setMarginStart(toPx(60));
            lp.setMarginEnd(toPx(60));
            webView.setBackgroundColor(Color.WHITE);
            this.addView(webView, lp);
        }
        // Loading starts last, after the web view has its layout params and is in the hierarchy.
        webView.loadUrl(mHtmlPath);
    }
}
