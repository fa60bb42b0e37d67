/*
 * Lays out the privacy agreement popup and turns the user's choice into a SelectedCallback result.
 * initView, run from the base constructor, builds a centred white box with a title, a scrollable
 * content area, and Disagree and Agree buttons, all siblings pinned to the box by id.
 * setPrivacyText picks first-time or updated agreement text and makes each listed term name open
 * its page in ShowHtmlView. Agree reports true at once; Disagree hides this view and opens
 * FPDialogView, whose buttons report true or false and also close this view.
 */
package com.obterex.sdk.privacy.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.DensityUtil;
import com.milavia.sdk.base.utils.FunResUtil;
import com.obterex.sdk.privacy.PrivacyInfoManager;
import com.obterex.sdk.privacy.PrivacyInternal;
import com.obterex.sdk.privacy.bean.FPPrivacyTerm;
import com.obterex.sdk.privacy.utils.SpanUtil;
import com.obterex.sdk.privacy_policy.res_cn.SdkInfo;

final class PrivacyTipsViewImpl extends PrivacyTipsView {

    /**
     * Assigned in initView while the base constructor runs; with no initializer of its own, the
     * value is not reset afterwards.
     */
    private PrivacyInfoManager privacyInfoManager;

    public PrivacyTipsViewImpl(Context context) {
        // By the time super returns, setSizeAdapter, setRootBackground and initView have all run;
        // SdkInfo.print comes after.
        super(context);
        SdkInfo.print();
    }

    @Override
    protected void setSizeAdapter() {
        if (isLandscape) {
            setDesignSize(1334, 750);
        } else {
            setDesignSize(750, 1334);
        }
    }

    @Override
    protected void setRootBackground(View self) {
        // An alpha of 76 out of 255 gives a black overlay of about 30 percent opacity.
        self.setBackgroundColor(Color.argb(76, 0, 0, 0));
    }

    protected void initView(Context context) {
        privacyInfoManager = PrivacyInternal.Impl.getPrivacyInfo();
        int boxWidth;
        int boxHeight;
        // Box sizes match FPDialogViewImpl: 920x600 in landscape, 640x720 in portrait.
        if (isLandscape) {
            boxWidth = toPx(920);
            boxHeight = toPx(600);
        } else {
            boxWidth = toPx(640);
            boxHeight = toPx(720);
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
        LayoutParams titleParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, toPx(80));
        titleParams.addRule(CENTER_HORIZONTAL);
        titleParams.addRule(ALIGN_TOP, box.getId());
        addView(title, titleParams);
        // A first-time prompt shows the pop title; otherwise the update title is shown.
        title.setText(privacyInfoManager.isPrivacyFirst() ? privacyInfoManager.getPopTitle() : privacyInfoManager.getCnUpdatePopTitle());

        // title separator
        int titleSep = toPx(80);
        View titleSeparator = new View(context);
        titleSeparator.setId(FunResUtil.generateViewId());
        int titleSepColor = Color.rgb(0xe1, 0xe1, 0xe1);
        titleSeparator.setBackgroundColor(titleSepColor);
        LayoutParams titleSepParams = new LayoutParams(boxWidth, toPx(1));
        titleSepParams.addRule(CENTER_HORIZONTAL);
        titleSepParams.addRule(ALIGN_TOP, box.getId());
        // A top margin of 80 equals the title height, so the line sits directly under the title.
        titleSepParams.topMargin = titleSep;
        addView(titleSeparator, titleSepParams);

        // ============================== bottom ==============================

        // bottom separator
        int bottomSep = toPx(109);
        View bottomSeparator = new View(context);
        bottomSeparator.setId(FunResUtil.generateViewId());
        int bottomSepColor = Color.rgb(0xe1, 0xe1, 0xe1);
        bottomSeparator.setBackgroundColor(bottomSepColor);
        LayoutParams bottomSepParams = new LayoutParams(boxWidth, toPx(1));
        bottomSepParams.addRule(CENTER_HORIZONTAL);
        bottomSepParams.addRule(ALIGN_BOTTOM, box.getId());
        // A bottom margin of 109 equals the button height, so this line tops the button strip.
        bottomSepParams.bottomMargin = bottomSep;
        addView(bottomSeparator, bottomSepParams);

        // Disagree button
        TextView btnDisagree = new TextView(context);
        btnDisagree.setId(FunResUtil.generateViewId());
        btnDisagree.setIncludeFontPadding(false);
        btnDisagree.setTextColor(Color.parseColor("#666666"));
        btnDisagree.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPx(32));
        btnDisagree.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        // Each button is half of the box width less one unit, floored; e.g. 640 and 1 give 319, so
        // the two buttons cover 638 and leave room between them for the centred separator.
        int btnDisagreeWidth = (boxWidth - toPx(1)) / 2;
        LayoutParams btnDisagreeParams = new LayoutParams(btnDisagreeWidth, toPx(109));
        btnDisagreeParams.addRule(ALIGN_LEFT, box.getId());
        btnDisagreeParams.addRule(ALIGN_BOTTOM, box.getId());
        addView(btnDisagree, btnDisagreeParams);
        btnDisagree.setText(privacyInfoManager.getPopDisagree());

        // Agree button
        TextView btnAgree = new TextView(context);
        btnAgree.setId(FunResUtil.generateViewId());
        btnAgree.setIncludeFontPadding(false);
        btnAgree.setTextColor(Color.parseColor("#FF5A00"));
        btnAgree.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPx(32));
        btnAgree.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        int btnAgreeWidth = (boxWidth - toPx(1)) / 2;
        LayoutParams btnAgreeParams = new LayoutParams(btnAgreeWidth, toPx(109));
        btnAgreeParams.addRule(ALIGN_RIGHT, box.getId());
        btnAgreeParams.addRule(ALIGN_BOTTOM, box.getId());
        addView(btnAgree, btnAgreeParams);
        btnAgree.setText(privacyInfoManager.getPopAgree(false));

        // button separator
        View separator2 = new View(context);
        separator2.setId(FunResUtil.generateViewId());
        int separator2Color = Color.rgb(0xe1, 0xe1, 0xe1);
        separator2.setBackgroundColor(separator2Color);
        LayoutParams separator2Params = new LayoutParams(toPx(1), toPx(50));
        separator2Params.addRule(CENTER_HORIZONTAL);
        separator2Params.addRule(ALIGN_BOTTOM, box.getId());
        // With 29.5 below and a height of 50, about 29.5 remains above within the 109-unit strip,
        // so the short line is vertically centred between the buttons.
        separator2Params.bottomMargin = toPx(29.5f);
        addView(separator2, separator2Params);

        // ============================== content ==============================
        // content
        ScrollView scrollView = new ScrollView(context);
        scrollView.setId(FunResUtil.generateViewId());
        // The ScrollView is bounded by the two separators, so long agreement text scrolls inside
        // the box instead of pushing the buttons.
        LayoutParams scrollViewParams = new LayoutParams(boxWidth, LayoutParams.WRAP_CONTENT);
        scrollViewParams.addRule(BELOW, titleSeparator.getId());
        scrollViewParams.addRule(ABOVE, bottomSeparator.getId());
        scrollViewParams.addRule(ALIGN_LEFT, box.getId());
        addView(scrollView, scrollViewParams);

        LinearLayout tvLayout = new LinearLayout(context);
        tvLayout.setId(FunResUtil.generateViewId());
        tvLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(tvLayout, new LinearLayout.LayoutParams(boxWidth, LayoutParams.WRAP_CONTENT));

        TextView content = new TextView(context);
        content.setId(FunResUtil.generateViewId());
        content.setIncludeFontPadding(false);
        content.setTextColor(Color.rgb(0x66, 0x66, 0x66));
        content.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPxf(32));
        content.setLineSpacing(toPx(15), 1);
        content.setLinkTextColor(Color.rgb(0x66, 0x8e, 0xce));
        content.setHighlightColor(Color.TRANSPARENT);
        content.setMovementMethod(LinkMovementMethod.getInstance());
        int padding = toPx(50);
        // The bottom padding is half the others, e.g. 50 gives 25.
        content.setPadding(padding, padding, padding, padding / 2);
        tvLayout.addView(content, new LinearLayout.LayoutParams(boxWidth, LayoutParams.WRAP_CONTENT));

        setPrivacyText(content);
        // closeCurrentView in these inner lambdas refers to this tips view, since lambdas capture
        // the enclosing instance; FPDialogViewImpl closes itself after calling them, so both views
        // go away.
        btnDisagree.setOnClickListener(v -> {
            hideInvisible();
            FPDialogView.show((fpDialogView, view) -> {
                mSelectedCallback.onSelected(true);
                closeCurrentView();
            }, (fpDialogView, view) -> {
                mSelectedCallback.onSelected(false);
                closeCurrentView();
            });
        });
        // Agreeing reports true and closes this view without showing the confirm dialog.
        btnAgree.setOnClickListener(v -> {
            mSelectedCallback.onSelected(true);
            closeCurrentView();
        });
    }

    /**
     * 设置协议文本
     */
    private void setPrivacyText(TextView tvContent) {
        // First-time text depends on whether subscription and secrecy items apply, both taken from
        // PrivacyInternal.Impl; otherwise the updated-agreement text is used.
        String fullText = privacyInfoManager.isPrivacyFirst() ? privacyInfoManager.getPopContent(PrivacyInternal.Impl.hasSubscription(), PrivacyInternal.Impl.hasSecrecy()) : privacyInfoManager.getPopUpdatedContent();

        SpannableString spannableString = new SpannableString(fullText);
        // Each term gets its own span keyed by its name; an empty term list leaves the text with
        // no clickable parts.
        for (FPPrivacyTerm privacyTerm : privacyInfoManager.getCnPrivacyTerms()) {
            FunLog.i("PrivacyTipsViewImpl::setPrivacyText > privacyTerm.name: {1}", privacyTerm.getName());
            SpanUtil.appendSpan(spannableString, privacyTerm.getName(), new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The activity is looked up when the span is tapped, not when the view is
                    // built.
                    ShowHtmlView.show(FunSdk.getActivity(), privacyTerm.getName(), privacyTerm.getLink());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Skipping the super call keeps the link colour but drops the underline that
                    // ClickableSpan applies by default.
                    ds.setColor(ds.linkColor);
                }
            });
        }

        // The spans only react to taps because LinkMovementMethod was set on this TextView in
        // initView.
        tvContent.setText(spannableString);
    }
}
