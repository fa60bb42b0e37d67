/*
 * Builds a side drawer dialog over the running game that shows the player's account label, session
 * and remaining play time, and the stream quality, network overlay, recharge and exit controls.
 * The view is inflated and bound once per view lifetime and shares the activity-scoped
 * PlayGameViewModel and MainViewModel. Quality and network taps go straight to PlayGameViewModel.
 * The time section is redrawn whenever MainViewModel publishes a new PlayerAvailableTime. Recharge
 * and exit are handed to the host activity, but only when it is a PlayGameActivity.
 */
package com.game.yimo.game;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.game.yimo.MyApplication;
import com.game.yimo.R;
import com.game.yimo.cloudgame.model.PlayerAvailableTime;
import com.game.yimo.databinding.ObrevoFragmentGamePanelBinding;
import com.game.yimo.dialog.ConfirmDialog;
import com.game.yimo.game.enums.NetWorkState;
import com.game.yimo.main.MainViewModel;
import com.game.yimo.recharge.ui.RechargeSection;
import com.game.yimo.utils.ApplicationIconBinder;
import com.game.yimo.xsdk.FPXAccountInfo;
import com.eldanex.appui.dialog.callback.OnDialogClick;

public class SettingFragment extends DialogFragment {
    /**
     * Highlight colour shared by every span that marks a number or the "using" tag.
     */
    private static final int ACCENT_COLOR = Color.rgb(99, 142, 255);

    /**
     * Null until the first onCreateView and again after onDestroyView; the null checks in the
     * update methods rely on this.
     */
    private ObrevoFragmentGamePanelBinding viewDataBinding;
    private PlayGameViewModel playGameViewModel;
    private MainViewModel mainViewModel;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.switchFullScreen(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The guard keeps inflation, view-model lookup and listener wiring to one pass per
        // binding, so a repeated call returns the same root.
        if (viewDataBinding == null) {
            setStyle(STYLE_NO_FRAME, 0);

            viewDataBinding = DataBindingUtil.inflate(inflater, R.layout.obrevo_fragment_game_panel, container, false);
            // Both models are scoped to the activity rather than this fragment, so the panel reads
            // and writes the same state as the game screen.
            playGameViewModel = ViewModelProviders.of(getActivity()).get(PlayGameViewModel.class);
            mainViewModel = ViewModelProviders.of(getActivity()).get(MainViewModel.class);

            viewDataBinding.setViewmodel(playGameViewModel);
            // Lets LiveData bindings in the layout stop updating once this fragment's lifecycle
            // ends.
            viewDataBinding.setLifecycleOwner(this);

            Dialog dialog = getDialog();
            Window window = dialog == null ? null : dialog.getWindow();
            if (window != null) {
                window.requestFeature(Window.FEATURE_NO_TITLE);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                window.setDimAmount(0.32f);
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            }


            // Called again here as well as in onCreate, once the dialog window exists.
            MyApplication.switchFullScreen(this);
            setOnClick();
        }
        return viewDataBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so the binding is already set.
        ApplicationIconBinder.bind(viewDataBinding.gamePanelAvatarImage);
        showAccountDisplayId();
        // The observer is tied to the view lifecycle so it is removed with the view and cannot
        // fire into a destroyed binding.
        mainViewModel.getPlayerAvailableTime().observe(getViewLifecycleOwner(), this::showPlayerAvailableTime);
        // Renders straight away so the labels are filled even before any value is posted; a null
        // value shows 0 minutes played and "--" for both balances.
        showPlayerAvailableTime(mainViewModel.getPlayerAvailableTime().getValue());
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window == null) {
            return;
        }

        // Done in onStart because the dialog window is only fully set up by then; it pins the
        // panel to the start edge at full display height with a drawer animation.
        window.setWindowAnimations(R.style.DrawerAnimation);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.START;
        attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        attributes.height = getResources().getDisplayMetrics().heightPixels;
        window.setAttributes(attributes);

    }

    /**
     * Falls back to the generic logged-in string when no masked id is available.
     */
    private void showAccountDisplayId() {
        String maskedSocialId = FPXAccountInfo.readMaskedSocialId();
        if (maskedSocialId == null) {
            viewDataBinding.loginState.setText(R.string.game_panel_logged_in);
            return;
        }
        viewDataBinding.loginState.setText(maskedSocialId);
    }

    private void setOnClick() {
        // A tap on the dimmed area outside the panel reaches the root and closes the drawer.
        viewDataBinding.getRoot().setOnClickListener(v -> dismissAllowingStateLoss());
        // The empty listener makes the panel clickable, so taps inside it are consumed there and
        // do not reach the root's dismiss listener.
        viewDataBinding.gameSettingPanel.setOnClickListener(v -> {
        });
        viewDataBinding.bluRay.setOnClickListener(v -> playGameViewModel.set_bluRay());
        viewDataBinding.ultraclear.setOnClickListener(v -> playGameViewModel.set_ultraclear());
        viewDataBinding.highDefinition.setOnClickListener(v -> playGameViewModel.set_highDefinition());
        viewDataBinding.standardDefinition.setOnClickListener(v -> playGameViewModel.set_standardDefinition());
        viewDataBinding.networkDefault.setOnClickListener(v -> playGameViewModel.setNetworkState(NetWorkState.DEFAULT.getValue()));
        viewDataBinding.networkHide.setOnClickListener(v -> playGameViewModel.setNetworkState(NetWorkState.HIDE.getValue()));
        viewDataBinding.networkDetail.setOnClickListener(v -> playGameViewModel.setNetworkState(NetWorkState.DETAIL.getValue()));
        viewDataBinding.membershipAction.setOnClickListener(v -> openRecharge(RechargeSection.CARD));
        viewDataBinding.rechargeAction.setOnClickListener(v -> openRecharge(RechargeSection.RECHARGE));
        viewDataBinding.exitLayer.setOnClickListener(v -> handleExitGame());
    }

    /**
     * Shows whole minutes: 150 seconds gives "2", because the division truncates. The accent and
     * bold spans cover only the digits, from the end of the label to the end of the number.
     */
    private void updateSessionDuration(long usedSeconds) {
        if (viewDataBinding == null) {
            return;
        }
        String label = getString(R.string.game_panel_session_duration);
        String value = Long.toString(usedSeconds / 60L);
        SpannableStringBuilder text = new SpannableStringBuilder(label).append(value)
                .append(getString(R.string.game_panel_minutes));
        int start = label.length();
        int end = start + value.length();
        text.setSpan(new ForegroundColorSpan(ACCENT_COLOR), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new StyleSpan(Typeface.BOLD), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewDataBinding.sessionDuration.setText(text);
    }

    private void showPlayerAvailableTime(PlayerAvailableTime playerAvailableTime) {
        if (viewDataBinding == null) {
            return;
        }
        // The resolver is given the current epoch time in seconds and returns the Source compared
        // below; only PERIOD counts as active membership.
        PlayerTimeUsageResolver.Source activeUsage = PlayerTimeUsageResolver.resolve(playerAvailableTime, System.currentTimeMillis() / 1000L);
        updateSessionDuration(playerAvailableTime == null ? 0L : playerAvailableTime.getCurrentSessionPlayedSeconds());
        // With active membership the panel shows the "using" badge and the active-membership
        // texts, and the action button reads as renew rather than open.
        boolean hasMembershipTime = activeUsage == PlayerTimeUsageResolver.Source.PERIOD;
        viewDataBinding.membershipUsing.setVisibility(hasMembershipTime ? View.VISIBLE : View.GONE);
        viewDataBinding.membershipTitle.setText(hasMembershipTime
                ? R.string.game_panel_membership_active_title
                : R.string.game_panel_membership_title);
        viewDataBinding.membershipSubtitle.setText(hasMembershipTime
                ? R.string.game_panel_membership_active_subtitle
                : R.string.game_panel_membership_subtitle);
        viewDataBinding.membershipAction.setText(hasMembershipTime
                ? R.string.game_panel_renew
                : R.string.game_panel_open);
        // Null availability keeps both balances null, which setMeteredTimeText shows as "--";
        // otherwise seconds are truncated to whole minutes.
        Long freeMinutes = playerAvailableTime == null ? null
                : playerAvailableTime.getFreeRemainingSeconds() / 60L;
        Long paidMinutes = playerAvailableTime == null ? null
                : playerAvailableTime.getPaidRemainingSeconds() / 60L;
        // Only the balance that matches the resolved source gets the "using" tag.
        setMeteredTimeText(viewDataBinding.freeTimeValue, R.string.game_panel_free_time, freeMinutes,
                activeUsage == PlayerTimeUsageResolver.Source.FREE);
        setMeteredTimeText(viewDataBinding.paidTimeValue, R.string.game_panel_paid_time, paidMinutes,
                activeUsage == PlayerTimeUsageResolver.Source.PAID);
    }

    /**
     * Builds "label value minutes" with one space between each part. The label is bold and the
     * value is bold and accent-coloured. For a 4-character label and value "37", the value span
     * runs from 5 to 7.
     */
    private void setMeteredTimeText(TextView view, int labelRes, Long minutes, boolean using) {
        String label = getString(labelRes);
        String value = minutes == null ? "--" : Long.toString(minutes);
        SpannableStringBuilder text = new SpannableStringBuilder(label).append(" ").append(value)
                .append(" ").append(getString(R.string.game_panel_minutes));
        int valueStart = label.length() + 1;
        int valueEnd = valueStart + value.length();
        text.setSpan(new StyleSpan(Typeface.BOLD), 0, label.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new ForegroundColorSpan(ACCENT_COLOR), valueStart, valueEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new StyleSpan(Typeface.BOLD), valueStart, valueEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (using) {
            // Measured before the two spaces are appended, so adding 2 puts the start on the first
            // character of the "using" text.
            int usingStart = text.length() + 2;
            text.append("  ").append(getString(R.string.game_panel_using));
            text.setSpan(new ForegroundColorSpan(ACCENT_COLOR), usingStart, text.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(new StyleSpan(Typeface.BOLD), usingStart, text.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(text);
    }

    /**
     * Does nothing when the host is not a PlayGameActivity. Otherwise the drawer closes first,
     * using the state-loss-tolerant call, and the host then opens the requested section.
     */
    private void openRecharge(RechargeSection section) {
        FragmentActivity host = getActivity();
        if (host instanceof PlayGameActivity) {
            dismissAllowingStateLoss();
            ((PlayGameActivity) host).openRecharge(section);
        }
    }

    /**
     * Opens a confirm dialog. Its cancel callback shows the end-game toast and, when the host is a
     * PlayGameActivity, returns to the main screen; the confirm callback does nothing.
     */
    private void handleExitGame() {
        ConfirmDialog dialog = ConfirmDialog.newInstance("", getString(R.string.setting_quit_game),
                getString(R.string.setting_resume_game), getString(R.string.setting_return_to_menu),
                new OnDialogClick<String>() {
            @Override
            public void onSureClick(String data) {
            }

            @Override
            public void onCancelClick() {
                Toast.makeText(getActivity(), getActivity().getString(R.string.common_end_game), Toast.LENGTH_SHORT).show();
                if (getActivity() instanceof PlayGameActivity) {
                    ((PlayGameActivity) getActivity()).returnToMain();
                }
            }
        });
        dialog.setCanOutSideBackDismiss(false);
        // Uses the fragment manager that holds this dialog, with a fixed tag.
        dialog.show(getFragmentManager(), "settingExitGame");
    }


    /**
     * Unbinding and clearing the binding lets the next onCreateView inflate afresh and makes
     * pending updates return early.
     */
    @Override
    public void onDestroyView() {
        if (viewDataBinding != null) {
            viewDataBinding.unbind();
            viewDataBinding = null;
        }
        super.onDestroyView();
    }
}
