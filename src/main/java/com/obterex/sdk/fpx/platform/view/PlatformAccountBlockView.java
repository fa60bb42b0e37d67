/*
 * Builds a modal notice card over a translucent backdrop, with a title, a scrollable message and a
 * single acknowledge button. The static showView constructs and displays it through FunViewManager
 * on the UI thread. The constructor reads the activity's orientation before initView, because the
 * card width depends on it. Clicking the button runs the caller's listener first and then closes
 * the view.
 */
package com.obterex.sdk.fpx.platform.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.utils.DensityUtil;
import com.milavia.sdk.base.utils.FunResUtil;
import com.milavia.sdk.base.utils.FunViewManager;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.milavia.sdk.base.widget.fun_view.FunViewGroup;

public class PlatformAccountBlockView extends FunViewGroup<PlatformAccountBlockView> {

    /**
     * Orientation source used by initView to pick the card width.
     */
    private Configuration configuration;
    /**
     * Message body; it scrolls when the text is taller than its space in the fixed-height card.
     */
    private TextView tv_message;
    private TextView tv_btn;


    /**
     * View creation and FunViewManager.showView both run inside the UI-thread task, so callers may
     * invoke this from any thread.
     */
    public static void showView(String message, View.OnClickListener onClickListener) {
        ThreadUtil.runOnUI(() -> FunViewManager.showView(new PlatformAccountBlockView(FunSdk.getActivity(), message, onClickListener)));
    }

    public PlatformAccountBlockView(Context context, String message, View.OnClickListener listener) {
        super(context);
        // The field has no initializer, so this check always passes here and the configuration
        // comes from the SDK activity rather than the passed context.
        if (configuration == null) {
            configuration = FunSdk.getActivity().getResources().getConfiguration();
        }
        setGroupAndViewId("platform", "PlatformAccountBlockView");

        // The only close path in this class is the button's closeCurrentView call.
        setCancelable(false);
        initView(message, listener);

    }
    private void initView(String message, View.OnClickListener listener) {
        //根布局尺寸
        int width = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE ? DensityUtil.dip2px(getContext(), 350) : DensityUtil.dip2px(getContext(), 380);
        int height = DensityUtil.dip2px(getContext(), 220);
        // ARGB with alpha 0x80, so the screen behind shows through at about half opacity.
        setBackgroundColor(Color.parseColor("#80000000"));
        //边框
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        // Generated ids let the RelativeLayout rules below (BELOW, ALIGN_TOP) reference sibling
        // views.
        relativeLayout.setId(FunResUtil.generateViewId());
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(DensityUtil.dip2px(getContext(), 8));
        gradientDrawable.setColor(Color.parseColor("#FCFAFA"));
        relativeLayout.setBackground(gradientDrawable);
        // Only the top gets padding (15 dp), so the button bar pinned to the bottom sits flush
        // with the card edge.
        relativeLayout.setPadding(DensityUtil.dip2px(getContext(), 0),
                DensityUtil.dip2px(getContext(), 15),
                DensityUtil.dip2px(getContext(), 0),
                DensityUtil.dip2px(getContext(), 0));
        RelativeLayout.LayoutParams rootLp = new RelativeLayout.LayoutParams(width, height);
        // Centers the card within this full-screen view.
        rootLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(relativeLayout, rootLp);

        //标题

        TextView tv_title = new TextView(getContext());
        tv_title.setId(FunResUtil.generateViewId());
        tv_title.setIncludeFontPadding(false);
        tv_title.setSingleLine();
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        tv_title.setTextColor(Color.parseColor("#3b3b3b"));
        tv_title.setGravity(Gravity.CENTER);
        tv_title.getPaint().setFakeBoldText(true);
        relativeLayout.addView(tv_title, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));



        tv_title.setText(FunResUtil.getString("fp_account_ui__notice"));


        View view1 = new View(getContext());
        view1.setId(FunResUtil.generateViewId());
        // A 0.5 dp rule drawn 15 dp below the title.
        RelativeLayout.LayoutParams lineLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getContext(), 0.5f));
        lineLp.addRule(RelativeLayout.BELOW, tv_title.getId());
        lineLp.topMargin = DensityUtil.dip2px(getContext(), 15);
        view1.setBackgroundColor(Color.parseColor("#E1E1E1"));
        relativeLayout.addView(view1, lineLp);
        //内容区
        tv_message = new TextView(getContext());
        tv_message.setGravity(Gravity.CENTER_VERTICAL);
        tv_message.setId(FunResUtil.generateViewId());
        // Lets the message scroll, since the card height is fixed at 220 dp and long text would
        // otherwise be cut off.
        tv_message.setMovementMethod(ScrollingMovementMethod.getInstance());
        tv_message.setTextColor(Color.parseColor("#6e6e6e"));
        tv_message.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        tv_message.getPaint().setFakeBoldText(false);
        tv_message.setLineSpacing(DensityUtil.dip2px(getContext(), 4), 1);
        tv_message.setText(message);

        RelativeLayout.LayoutParams messageLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        messageLp.addRule(RelativeLayout.BELOW, view1.getId());
        messageLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The 45 dp bottom margin matches the button bar height, which keeps the message clear of
        // the bar.
        messageLp.bottomMargin = DensityUtil.dip2px(getContext(), 45);
        messageLp.leftMargin = DensityUtil.dip2px(getContext(), 25);
        messageLp.rightMargin = DensityUtil.dip2px(getContext(), 25);
        // The 30 dp top padding separates the text from the title rule.
        tv_message.setPadding(0, DensityUtil.dip2px(getContext(), 30), 0, 0);
        relativeLayout.addView(tv_message, messageLp);

        //按钮
        LinearLayout buttonLayout = new LinearLayout(getContext());
        buttonLayout.setId(FunResUtil.generateViewId());
        buttonLayout.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams buttonRoot = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getContext(), 45));
        // Pins the 45 dp button bar to the card bottom.
        buttonRoot.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        relativeLayout.addView(buttonLayout, buttonRoot);



        tv_btn = new TextView(getContext());
        tv_btn.setId(FunResUtil.generateViewId());
        tv_btn.setSingleLine();
        tv_btn.setTypeface(Typeface.DEFAULT_BOLD);
        tv_btn.setGravity(Gravity.CENTER);
        tv_btn.setTextColor(Color.parseColor("#FF5A00"));
        tv_btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        tv_btn.setText(FunResUtil.getString("fp_account_ui__dialog_i_know"));
        buttonLayout.addView(tv_btn);
        // The listener runs before the view closes, and it must be non-null or the click throws.
        tv_btn.setOnClickListener(v -> {
            listener.onClick(v);
            closeCurrentView();
        });

        View divider = new View(getContext());
        RelativeLayout.LayoutParams bottomLineLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getContext(), 0.5f));
        // ALIGN_TOP places this 0.5 dp rule on the top edge of the button bar. It is added after
        // the bar, so it draws over it as the bar's top border.
        bottomLineLp.addRule(RelativeLayout.ALIGN_TOP, buttonLayout.getId());
        divider.setBackgroundColor(Color.parseColor("#E1E1E1"));
        relativeLayout.addView(divider, bottomLineLp);

    }


}
