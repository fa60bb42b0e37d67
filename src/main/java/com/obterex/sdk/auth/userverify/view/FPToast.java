/*
 * Shows short text messages as toasts built on FunToastView and attached to the activity FunSdk
 * returns. Each one is created and shown inside a Runnable passed to ThreadUtil.runOnUI. show()
 * builds a centered, rounded, semi-transparent black bubble. showTop() builds a white strip with
 * dark text, pinned to the top and shown for 5000 ms. Both start from createTextView's shared text
 * settings, change padding and styling, add the view and return the same toast, so show() can be
 * chained.
 */
package com.obterex.sdk.auth.userverify.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.utils.DensityUtil;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.milavia.sdk.base.widget.toast.FunToastView;

public final class FPToast extends FunToastView {
    public static void show(final String str) {
        ThreadUtil.runOnUI(new Runnable() {
            @Override
            public void run() {
                new FPToast(FunSdk.getActivity()).makeToast(str).show();
            }
        });
    }

    public static void showTop(final CharSequence str) {
        ThreadUtil.runOnUI(new Runnable() {
            @Override
            public void run() {
                new FPToast(FunSdk.getActivity()).makeTopToast(str).show(5000L);
            }
        });
    }

    private FPToast(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    private TextView createTextView() {
        TextView tv = new TextView(getContext());
        // Multiplying before dividing keeps the integer math exact enough: if scWidth() reports
        // 1920, the cap is 1920 * 3 / 4 = 1440 px, and longer text wraps.
        tv.setMaxWidth(mSizeAdapter.scWidth() * 3 / 4);
        tv.setIncludeFontPadding(false);
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(getContext(), 15));
        return tv;
    }

    private FunToastView makeToast(String str) {
        TextView textView = createTextView();

        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setCornerRadius(DensityUtil.dip2px(getContext(), 8));
        // 255 * 0.7 = 178.5, and the int cast truncates it to 178, giving black that is about 70%
        // opaque.
        background.setColor(Color.argb((int) (255 * 0.7), 0, 0, 0));
        textView.setBackground(background);

        int padding = mSizeAdapter.realSize(24);
        int paddingVer = mSizeAdapter.realSize(30);
        textView.setPadding(padding, paddingVer, padding, paddingVer);

        addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        textView.setText(str);
        return this;
    }

    private FunToastView makeTopToast(CharSequence str) {
        TextView textView = createTextView();
        textView.setTextColor(Color.parseColor("#14171A"));
        textView.setBackgroundColor(Color.WHITE);

        int padding = mSizeAdapter.realSize(60);
        int paddingVer = mSizeAdapter.realSize(20);
        textView.setPadding(padding, paddingVer, padding, paddingVer);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP;
        params.topMargin = mSizeAdapter.realSize(20);
        addView(textView, params);
        textView.setText(str);
        // Replaces the 15 dp size set in createTextView with a size scaled by mSizeAdapter.
        // Setting the text first does not matter, because the size is applied when the view is
        // laid out.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSizeAdapter.realSize(26));
        return this;
    }
}
