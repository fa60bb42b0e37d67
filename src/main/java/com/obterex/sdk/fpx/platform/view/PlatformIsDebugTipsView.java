/*
 * Overlays a small, non-interactive "sandbox:<version>" label at the bottom-end corner of the
 * activity's content root. showView and hideView run on the UI thread, look the overlay up by a
 * fixed tag and catch any failure to a warning log. showView reuses an existing tagged view, so at
 * most one label is added per content root, and hideView removes it entirely. Touch dispatch
 * always returns false, so the full-screen overlay never consumes input.
 */
package com.obterex.sdk.fpx.platform.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.DensityUtil;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.obterex.sdk.fpx.core.wrapper.tools.ConfigTools;

public class PlatformIsDebugTipsView extends RelativeLayout {

  /**
   * Tag used to find the single overlay instance inside android.R.id.content.
   */
  private static final String VIEW_TAG = "fpx_platform_debug_tips_view";

  public static void showView() {
    ThreadUtil.runOnUI(() -> {
      try {
        Activity activity = FunSdk.getActivity();
        ViewGroup root = activity.findViewById(android.R.id.content);
        View debugTipsView = root.findViewWithTag(VIEW_TAG);
        // An existing overlay is made visible again instead of being added a second time.
        if (debugTipsView != null) {
          debugTipsView.setVisibility(View.VISIBLE);
        } else {
          PlatformIsDebugTipsView view = new PlatformIsDebugTipsView(activity);
          view.setTag(VIEW_TAG);
          root.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
      } catch (Throwable e) {
        FunLog.w("PlatformIsDebugTipsView show err:", e);
      }
    });
  }

  public static void hideView() {
    ThreadUtil.runOnUI(() -> {
      try {
        Activity activity = FunSdk.getActivity();
        ViewGroup root = activity.findViewById(android.R.id.content);
        View debugTipsView = root.findViewWithTag(VIEW_TAG);
        if (debugTipsView != null) {
          // Removes the view rather than hiding it, so the next showView builds a new one.
          root.removeView(debugTipsView);
        }
      } catch (Throwable e) {
        FunLog.w("PlatformIsDebugTipsView hide err:", e);
      }
    });
  }

  private PlatformIsDebugTipsView(Context context) {
    super(context);
    setClickable(false);
    setLongClickable(false);
    setFocusable(false);
    setFocusableInTouchMode(false);
    initView();
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // Returning false without dispatching to children lets every touch fall through to the views
    // beneath this full-screen overlay.
    return false;
  }

  private void initView() {
    setBackgroundColor(Color.alpha(0));
    setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    LinearLayout layout = new LinearLayout(getContext());
    LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    // The label sits in the bottom-end corner, 50 dp in from the end edge.
    params.setMarginEnd(DensityUtil.dip2px(getContext(), 50f));
    params.addRule(ALIGN_PARENT_END);
    params.addRule(ALIGN_PARENT_BOTTOM);
    layout.setLayoutParams(params);
    layout.setOrientation(LinearLayout.HORIZONTAL);
    GradientDrawable drawable = new GradientDrawable();
    drawable.setShape(GradientDrawable.RECTANGLE);
    drawable.setCornerRadius(20f);
    drawable.setColor(Color.parseColor("#88000000"));
    layout.setBackground(drawable);

    addView(layout);

    TextView textViewTitle = new TextView(getContext());
    textViewTitle.setTextColor(Color.WHITE);
    textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);

    String fpxBuildVersion = ConfigTools.INSTANCE.getFPXBuildVersion(getContext());

    // If the build version is null or empty, the label reads "sandbox:unknown".
    textViewTitle.setText("sandbox:" + (TextUtils.isEmpty(fpxBuildVersion) ? "unknown" : fpxBuildVersion));

    layout.addView(textViewTitle);
  }

}
