/*
 * Shows a modal delete-account notice built entirely in code. showView builds it on the UI thread,
 * and the constructor picks a design size by orientation and lays out a title, a message and two
 * buttons. Confirm asks the server to lift the deletion, while cancel just closes the dialog. Each
 * button sets a flag that closeCurrentView turns into the result code sent to the caller.
 */
package com.obterex.sdk.privacy.delete_account;

import android.content.Context;
import android.content.res.Configuration;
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
import android.widget.Toast;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.DensityUtil;
import com.milavia.sdk.base.utils.FunResUtil;
import com.milavia.sdk.base.utils.FunViewManager;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.milavia.sdk.base.widget.fun_view.FunViewGroup;
import com.obterex.sdk.privacy.ApiManager;

public class DeleteTipsView extends FunViewGroup<DeleteTipsView> {

    private final String accountId;
    private final String sessionKey;
    private final String count;
    private final OnDeleteCallback onDeleteCallback;
    /**
     * Set only after the server confirms; closeCurrentView checks it first, so it wins over
     * isSwitchAccount.
     */
    private boolean isRelieveSuccess = false;
    /**
     * Set by the cancel button; if neither flag is set when the view closes, the caller gets 0.
     */
    private boolean isSwitchAccount = false;
    private Configuration configuration;

    /**
     * Static entry point that posts all view building to the UI thread, so any thread can call it;
     * the view is built with FunSdk.getActivity() as its context.
     */
    public static void showView(String accountId, String sessionKey, String count, OnDeleteCallback onDeleteCallback) {
        ThreadUtil.runOnUI(() -> {
            DeleteTipsView view = new DeleteTipsView(FunSdk.getActivity(), accountId, sessionKey, count, onDeleteCallback);
            FunViewManager.showView(view);
        });
    }

    public DeleteTipsView(Context context, String accountId, String sessionKey, String count, OnDeleteCallback onDeleteCallback) {
        super(context);
        setGroupAndViewId("delete-account", DeleteTipsView.class.getName());
        if (configuration == null) {
            configuration = FunSdk.getActivity().getResources().getConfiguration();
        }
        // Width and height of the design size follow the orientation: 750x1334 in portrait,
        // swapped to 1334x750 in any other orientation.
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setAxureSize(750, 1334);
        } else {
            setAxureSize(1334, 750);
        }
        // The fields are assigned before initView, which reads count through formatTime and whose
        // confirm listener uses accountId and sessionKey.
        this.accountId = accountId;
        this.sessionKey = sessionKey;
        this.count = count;
        this.onDeleteCallback = onDeleteCallback;
        initView();
    }

    private void initView() {
        // The dialog box has a fixed 350x230 dp size whatever the screen, and is centered over the
        // overlay.
        int MAX_WIDTH = DensityUtil.dip2px(getContext(), 350);
        int MAX_HEIGHT = DensityUtil.dip2px(getContext(), 230f);
        // Semi-transparent black fills the whole view behind the dialog.
        setBackgroundColor(Color.parseColor("#80000000"));

        RelativeLayout dialogContainer = new RelativeLayout(getContext());
        int rootViewId = FunResUtil.generateViewId();
        dialogContainer.setId(rootViewId);
        GradientDrawable contentBackground = new GradientDrawable();
        contentBackground.setShape(GradientDrawable.RECTANGLE);
        contentBackground.setCornerRadius(DensityUtil.dip2px(getContext(), 2));
        contentBackground.setColor(Color.parseColor("#F9F9F9"));
        dialogContainer.setBackground(contentBackground);
        // Only the top padding is non-zero, giving 12 dp above the title.
        dialogContainer.setPadding(DensityUtil.dip2px(getContext(), 0f), DensityUtil.dip2px(getContext(), 12),
                DensityUtil.dip2px(getContext(), 0f), DensityUtil.dip2px(getContext(), 0f));
        RelativeLayout.LayoutParams dialogContainerLayoutParams = new RelativeLayout.LayoutParams(MAX_WIDTH, MAX_HEIGHT);
        dialogContainerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(dialogContainer, dialogContainerLayoutParams);

        TextView noticeTitle = new TextView(getContext());
        int noticeTitleId = FunResUtil.generateViewId();
        noticeTitle.setId(noticeTitleId);
        noticeTitle.setIncludeFontPadding(false);
        noticeTitle.setSingleLine();
        noticeTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        noticeTitle.setTextColor(0xff333333);
        noticeTitle.setGravity(Gravity.CENTER);
        noticeTitle.getPaint().setFakeBoldText(true);
        dialogContainer.addView(noticeTitle, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        noticeTitle.setText(FunResUtil.getString("fp_privacy_policy__delete_account_title"));


        View noticeTop = new View(getContext());
        int noticeTopId = FunResUtil.generateViewId();
        noticeTop.setId(noticeTopId);
        RelativeLayout.LayoutParams lineTopParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getContext(), 0.5f));
        // This divider sits 12 dp under the title, and the content view is anchored below it by
        // id.
        lineTopParams.addRule(RelativeLayout.BELOW, noticeTitleId);
        lineTopParams.topMargin = DensityUtil.dip2px(getContext(), 12);
        noticeTop.setBackgroundColor(Color.parseColor("#E1E1E1"));
        dialogContainer.addView(noticeTop, lineTopParams);

        TextView noticeContent = new TextView(getContext());
        noticeContent.setGravity(Gravity.CENTER_VERTICAL);
        noticeContent.setId(FunResUtil.generateViewId());
        noticeContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        int noticeContentId = noticeContent.getId();
        noticeContent.setTextColor(Color.parseColor("#666666"));
        noticeContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        noticeContent.setMovementMethod(LinkMovementMethod.getInstance());
        // The message area has a fixed 170 dp height with 20 dp side margins, so longer text does
        // not grow the dialog.
        RelativeLayout.LayoutParams noticeContentLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getContext(), 170));
        noticeContentLayoutParams.addRule(RelativeLayout.BELOW, noticeTopId);
        noticeContentLayoutParams.bottomMargin = DensityUtil.dip2px(getContext(), 45);
        noticeContentLayoutParams.leftMargin = DensityUtil.dip2px(getContext(), 20);
        noticeContentLayoutParams.rightMargin = DensityUtil.dip2px(getContext(), 20);
        dialogContainer.addView(noticeContent, noticeContentLayoutParams);
        // The message format gets its day count from formatTime, so a count that cannot be parsed
        // makes the constructor throw NumberFormatException.
        noticeContent.setText(String.format(FunResUtil.getString("fp_privacy_policy__delete_account_content"), formatTime()));

        LinearLayout bottomButton = new LinearLayout(getContext());
        bottomButton.setOrientation(LinearLayout.HORIZONTAL);
        int bottomButtonId = FunResUtil.generateViewId();
        bottomButton.setId(bottomButtonId);
        // The 45 dp button bar is pinned to the dialog's bottom, matching the message's 45 dp
        // bottom margin.
        RelativeLayout.LayoutParams bottomButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getContext(), 45));
        bottomButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        dialogContainer.addView(bottomButton, bottomButtonParams);

        TextView cancel = new TextView(getContext());
        cancel.setSingleLine();
        cancel.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        // The size is converted from dp to pixels and set in px, so these labels ignore the user's
        // font scale, unlike the sp-sized title and message.
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(getContext(), 15));
        cancel.setTextColor(Color.parseColor("#666666"));
        cancel.setText(FunResUtil.getString("fp_privacy_policy__delete_account_cancel"));
        LinearLayout.LayoutParams cancelParam = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Cancel and confirm both have weight 1, so they take equal halves of the width left over
        // after the divider.
        cancelParam.weight = 1f;
        bottomButton.addView(cancel, cancelParam);


        View verticalLine = new View(getContext());
        RelativeLayout.LayoutParams verticalLineParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(getContext(), 0.5f), RelativeLayout.LayoutParams.MATCH_PARENT);
        verticalLine.setBackgroundColor(Color.parseColor("#E1E1E1"));
        verticalLineParams.setMargins(0, DensityUtil.dip2px(getContext(), 6), 0, DensityUtil.dip2px(getContext(), 6));
        bottomButton.addView(verticalLine, verticalLineParams);

        TextView confirm = new TextView(getContext());
        confirm.setId(FunResUtil.generateViewId());
        confirm.setSingleLine();
        confirm.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        confirm.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(getContext(), 15));
        confirm.setTextColor(Color.parseColor("#FF5A00"));
        confirm.setText(FunResUtil.getString("fp_privacy_policy__delete_account_confirm"));
        LinearLayout.LayoutParams confirmParam = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        confirmParam.weight = 1f;
        bottomButton.addView(confirm, confirmParam);

        View noticeBottom = new View(getContext());
        RelativeLayout.LayoutParams lineBottomParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getContext(), 0.5f));
        // Aligned to the bar's top edge, this line separates the message from the buttons.
        lineBottomParams.addRule(RelativeLayout.ALIGN_TOP, bottomButtonId);
        noticeBottom.setBackgroundColor(Color.parseColor("#E1E1E1"));
        dialogContainer.addView(noticeBottom, lineBottomParams);

        // Confirm sends accountId and sessionKey to ApiManager.relieveAccount. The dialog closes
        // only on success, after any open user-center views are closed.
        confirm.setOnClickListener(v -> {
            ApiManager.relieveAccount(accountId, sessionKey, success -> {
                if (success) {
                    FunLog.d("[DeleteAccount] success");
                    if (FunViewManager.containsGroup("fp-user-center")) {
                        FunViewManager.closeAllView("fp-user-center");
                        FunLog.d("[DeleteAccount] remove user center");
                    }
                    // The flag must be set before closeCurrentView, which reads it to report 1.
                    isRelieveSuccess = true;
                    closeCurrentView();
                } else {
                    // On failure a toast is shown and the dialog stays open, so the user can
                    // confirm again or cancel.
                    Toast.makeText(getContext(), "request error", Toast.LENGTH_SHORT).show();
                }
            });
        });
        cancel.setOnClickListener(v -> {
            // Set before closing so that closeCurrentView reports -1 instead of 0.
            isSwitchAccount = true;
            closeCurrentView();
        });
    }

    /**
     * Treats count as seconds and returns whole days plus one, so "86399" gives 1 and "172800"
     * gives 3. The zero check only triggers for negative counts from -86400 to -172799, which are
     * raised to 1.
     */
    public long formatTime() {
        long dateTime = Long.parseLong(count) / 60 / 60 / 24 + 1;
        if (dateTime == 0) {
            return 1;
        }
        return dateTime;
    }

    /**
     * Each close goes through here, and each call reports 1 after server success, -1 after cancel,
     * and 0 for any other close. Without a callback, nothing is reported.
     */
    @Override
    public void closeCurrentView() {
        super.closeCurrentView();
        if (onDeleteCallback != null) {
            if (isRelieveSuccess) {
                onDeleteCallback.callback(1);
            } else if (isSwitchAccount) {
                onDeleteCallback.callback(-1);
            } else {
                onDeleteCallback.callback(0);
            }
        }
    }
}
