/*
 * Full-screen, non-cancelable loading overlay with a spinning image and a short label centred on a
 * tinted backdrop, shown through FunViewManager under a fixed group and view id. showView builds a
 * fresh instance on the UI thread from the SDK's current activity and fades it in. dismissView
 * closes whatever view is registered under that same group and id pair. showViewAutoClose
 * schedules the shared autoCloseRunnable so the overlay closes itself after a delay, and
 * dismissView cancels that pending close before closing.
 */
package com.obterex.sdk.plugin.social.upload.util;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.utils.FunLanguageUtils;
import com.milavia.sdk.base.utils.FunViewManager;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.milavia.sdk.base.widget.fun_view.FunViewGroup;
import com.obterex.sdk.img_loader.ImgLoader;

public class FPLoadingView extends FunViewGroup<FPLoadingView> {
    /**
     * PAGE_GROUP and PAGE_ID form the key dismissView uses to find the overlay, so they must match
     * the values passed to setGroupAndViewId in the constructor.
     */
    private static final String PAGE_GROUP = "fp_share";
    private static final String PAGE_ID = "fp_share_loading";

    /**
     * One shared instance lets removeOnUI cancel a pending auto-close; a fresh lambda per call
     * could not be matched and removed.
     */
    private static Runnable autoCloseRunnable = new Runnable() {
        @Override
        public void run() {
            FPLoadingView.dismissView();
        }
    };

    public FPLoadingView(Context context) {
        super(context);
        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The empty click listener makes the overlay clickable, so it consumes taps and touches do
        // not reach the views beneath it.
        setOnClickListener(view -> {
        });
        // This runs before initView, whose getSizeAdapter().realSize values are computed after
        // this size is set.
        super.setAxureSize(1332, 750);
        setGroupAndViewId(PAGE_GROUP, PAGE_ID);
        setCancelable(false);
        initView();
    }

    public static void showView() {
        ThreadUtil.runOnUI(() -> {
            FPLoadingView fpLoadingView = new FPLoadingView(FunSdk.getActivity());
            FunViewManager.showView(fpLoadingView);
            fpLoadingView.startAnimation(AnimationUtils.setAlphaAnimation(0.f, 1.f));
        });
    }

    public static void showViewAutoClose(long delayTime) {
        showView();
        // Removing first restarts the timer: a second call within the delay pushes the close back
        // rather than keeping the first deadline.
        ThreadUtil.removeOnUI(autoCloseRunnable);
        ThreadUtil.runOnUI(autoCloseRunnable, delayTime);
    }



    public static void dismissView() {
        // Cancels any pending auto-close so that an old timer cannot close an overlay shown later.
        ThreadUtil.removeOnUI(autoCloseRunnable);
        ThreadUtil.runOnUI(() -> {
            FunViewManager.closeView(PAGE_GROUP, PAGE_ID);
        });
    }

    private void initView() {
        setBackgroundColor(Color.parseColor("#30000000"));
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams wrapLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        wrapLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
        linearLayout.setLayoutParams(wrapLayout);
        linearLayout.setGravity(Gravity.CENTER);
        addView(linearLayout);
        ImageView imageView = new ImageView(getContext());
        // The image loads from the bundled asset path and starts its endless rotation at once,
        // before the view is attached.
        ImgLoader.load("android_asset://fp-share/fp__share_loading.png").asDrawable().into(imageView);
        imageView.startAnimation(AnimationUtils.setRotateAnimation());
        RelativeLayout.LayoutParams imageViewLP = new RelativeLayout.LayoutParams(getSizeAdapter().realSize(80), getSizeAdapter().realSize(80));
        TextView textView = new TextView(getContext());
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        // The label text depends on isAPPGlobal rather than on the device locale.
        if (FunLanguageUtils.isAPPGlobal()) {
            textView.setText("loading..");
        } else {
            textView.setText("加载中..");
        }
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, getSizeAdapter().realSize(20), 0, 0);
        RelativeLayout.LayoutParams textViewLP = new RelativeLayout.LayoutParams(getSizeAdapter().realSize(200), ViewGroup.LayoutParams.WRAP_CONTENT);
        imageViewLP.addRule(RelativeLayout.CENTER_IN_PARENT);
        linearLayout.addView(imageView, imageViewLP);
        linearLayout.addView(textView, textViewLP);
    }

}
