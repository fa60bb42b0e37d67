/*
 * Shows a non-cancelable card that reports a failed guest login and offers a retry. The
 * constructor reads the activity orientation, picks a design size from it, then builds the views
 * in initView. Dimensions there go through getSizeAdapter().realSize. The card holds a title
 * flanked by two asset images, a message and an orange button. The button starts a new guest login
 * through PlatformWrapperExternal and then closes the view.
 */
package com.obterex.sdk.fpx.platform.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.utils.FunResUtil;
import com.milavia.sdk.base.utils.FunViewManager;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.milavia.sdk.base.widget.fun_view.FunViewGroup;
import com.obterex.sdk.fpx.platform.PlatformWrapperExternal;
import com.obterex.sdk.img_loader.ImgLoader;

import java.util.HashMap;
import java.util.Map;

public class PlatformGuestLoginErrorView extends FunViewGroup<PlatformGuestLoginErrorView> {
  /**
   * Store current orientation
   */
  private Configuration configuration;

  public static void showView() {
    ThreadUtil.runOnUI(() -> FunViewManager.showView(new PlatformGuestLoginErrorView(FunSdk.getActivity())));
  }

  public PlatformGuestLoginErrorView(Context context) {
    super(context);
    // The field has no initializer, so it is always null here and is filled from the SDK
    // activity's resources.
    if (configuration == null) {
      configuration = FunSdk.getActivity().getResources().getConfiguration();
    }

    // The design size is 750×1334 in portrait and swapped to 1334×750 otherwise. It is set before
    // initView, which sizes every child through getSizeAdapter().
    if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
      super.setAxureSize(750, 1334);
    } else {
      super.setAxureSize(1334, 750);
    }

    setGroupAndViewId("platform", "PlatformGuestLoginErrorView");
    setCancelable(false);
    initView();
  }

  private void initView() {
    // Color.alpha(0) evaluates to 0, which as a color int is fully transparent, so no backdrop
    // tint is drawn.
    setBackgroundColor(Color.alpha(0));
    setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    LinearLayout layout = new LinearLayout(getContext());
    // The card is 600 units wide (via realSize), wraps its content in height and is centered in
    // this view.
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getSizeAdapter().realSize(600f), ViewGroup.LayoutParams.WRAP_CONTENT);
    params.addRule(RelativeLayout.CENTER_IN_PARENT);
    layout.setLayoutParams(params);
    layout.setOrientation(LinearLayout.VERTICAL);
    layout.setPadding(getSizeAdapter().realSize(30f), getSizeAdapter().realSize(30f), getSizeAdapter().realSize(30f), getSizeAdapter().realSize(30f));
    layout.setGravity(Gravity.CENTER_VERTICAL);
    GradientDrawable drawable = new GradientDrawable();
    drawable.setShape(GradientDrawable.RECTANGLE);
    drawable.setCornerRadius(getSizeAdapter().realSize(30f));
    drawable.setColor(Color.parseColor("#FFFFFF"));
    // A white fill with a 2-unit black border and 30-unit rounded corners.
    drawable.setStroke(getSizeAdapter().realSize(2f), Color.BLACK);
    layout.setBackground(drawable);
    addView(layout);


    RelativeLayout titleRelativeLayout = new RelativeLayout(getContext());

    titleRelativeLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    layout.addView(titleRelativeLayout);


    //Title
    TextView textViewTitle = new TextView(getContext());
    // The title needs an id so the two images can be placed START_OF and END_OF it.
    textViewTitle.setId(FunResUtil.generateViewId());
    textViewTitle.setText(FunResUtil.getString("fpx_guest_login_fail_title"));
    textViewTitle.setGravity(Gravity.CENTER);
    textViewTitle.setTextColor(Color.parseColor("#FF303030"));
    textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
    textViewTitle.setTypeface(Typeface.DEFAULT_BOLD);
    RelativeLayout.LayoutParams layoutParamsTitle = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    layoutParamsTitle.addRule(RelativeLayout.CENTER_IN_PARENT);
    titleRelativeLayout.addView(textViewTitle, layoutParamsTitle);

    ImageView imageViewLeft = new ImageView(getContext());
    // A 70×12-unit image sits 12 units before the title and is vertically centered in the title
    // row.
    RelativeLayout.LayoutParams layoutParamsLeft = new RelativeLayout.LayoutParams(getSizeAdapter().realSize(70f), getSizeAdapter().realSize(12f));
    layoutParamsLeft.addRule(RelativeLayout.START_OF, textViewTitle.getId());
    layoutParamsLeft.addRule(RelativeLayout.CENTER_VERTICAL);
    layoutParamsLeft.setMarginEnd(getSizeAdapter().realSize(12f));
    titleRelativeLayout.addView(imageViewLeft, layoutParamsLeft);
    ImgLoader.load("android_asset://fp_platform/fp__dialog_title_left.png").into(imageViewLeft);

    ImageView imageViewRight = new ImageView(getContext());
    // Mirrors the left image, 12 units after the title.
    RelativeLayout.LayoutParams layoutParamsRight = new RelativeLayout.LayoutParams(getSizeAdapter().realSize(70f), getSizeAdapter().realSize(12f));
    layoutParamsRight.addRule(RelativeLayout.END_OF, textViewTitle.getId());
    layoutParamsRight.addRule(RelativeLayout.CENTER_VERTICAL);
    layoutParamsRight.setMarginStart(getSizeAdapter().realSize(12f));
    titleRelativeLayout.addView(imageViewRight, layoutParamsRight);
    ImgLoader.load("android_asset://fp_platform/fp__dialog_title_right.png").into(imageViewRight);


    // content
    TextView textView = new TextView(getContext());
    textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    textView.setPadding(getSizeAdapter().realSize(10f), getSizeAdapter().realSize(30f), getSizeAdapter().realSize(10f), getSizeAdapter().realSize(30f));
    textView.setGravity(Gravity.CENTER);
    // The internet-connection string is preferred. If it resolves to null or empty, the text falls
    // back to the guest-login-fail content.
    if (TextUtils.isEmpty(FunResUtil.getString("fp_account_ui__internet_is_conn"))) {
      textView.setText(FunResUtil.getString("fpx_guest_login_fail_content"));
    } else {
      textView.setText(FunResUtil.getString("fp_account_ui__internet_is_conn"));
    }
    textView.setTextColor(Color.parseColor("#FF333333"));
    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
    layout.addView(textView);

    // button
    TextView button = new TextView(getContext());
    // The button is full width, 81 units tall and 30 units below the message.
    LinearLayout.LayoutParams layoutParamsButton = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getSizeAdapter().realSize(81f));
    layoutParamsButton.topMargin = getSizeAdapter().realSize(30f);
    button.setGravity(Gravity.CENTER);
    button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
    button.setText(FunResUtil.getString("fpx_guest_login_fail_button"));
    button.setTextColor(Color.parseColor("#FFFFFFFF"));
    // Called only with true here, so the button always gets the orange (#FE6917) fill.
    refreshButtonDrawable(button, true);
    layout.addView(button, layoutParamsButton);

    // The guest login request is issued before the view closes. The map carries only type=guest.
    button.setOnClickListener(v -> {
      Map<String, Object> loginData = new HashMap<>();
      loginData.put("type", "guest");
      PlatformWrapperExternal.getInstance().login(loginData);
      closeCurrentView();
    });
  }

  /**
   * Gives a view a rounded background, orange when available is true and a paler orange when it is
   * false.
   */
  private void refreshButtonDrawable(View view, boolean available) {
    GradientDrawable drawable = new GradientDrawable();
    drawable.setShape(GradientDrawable.RECTANGLE);
    drawable.setCornerRadius(getSizeAdapter().realSize(15f));
    drawable.setColor(available ? Color.parseColor("#FE6917") : Color.parseColor("#FFC3A2"));
    view.setBackground(drawable);
  }
}
