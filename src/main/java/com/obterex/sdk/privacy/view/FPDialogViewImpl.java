/*
 * Builds the two-button privacy confirm dialog: a dimmed backdrop with a centred rounded panel
 * holding a title, a content text and a bottom strip with an exit button and an agree button.
 * Every text comes from the PrivacyInfoManager returned by PrivacyInternal.Impl. initView, called
 * from the base constructor, creates the button fields, so the two listener setters work only on a
 * constructed instance. Each button handler passes this dialog to the caller's listener and then
 * closes the view.
 */
package com.obterex.sdk.privacy.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.utils.FunResUtil;
import com.obterex.sdk.privacy.PrivacyInfoManager;
import com.obterex.sdk.privacy.PrivacyInternal;
import com.obterex.sdk.privacy.listener.FPClickListener;

public class FPDialogViewImpl extends FPDialogView {
    /**
     * Left-hand button showing getConfirmExit text; it is assigned in initView during the base
     * constructor and has no initializer, so that value survives.
     */
    private TextView tv_exitGame;
    /**
     * Right-hand button showing the agree text; assigned in initView under the same rule as
     * tv_exitGame.
     */
    private TextView tv_switchAccount;

    public FPDialogViewImpl(Context context) {
        super(context);
    }
    /**
     * Uses the activity held by FunSdk as the context.
     */
    public FPDialogViewImpl() {
        this(FunSdk.getActivity());
    }

    protected void initView() {
        PrivacyInfoManager privacyInfo = PrivacyInternal.Impl.getPrivacyInfo();

        int width;
        int height;
        // The panel is 640x720 in portrait and 920x600 in landscape, converted through toPx.
        if (!isLandscape) {
            width = toPx(640);
            height = toPx(720);
        } else {
            width = toPx(920);
            height = toPx(600);
        }

        // The root view gets a semi-transparent black fill behind the panel, dimming whatever lies
        // beneath.
        setBackgroundColor(Color.parseColor("#50000000"));
        RelativeLayout rl = new RelativeLayout(getContext());
        rl.setId(FunResUtil.generateViewId());
        rl.setId(FunResUtil.generateViewId());
        GradientDrawable drawableContent = new GradientDrawable();
        drawableContent.setShape(GradientDrawable.RECTANGLE);
        drawableContent.setCornerRadius(toPx(2));
        drawableContent.setColor(Color.parseColor("#F9F9F9"));
        rl.setBackground(drawableContent);
        // The 12-unit top padding moves every panel child aligned to the top, including the title,
        // down from the rounded edge.
        rl.setPadding(0, toPx(12), 0, 0);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(width, height);
        rlp.addRule(CENTER_IN_PARENT);
        addView(rl, rlp);

        // ============================== title ==============================
        // title
        int titleColor = Color.parseColor("#333333");
        TextView title = new TextView(getContext());
        title.setId(FunResUtil.generateViewId());
        title.setIncludeFontPadding(false);
        title.setSingleLine();
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPx(32));
        title.setTextColor(titleColor);
        title.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        title.getPaint().setFakeBoldText(true);
        // The title is 20 units narrower than the panel and 80 tall; its text is the pop title
        // when isPrivacyFirst is true and the update pop title otherwise.
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(width - toPx(20), toPx(80));
        titleParams.addRule(ALIGN_PARENT_TOP);
        titleParams.addRule(CENTER_HORIZONTAL);
        rl.addView(title, titleParams);

        title.setText(privacyInfo.isPrivacyFirst() ? privacyInfo.getPopTitle() : privacyInfo.getCnUpdatePopTitle());

        // title separator
        int titleSepColor = Color.parseColor("#E1E1E1");
        View titleSeparator = new View(getContext());
        titleSeparator.setId(FunResUtil.generateViewId());

        // A half-unit line placed directly below the title, spanning the panel width.
        RelativeLayout.LayoutParams tps = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, toPx(0.5f));
        tps.addRule(RelativeLayout.BELOW, title.getId());
        titleSeparator.setBackgroundColor(titleSepColor);
        rl.addView(titleSeparator, tps);

        // ============================== bottom ==============================

        // 底部两个TextView
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setId(FunResUtil.generateViewId());
        // The bottom button strip is 110 units tall and pinned to the panel bottom; the content's
        // ABOVE rule depends on it through separator2.
        RelativeLayout.LayoutParams llParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, toPx(110));
        llParams.addRule(ALIGN_PARENT_BOTTOM);
        rl.addView(linearLayout, llParams);

        // Disagree TextView
        tv_exitGame = new TextView(getContext());
        tv_exitGame.setId(FunResUtil.generateViewId());
        tv_exitGame.setSingleLine();
        tv_exitGame.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        tv_exitGame.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPx(32));
        tv_exitGame.setTextColor(Color.parseColor("#666666"));
        tv_exitGame.setText(privacyInfo.getConfirmExit());

        // Both buttons have weight 1 with the same width spec, so they split the strip equally on
        // either side of the vertical separator.
        LinearLayout.LayoutParams lpDisagree = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lpDisagree.weight = 1;
        linearLayout.addView(tv_exitGame, lpDisagree);


        // button separator
        View buttonSep = new View(getContext());
        RelativeLayout.LayoutParams bp = new RelativeLayout.LayoutParams(toPx(0.5f), LayoutParams.MATCH_PARENT);
        int bpc = Color.parseColor("#E1E1E1");
        buttonSep.setBackgroundColor(bpc);
        // The vertical separator is inset 20 at top and bottom, so in a 110-unit strip it is about
        // 70 units tall.
        bp.setMargins(0, toPx(20), 0, toPx(20));
        linearLayout.addView(buttonSep, bp);

        // Agree TextView
        tv_switchAccount = new TextView(getContext());
        tv_switchAccount.setSingleLine();
        tv_switchAccount.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        tv_switchAccount.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPx(32));
        tv_switchAccount.setTextColor(Color.parseColor("#FF5A00"));
        tv_switchAccount.setText(privacyInfo.getPopAgree(false));

        LinearLayout.LayoutParams lpAgree = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lpAgree.weight = 1;
        linearLayout.addView(tv_switchAccount, lpAgree);

        // separator
        int standardSeparatorRadius = toPx(0.5f);
        View separator2 = new View(getContext());
        separator2.setId(FunResUtil.generateViewId());
        RelativeLayout.LayoutParams separator2Params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, standardSeparatorRadius);
        // Aligning separator2's top to the strip's top draws the horizontal line above the buttons
        // and gives the content a lower bound.
        separator2Params.addRule(RelativeLayout.ALIGN_TOP, linearLayout.getId());
        separator2.setBackgroundColor(Color.parseColor("#E1E1E1"));
        rl.addView(separator2, separator2Params);

        // content
        TextView textview = new TextView(getContext());
        textview.setId(FunResUtil.generateViewId());
        textview.setMovementMethod(ScrollingMovementMethod.getInstance());
        textview.setTextColor(Color.rgb(102, 102, 102));
        textview.setLineSpacing(toPx(10), 1);
        textview.setLinkTextColor(Color.rgb(102, 142, 206));
        textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPx(32));
        textview.getPaint().setFakeBoldText(false);
        textview.setHighlightColor(Color.TRANSPARENT);
        textview.setMovementMethod(LinkMovementMethod.getInstance());
        // The content fills the space between the title separator and separator2, padded by 50 on
        // every side, and shows getConfirmContent.
        RelativeLayout.LayoutParams lpWeb = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lpWeb.addRule(RelativeLayout.BELOW, titleSeparator.getId());
        lpWeb.addRule(RelativeLayout.ABOVE, separator2.getId());
        int webPadding = toPx(50);
        textview.setPadding(webPadding, webPadding, webPadding, webPadding);
        rl.addView(textview, lpWeb);

        textview.setText(privacyInfo.getConfirmContent());
    }

    /**
     * The caller's listener runs before closeCurrentView; a null listener only fails when the
     * button is tapped, and calling this again replaces the previous handler.
     */
    @Override
    public void setOnConfirmClickListener(FPClickListener<FPDialogView> confirmClickListener) {
        tv_switchAccount.setOnClickListener(v -> {
            confirmClickListener.onClick(this, v);
            closeCurrentView();
        });
    }

    /**
     * Same sequence for the exit button: the caller's cancel listener runs with this dialog, then
     * the view closes.
     */
    @Override
    public void setOnCancelClickListener(FPClickListener<FPDialogView> cancelClickListener) {
        tv_exitGame.setOnClickListener(v -> {
            cancelClickListener.onClick(this, v);
            closeCurrentView();
        });
    }

}
