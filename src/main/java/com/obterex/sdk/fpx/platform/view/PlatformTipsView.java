/*
 * Shows a login-success banner at the top of the screen. showView builds it on the UI thread with
 * the current activity, shows it through FunViewManager and slides it down from above the screen.
 * initView lays out a rounded grey bar holding an avatar at the start, an orange switch button at
 * the end and a bold one-line message between them, then schedules the banner to close itself
 * after 3000 ms. Tapping the switch button cancels that pending close, closes the banner and asks
 * the platform wrapper to log out. In portrait on Android P and later, the top margin grows to
 * clear a display cutout.
 */
package com.obterex.sdk.fpx.platform.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.utils.FunResUtil;
import com.milavia.sdk.base.utils.FunTvUtil;
import com.milavia.sdk.base.utils.FunViewManager;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.milavia.sdk.base.widget.fun_view.FunViewGroup;
import com.obterex.sdk.fpx.platform.PlatformWrapperExternal;
import com.obterex.sdk.img_loader.ImgLoader;

public class PlatformTipsView extends FunViewGroup<PlatformTipsView> {
    /**
     * Created during construction inside showView's runOnUI task, so it binds to that thread's
     * looper; it holds only the 3-second auto-close callback.
     */
    private final Handler mHandler = new Handler();

    private PlatformTipsView(Context context) {
        super(context);
        setDesignSize(1334, 750, 750, 1334);
        setGroupAndViewId("platform", "tipsView");
        setSupportLayoutRtl(true);
        setCancelable(false);
    }

    private PlatformTipsView(Context context, String iconPath, String userName) {
        this(context);
        // A null or empty userName falls back to the guest label resource, so initView always gets
        // a name to display.
        if (TextUtils.isEmpty(userName)) {
            userName = FunResUtil.getString("fpx_fp_login_guest");
        }
        initView(iconPath, userName);
    }

    /**
     * 显示简版登录成功提示弹框
     **/
    public static void showView(String iconPath, String userName) {
        ThreadUtil.runOnUI(() -> {
            PlatformTipsView tipsView = new PlatformTipsView(FunSdk.getActivity(), iconPath, userName);
            FunViewManager.showView(tipsView);
            // Slides the banner down from one screen height above its place to its resting
            // position over 500 ms; see inFromTopAnimation.
            tipsView.startAnimation(inFromTopAnimation(FunSdk.getActivity()));
        });
    }

    @Override
    protected boolean isAllowClickThrough() {
        return true;
    }

    private void initView(String iconPath, String userName) {
        this.setBackgroundColor(0x0);
        // Full width but wrap-content height, so the root view takes only the banner's height.
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        RelativeLayout contentView = new RelativeLayout(getContext());
        int padding = toPx(25);
        contentView.setPadding(padding, 0, padding, 0);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setCornerRadius(toPxf(10));
        background.setColor(Color.parseColor("#DCDCDC"));
        contentView.setBackground(background);
        // The bar is 680 by 100 design units, converted by toPx and centred horizontally; its top
        // margin comes from computeTopMargin.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(toPx(680), toPx(100));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        int topMargin = computeTopMargin();
        params.setMargins(0, topMargin, 0, 0);
        contentView.setLayoutParams(params);
        addView(contentView);

        ImageView avatar = new ImageView(getContext());
        avatar.setId(FunResUtil.generateViewId());
        params = new RelativeLayout.LayoutParams(toPx(73), toPx(73));
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_START);
        avatar.setLayoutParams(params);
        contentView.addView(avatar);
        ImgLoader.load(iconPath)
                .into(avatar);

        TextView switchTv = new TextView(getContext());
        switchTv.setId(FunResUtil.generateViewId());
        switchTv.setSingleLine();
        switchTv.setIncludeFontPadding(false);
        switchTv.setTextColor(Color.WHITE);
        switchTv.setGravity(Gravity.CENTER);
        switchTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPxf(26));
        padding = toPx(10);
        switchTv.setPadding(padding, 0, padding, 0);
        params = new RelativeLayout.LayoutParams(toPx(155), toPx(65));
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_END);
        contentView.addView(switchTv, params);
        switchTv.setOnClickListener((v) -> {
            // The pending auto-close is removed first so the 3000 ms timer cannot call
            // closeCurrentView a second time on a banner that is already closed.
            mHandler.removeCallbacksAndMessages(null);
            closeCurrentView();
            PlatformWrapperExternal.getInstance().logout(null);
        });
        GradientDrawable switchBackground = new GradientDrawable();
        switchBackground.setShape(GradientDrawable.RECTANGLE);
        switchBackground.setCornerRadius(toPxf(10));
        switchBackground.setColor(Color.parseColor("#FF5A00"));
        switchTv.setBackground(switchBackground);
        FunTvUtil.autoFitText(switchTv, FunResUtil.getString("fpx_fp_login_switch"), params.width, scHeight());

        LinearLayout textContent = new LinearLayout(getContext());
        textContent.setOrientation(LinearLayout.HORIZONTAL);
        textContent.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; END_OF the avatar and START_OF the switch
        // button limit the text row to the space left between them.
        params = new RelativeLayout.LayoutParams(-1, -2);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.END_OF, avatar.getId());
        params.addRule(RelativeLayout.START_OF, switchTv.getId());
        contentView.addView(textContent, params);

        TextView tipsTextView = new TextView(getContext());
        tipsTextView.setId(FunResUtil.generateViewId());
        tipsTextView.setSingleLine();
        tipsTextView.setTextColor(Color.BLACK);
        tipsTextView.setEllipsize(TextUtils.TruncateAt.END);
        tipsTextView.setTypeface(Typeface.DEFAULT_BOLD);
        tipsTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPxf(30));
        // The message keeps left-to-right text direction even though the layout itself supports
        // RTL.
        tipsTextView.setTextDirection(View.TEXT_DIRECTION_LTR);
        padding = toPx(25);
        tipsTextView.setPadding(padding, 0, padding, 0);
        textContent.addView(tipsTextView, new LinearLayout.LayoutParams(-2, -2));
        String displayName;
        // Only names longer than 18 characters are cut: a 20-character name becomes its first 15
        // characters plus "...", 18 in all, while names of 16 to 18 characters stay whole.
        if (userName.length() > 18) {
            displayName = userName.substring(0, 15) + "...";
        } else {
            displayName = userName;
        }
        // String.replace swaps every "%" in the resource text for the display name.
        tipsTextView.setText(FunResUtil.getString("fpx_fp_login_tips_success").replace("%", displayName));
        // Auto-close after 3000 ms unless the switch button's handler removes this callback first.
        mHandler.postDelayed(this::closeCurrentView, 3000);
    }

    private int computeTopMargin() {
        // Default margin of 25 design units; for example, if toPx(25) is 40 px and the cutout's
        // top safe inset is 80 px, the result is 80.
        int topMargin = toPx(25);
        // Landscape and pre-P devices keep the default margin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !isLandscape) {
            // 适配刘海屏
            WindowInsets windowInsets = FunSdk.getActivity().getWindow().getDecorView().getRootWindowInsets();
            // Root insets can be null, for example before the decor view is attached, and then the
            // default margin stays.
            if (windowInsets != null) {
                DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                int has = 0;
                if (displayCutout != null) {
                    // Uses the larger of the top and bottom safe insets; with no cutout, has stays
                    // 0 and the default wins.
                    has = Math.max(displayCutout.getSafeInsetTop(), displayCutout.getSafeInsetBottom());
                }
                // 有刘海屏就以刘海的长度作为 margin(但屏幕为横屏的时候不加上刘海屏的长度)
                topMargin = Math.max(has, topMargin);
            }
        }
        return topMargin;
    }

    @Override
    public void closeCurrentView() {
        // Starts the slide-up animation before delegating to the superclass close.
        startAnimation(outToTopAnimation(getContext()));
        super.closeCurrentView();
    }

    public static Animation inFromTopAnimation(Context context) {
        // Moves along Y in absolute pixels from minus the screen height to 0; fillAfter keeps the
        // view at the end position.
        Animation infromtop = new TranslateAnimation(
                Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, -getScreenHeight(context),
                Animation.ABSOLUTE, 0.0f);
        infromtop.setFillAfter(true);
        infromtop.setDuration(500);
        // The repeat count stays at its default of zero, so the animation plays once.
        infromtop.setRepeatMode(-1);
        return infromtop;
    }


    public static Animation outToTopAnimation(Context context) {
        // Mirror of inFromTopAnimation: moves from 0 to minus the screen height, so the banner
        // leaves upward.
        Animation outtotop = new TranslateAnimation(
                Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE,
                -getScreenHeight(context));
        outtotop.setFillAfter(true);
        outtotop.setDuration(500);
        outtotop.setRepeatMode(-1);
        return outtotop;
    }

    public static int getScreenHeight(Context context) {
        // Height in pixels from the context's display metrics, used as the slide distance for both
        // animations.
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
