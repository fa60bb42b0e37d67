/*
 * Builds a non-cancelable account-deletion tips dialog: a white rounded box centred in the view, a
 * bold title, a content text read from a string resource, and one confirm button that only closes
 * the view. The constructor picks a landscape or portrait design size before initView lays
 * everything out. Title, separators, button and content are not nested in the box; they are
 * siblings positioned by relative-layout rules against the box's generated id. A static flag
 * records whether an instance is currently attached.
 */
package com.obterex.sdk.privacy.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.sdk.base.utils.DensityUtil;
import com.milavia.sdk.base.utils.FunResUtil;
import com.milavia.sdk.base.widget.fun_view.FunViewGroup;
import com.obterex.sdk.privacy.FPPrivacy;

public class ChannelDeleteAccountTipsView extends FunViewGroup<ChannelDeleteAccountTipsView> {

    private static final String GID = FPPrivacy.VIEW_GROUP;
    /**
     * VID is the class name, so every instance of this view registers under the same view id
     * within the privacy group.
     */
    private static final String VID = ChannelDeleteAccountTipsView.class.getName();

    public ChannelDeleteAccountTipsView(Context context) {
        super(context);
        setCancelable(false);
        setGroupAndViewId(GID, VID);
        // isLandscape comes from the base class; the design size swaps width and height by
        // orientation and must be set before initView, whose sizes all go through realSize.
        if (isLandscape) {
            setDesignSize(1334, 750);
        } else {
            setDesignSize(750, 1334);
        }
        initView(context);
    }

    /**
     * The box is 920x600 in landscape and 640x720 in portrait, both through realSize. It is only a
     * background View, so it must be added and given its id before any other child's rule refers
     * to that id.
     */
    protected void initView(Context context) {
        int boxWidth, boxHeight;
        if (isLandscape) {
            boxWidth = realSize(920);
            boxHeight = realSize(600);
        } else {
            boxWidth = realSize(640);
            boxHeight = realSize(720);
        }

        GradientDrawable shapeDrawable = new GradientDrawable();
        shapeDrawable.setShape(GradientDrawable.RECTANGLE);
        shapeDrawable.setCornerRadius(DensityUtil.dip2px(getContext(), 2));

        int boxBackgroundColor = Color.parseColor("#FFFFFF");
        shapeDrawable.setColor(boxBackgroundColor);

        // alert box
        View box = new View(context);
        box.setId(FunResUtil.generateViewId());
        LayoutParams params = new LayoutParams(boxWidth, boxHeight);
        params.addRule(CENTER_IN_PARENT);
        box.setBackground(shapeDrawable);
        addView(box, params);

        // ============================== title ==============================
        // title
        int titleColor = Color.parseColor("#111111");
        int titleFontSize = 16;
        TextView title = new TextView(context);
        title.setId(FunResUtil.generateViewId());
        title.setIncludeFontPadding(false);
        title.setTextColor(titleColor);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleFontSize);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        // Unlike the other texts, the title size is in sp rather than realSize pixels; its height
        // of 80 and top alignment with the box define the header band.
        LayoutParams titleParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, realSize(80));
        titleParams.addRule(CENTER_HORIZONTAL);
        titleParams.addRule(ALIGN_TOP, box.getId());
        addView(title, titleParams);
        title.setText(FunResUtil.getString("fp_privacy_policy__delete_account_tips"));

        // title separator
        int titleSep = realSize(80);
        View titleSeparator = new View(context);
        titleSeparator.setId(FunResUtil.generateViewId());
        int titleSepColor = Color.rgb(0xe1, 0xe1, 0xe1);
        titleSeparator.setBackgroundColor(titleSepColor);
        LayoutParams titleSepParams = new LayoutParams(boxWidth, realSize(1));
        titleSepParams.addRule(CENTER_HORIZONTAL);
        titleSepParams.addRule(ALIGN_TOP, box.getId());
        // A top margin of 80 equals the title height, so this one-unit line lies directly under
        // the title.
        titleSepParams.topMargin = titleSep;
        addView(titleSeparator, titleSepParams);

        // ============================== bottom ==============================
        // bottom separator
        int bottomSep = realSize(109);
        View bottomSeparator = new View(context);
        bottomSeparator.setId(FunResUtil.generateViewId());
        int bottomSepColor = Color.rgb(0xe1, 0xe1, 0xe1);
        bottomSeparator.setBackgroundColor(bottomSepColor);
        LayoutParams bottomSepParams = new LayoutParams(boxWidth, realSize(1));
        bottomSepParams.addRule(CENTER_HORIZONTAL);
        bottomSepParams.addRule(ALIGN_BOTTOM, box.getId());
        // A bottom margin of 109 equals the button height, so this line marks the top edge of the
        // button strip.
        bottomSepParams.bottomMargin = bottomSep;
        addView(bottomSeparator, bottomSepParams);

        // confirm button
        TextView btnAgree = new TextView(context);
        btnAgree.setId(FunResUtil.generateViewId());
        btnAgree.setIncludeFontPadding(false);
        btnAgree.setTextColor(Color.parseColor("#FF5A00"));
        btnAgree.setTextSize(TypedValue.COMPLEX_UNIT_PX, realSizeF(34));
        btnAgree.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        // Integer division floors the width, e.g. boxWidth 640 and realSize(1) of 1 give 319;
        // being centred horizontally, the single button sits in the middle of the strip.
        int btnAgreeWidth = (boxWidth - realSize(1)) / 2;
        LayoutParams btnAgreeParams = new LayoutParams(btnAgreeWidth, realSize(109));
        btnAgreeParams.addRule(CENTER_HORIZONTAL);
        btnAgreeParams.addRule(ALIGN_BOTTOM, box.getId());
        addView(btnAgree, btnAgreeParams);
        btnAgree.setText(FunResUtil.getString("fp_privacy_policy__confirm"));

        // ============================== content ==============================
        // content
        TextView content = new TextView(context);
        content.setId(FunResUtil.generateViewId());
        content.setIncludeFontPadding(false);
        content.setTextColor(Color.rgb(0x66, 0x66, 0x66));
        content.setTextSize(TypedValue.COMPLEX_UNIT_PX, realSizeF(32));
        content.setLineSpacing(realSize(15), 1);
        content.setLinkTextColor(Color.rgb(0x66, 0x8e, 0xce));
        content.setHighlightColor(Color.TRANSPARENT);
        // LinkMovementMethod makes any clickable spans in the text respond to taps, and the
        // transparent highlight hides the tap flash.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        content.setPadding(realSize(50), realSize(50), realSize(50), 0);
        // The content spans the box width, aligns with the box's left edge, and is stretched
        // between the two separators by the BELOW and ABOVE rules; it is padded by 50 on three
        // sides and not at the bottom.
        LayoutParams contentParams = new LayoutParams(boxWidth, LayoutParams.WRAP_CONTENT);
        contentParams.addRule(ALIGN_LEFT, box.getId());
        contentParams.addRule(BELOW, titleSeparator.getId());
        contentParams.addRule(ABOVE, bottomSeparator.getId());
        addView(content, contentParams);
        setPrivacyText(content);
        // Confirming reports nothing to any caller; it only closes this view.
        btnAgree.setOnClickListener(v -> {
            closeCurrentView();
        });
    }

    private void setPrivacyText(TextView content) {
        content.setText(FunResUtil.getString("fp_privacy_policy__delete_account_tips_content"));
    }

    /**
     * Shared by every instance of this class and separate from PrivacyTipsView's flag; it is true
     * only between onAttached and onDetached.
     */
    private static boolean isShow = false;

    public static boolean isShow() {
        return isShow;
    }

    @Override
    protected final void onAttached() {
        // These overrides are final, so a subclass cannot bypass the flag update.
        isShow = true;
        super.onAttached();
    }

    @Override
    protected final void onDetached() {
        isShow = false;
        super.onDetached();
    }
}
