/*
 * Runs the main lobby screen: it shows the account and remaining play time, leads a start-game tap
 * through network, node list, queue and confirm-countdown steps, and reports errors and time-grant
 * notices. State lives in the activity-scoped MainViewModel and AnnouncementViewModel, and their
 * LiveData observers turn pending values into dialogs on the activity's fragment manager,
 * consuming each value once it is shown. The host activity must implement HostNavigator or
 * onAttach throws. onStart starts time polling and onStop stops it. onResume replays pending
 * values that were skipped while the screen was not resumed, and onDestroyView dismisses every
 * tagged dialog and unbinds the layout.
 */
package com.game.yimo.main;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;

import com.game.yimo.MyApplication;
import com.game.yimo.R;
import com.game.yimo.announcement.model.AnnouncementScreenData;
import com.game.yimo.announcement.ui.AnnouncementDialogFragment;
import com.game.yimo.announcement.ui.AnnouncementEvent;
import com.game.yimo.announcement.ui.AnnouncementViewModel;
import com.game.yimo.cloudgame.MaintenanceDisplayFormatter;
import com.game.yimo.cloudgame.model.CloudGameError;
import com.game.yimo.cloudgame.model.PlayerAvailableTime;
import com.game.yimo.cloudgame.model.PlayerTimeGrant;
import com.game.yimo.config.RuntimeConfiguration;
import com.game.yimo.databinding.ObrevoActivityMainBinding;
import com.game.yimo.dialog.ConfirmDialog;
import com.game.yimo.dialog.EnterGameDialog;
import com.game.yimo.dialog.FreeTimeInfoDialog;
import com.game.yimo.dialog.MobileNetworkTip;
import com.game.yimo.dialog.QueueDialog;
import com.game.yimo.dialog.TipsDialog;
import com.game.yimo.entities.Node_bean;
import com.game.yimo.recharge.ui.RechargeSection;
import com.game.yimo.ui.AdaptiveCanvasLayout;
import com.game.yimo.ui.AdaptiveLayoutInflater;
import com.game.yimo.utils.ApplicationIconBinder;
import com.game.yimo.utils.ConfigUtils;
import com.game.yimo.utils.CountDownTimerUtil;
import com.game.yimo.xsdk.FPXAccountInfo;
import com.eldanex.appui.dialog.base.SolveLeakDialogFragment;
import com.eldanex.appui.dialog.callback.OnDialogClick;
import com.eldanex.appui.dialog.callback.SimpleDialogClick;

import java.util.List;
import java.util.Locale;

public class MainFragment extends Fragment {

    /**
     * Tags are the keys under which dialogs sit in the activity's fragment manager; the code looks
     * them up to avoid showing a duplicate and to dismiss them in onDestroyView.
     */
    private static final String TAG_NODE_LIST = "NodeListDialog";
    private static final String TAG_MOBILE_NETWORK = "MobileNetworkTip";
    private static final String TAG_QUEUE = "queueSuccess";
    private static final String TAG_CONFIRM_GAME = "sureStartGame";
    private static final String TAG_QUEUE_FAILED = "queueFailed";
    private static final String TAG_ACCOUNT_LOGOUT = "accountLogout";
    private static final String TAG_INSUFFICIENT_TIME = "insufficientTime";
    private static final String TAG_MAINTENANCE = "gameMaintenance";
    private static final String TAG_NODE_ERROR = "nodeListError";
    private static final String TAG_GAME_DATA_SAVING = "gameDataSaving";
    private static final String TAG_FREE_TIME_INFO = "freeTimeInfo";
    /**
     * Null between onDestroyView and the next onCreateView, so observers and callbacks check it
     * before touching views.
     */
    private ObrevoActivityMainBinding binding;
    private MainViewModel mMainViewModel;
    private AnnouncementViewModel announcementViewModel;
    /**
     * Set in onAttach and cleared in onDetach; every use is null-guarded because callbacks can
     * arrive after detach.
     */
    private @Nullable HostNavigator mHostNavigator;
    /**
     * Tracked reference to the queue dialog; it can go stale after recreation, so lookups go by
     * TAG_QUEUE first and fall back to this.
     */
    private QueueDialog queueDialog;
    private EnterGameDialog enterGameDialog;
    /**
     * The 30-second confirm countdown; cancelConfirmCountDown keeps at most one running.
     */
    private CountDownTimerUtil confirmCountDown;
    /**
     * Overlay added directly to the activity content view, plus the grant it shows; compared by
     * identity so the same grant is not added twice.
     */
    private @Nullable View grantNoticeOverlay;
    private @Nullable PlayerTimeGrant grantNoticeOverlayGrant;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Fails fast here so every later navigation call can rely on the host contract.
        if (context instanceof HostNavigator) {
            mHostNavigator = (HostNavigator) context;
        } else {
            throw new IllegalStateException(context.getClass().getName() + " must implement HostNavigator");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated unattached (false) because the fragment manager attaches the returned view
        // itself.
        binding = DataBindingUtil.inflate(AdaptiveLayoutInflater.stable(inflater), R.layout.obrevo_activity_main, container, false);
        // Both view models come from the activity scope, so their state outlives this view and is
        // shared with anything else in the activity that asks for the same class.
        mMainViewModel = ViewModelProviders.of(requireActivity()).get(MainViewModel.class);
        announcementViewModel = ViewModelProviders.of(requireActivity()).get(AnnouncementViewModel.class);
        mMainViewModel.setHostNavigator(mHostNavigator);
        binding.setViewmodel(mMainViewModel);
        // Falls back to an empty uid when no navigator is present; onStart sets it again each time
        // the screen becomes visible.
        String channelUid = mHostNavigator == null ? "" : mHostNavigator.getChannelUid();
        binding.setUserid(channelUid);
        // The returned view is the AdaptiveCanvasLayout wrapper around the binding root, sized
        // from the 1920 and 1080 dimension resources, not the root itself.
        return AdaptiveCanvasLayout.wrap(binding.getRoot(), R.dimen.px_1920, R.dimen.px_1080, true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Lets bound LiveData expressions in the layout update with the view lifecycle.
        binding.setLifecycleOwner(getViewLifecycleOwner());
        ApplicationIconBinder.bind(binding.userIcon, R.drawable.main_v2_avatar_portrait);
        // The download icon is shown only when a navigator exists and reports the download as
        // available.
        binding.downloadIcon.setVisibility(mHostNavigator != null && mHostNavigator.isAppDownloadAvailable()
                ? View.VISIBLE : View.GONE);
        initObservers();
        initListener();
    }

    private void showAccountDisplayId() {
        // A null masked id falls back to the placeholder passport string.
        String maskedSocialId = FPXAccountInfo.readMaskedSocialId();
        if (maskedSocialId == null) {
            binding.userId.setText(R.string.main_passport_id);
            return;
        }
        binding.userId.setText(maskedSocialId);
    }

    private void initListener() {
        // Start button path: requestEnterGame, then beginNodeFlow, then MainViewModel.getNode; the
        // result returns through mNodeListLiveData or getNodeListError.
        binding.startGame.setOnClickListener(this::requestEnterGame);
        binding.managerIcon.setOnClickListener(v -> {
            if (mHostNavigator != null) {
                mHostNavigator.showUserCenter();
            }
        });
        binding.downloadIcon.setOnClickListener(v -> {
            if (mHostNavigator != null) {
                mHostNavigator.openAppDownload();
            }
        });
        // Only starts loading; the dialog itself appears when getOpenEvent fires and
        // showAnnouncement runs.
        binding.noticeIcon.setOnClickListener(v -> announcementViewModel.loadForOpen(currentLocale()));
        binding.userOpenBtn.setOnClickListener(v -> openRecharge(RechargeSection.CARD));
        binding.payBtn.setOnClickListener(v -> openRecharge(RechargeSection.RECHARGE));
        binding.exitIcon.setOnClickListener(v -> showAccountLogoutDialog());
        binding.freeTimeInfo.setOnClickListener(v -> showFreeTimeInfoDialog());
        // The logo click only writes a debug log.
        binding.logo.setOnClickListener(v -> Log.d("MyFPXSDK", "logo"));

    }


    /**
     * Lets the host resume the start flow after a login finishes; it does nothing once the view is
     * gone, and it reuses the start button as the view handed to getNode.
     */
    public void continueGameEntryAfterLogin() {
        if (binding == null || !isAdded()) {
            return;
        }
        requestEnterGame(binding.startGame);
    }

    private void requestEnterGame(View v) {
        // A false result from ensureAuthenticatedIdentity stops the flow here; any login UI it
        // triggers is the navigator's concern.
        if (mHostNavigator == null || !mHostNavigator.ensureAuthenticatedIdentity()) {
            return;
        }
        int netWorkState = ConfigUtils.getNetworkState(v.getContext());//网络状态：2、移动数据 -1、没网
        // No network gives a toast and stops; mobile data asks for confirmation first; any other
        // state goes straight to the node flow.
        if (netWorkState == ConfigUtils.NETWORK_NONE) {
            Toast.makeText(requireContext().getApplicationContext(), getString(R.string.main_outline), Toast.LENGTH_SHORT).show();
        } else if (netWorkState == ConfigUtils.NETWORK_MOBILE) {
            MobileNetworkTip tip = MobileNetworkTip.newInstance(new SimpleDialogClick() {
                // Only the confirm click continues to the node flow; this override adds nothing to
                // the cancel path.
                @Override
                public void onSureClick(String msg) {
                    super.onSureClick(msg);
                    beginNodeFlow(v);
                }
            });
            tip.setCanOutSideBackDismiss(false);
            tip.show(getHostFragmentManager(), TAG_MOBILE_NETWORK);
        } else {
            beginNodeFlow(v);
        }
    }

    private void beginNodeFlow(View v) {
        // Checked again because the mobile-data dialog can be confirmed long after the first
        // check.
        if (mHostNavigator == null || !mHostNavigator.ensureAuthenticatedIdentity()) {
            return;
        }
        mMainViewModel.getNode(v);
    }

    private void runSdkAction(HostNavigator.SdkAction action) {
        if (mHostNavigator != null) {
            mHostNavigator.runSdkAction(action);
        }
    }

    private void openRecharge(RechargeSection section) {
        if (mHostNavigator != null) {
            mHostNavigator.openRecharge(section);
        }
    }

    private void showAccountLogoutDialog() {
        if (!isAdded() || mHostNavigator == null) {
            return;
        }
        FragmentManager fragmentManager = getHostFragmentManager();
        // The isStateSaved check prevents show() from failing after onSaveInstanceState, and the
        // tag check keeps a single logout dialog.
        if (fragmentManager.isStateSaved() || fragmentManager.findFragmentByTag(TAG_ACCOUNT_LOGOUT) != null) {
            return;
        }
        ConfirmDialog dialog = ConfirmDialog.newInstance(
                getString(R.string.account_logout_title),
                getString(R.string.account_logout_message),
                getString(R.string.account_logout_confirm),
                getString(R.string.common_dialog_cancel),
                new OnDialogClick<String>() {
                    @Override
                    public void onSureClick(String msg) {
                        // Logout runs only on confirm; cancel does nothing.
                        runSdkAction(HostNavigator.SdkAction.LOGOUT);
                    }

                    @Override
                    public void onCancelClick() {
                    }
                });
        dialog.setCanOutSideBackDismiss(false);
        dialog.show(fragmentManager, TAG_ACCOUNT_LOGOUT);
    }



    private void showFreeTimeInfoDialog() {
        // Unlike the logout dialog, this one also requires the fragment to be resumed.
        if (!isAdded() || !isResumed()) {
            return;
        }
        FragmentManager fragmentManager = getHostFragmentManager();
        if (fragmentManager.isStateSaved() || fragmentManager.findFragmentByTag(TAG_FREE_TIME_INFO) != null) {
            return;
        }
        String freeTimeTitle = getString(R.string.dialog_free_time_info_title);
        String freeTimeContent = getString(R.string.dialog_free_time_info_content);
        // Runtime configuration overrides the title and content only when each is non-empty; with
        // no configuration the resource strings stay.
        if (MyApplication.hasRuntimeConfiguration()) {
            RuntimeConfiguration.TimeInfo timeInfo = MyApplication.requireRuntimeConfiguration().getTimeInfo();
            if (!timeInfo.getFreeTimeTitle().isEmpty()) {
                freeTimeTitle = timeInfo.getFreeTimeTitle();
            }
            if (!timeInfo.getFreeTimeContent().isEmpty()) {
                freeTimeContent = timeInfo.getFreeTimeContent();
            }
        }
        FreeTimeInfoDialog.newInstance(freeTimeTitle, freeTimeContent)
                .show(fragmentManager, TAG_FREE_TIME_INFO);
    }

    private void initObservers() {
        // The spinner animation starts only when the value is TRUE and no animation is already
        // attached, so repeated TRUE values do not restart it; FALSE or null clears it.
        mMainViewModel.mLoading.observe(getViewLifecycleOwner(), isLoading -> {
            if (binding == null) {
                return;
            }
            if (!Boolean.TRUE.equals(isLoading)) {
                binding.loadingProgressSpinner.clearAnimation();
                return;
            }
            if (binding.loadingProgressSpinner.getAnimation() == null) {
                binding.loadingProgressSpinner.startAnimation(
                        AnimationUtils.loadAnimation(requireContext(), R.anim.login_loading_rotate));
            }
        });

        // The announcement badge is visible only for TRUE; null hides it.
        announcementViewModel.getBadgeVisible().observe(getViewLifecycleOwner(), visible -> {
            if (binding != null) {
                binding.announcementBadge.setVisibility(Boolean.TRUE.equals(visible) ? View.VISIBLE : View.GONE);
            }
        });
        announcementViewModel.getOpenEvent().observe(getViewLifecycleOwner(), this::showAnnouncement);

        mMainViewModel.getPlayerAvailableTime().observe(getViewLifecycleOwner(), this::showPlayerAvailableTime);
        // A null pending grant removes any overlay; a non-null one goes through showGrantNotice's
        // checks.
        mMainViewModel.getPendingGrantNotice().observe(getViewLifecycleOwner(), pendingGrant -> {
            if (pendingGrant == null) {
                dismissGrantNoticeOverlay();
                return;
            }
            showGrantNotice(pendingGrant);
        });
        mMainViewModel.mNodeListLiveData.observe(getViewLifecycleOwner(), list -> {
            showNodeList(list);
        });
        mMainViewModel.getNodeListError().observe(getViewLifecycleOwner(), this::showNodeListError);

        // The queue result is reset to null at once, so each value is handled once and a
        // re-observed view does not replay it; the null dispatch this causes returns at the first
        // check.
        mMainViewModel.mGameQueueResult.observe(getViewLifecycleOwner(), queueInfo -> {
            if (queueInfo == null) {
                return;
            }
            mMainViewModel.mGameQueueResult.setValue(null);
            // A non-empty sdkMsg means the queue finished: the queue dialog closes and the player
            // must confirm within the countdown. An empty one means still waiting, so the wait
            // estimate is shown or refreshed.
            if (!TextUtils.isEmpty(queueInfo.getSdkMsg())) {
                // 排队成功
                dismissQueueDialog();
                shouldStartGame(queueInfo.getSdkMsg());
            } else {
                // 排队中
                long timeToEnterGame = queueInfo.getEstimatedWaitMinutes();
                // Looks up the fragment manager first so a dialog restored after recreation is
                // reused instead of stacked.
                QueueDialog queueDialog = findQueueDialog();
                if (queueDialog == null) {
                    // Only the dialog's cancel button acts, by cancelling the whole game flow.
                    this.queueDialog = QueueDialog.newInstance(mMainViewModel.mSelectNodeName, timeToEnterGame,
                            new OnDialogClick<String>() {
                                @Override
                                public void onCancelClick() {
                                    cancelQueue();
                                }

                                @Override
                                public void onSureClick(String msg) {
                                }
                            });
                    this.queueDialog.setCanOutSideBackDismiss(false);
                    this.queueDialog.show(getHostFragmentManager(), TAG_QUEUE);
                } else {
                    this.queueDialog = queueDialog;
                    // Existing dialog: re-track it and update only the wait estimate.
                    this.queueDialog.setEstimatedWaitMinutes(timeToEnterGame);
                }
            }

        });
        // Maintenance, data-saving and other queue errors all arrive here; insufficient time has
        // its own stream.
        mMainViewModel.mGameQueueError.observe(getViewLifecycleOwner(), this::showGameFlowError);
        mMainViewModel.mGameTimeInsufficient.observe(getViewLifecycleOwner(), this::handleInsufficientTime);
    }

    /**
     * getContentIfNotHandled yields the data only once; the identity check against getScreenData
     * also drops events whose data has since been replaced.
     */
    private void showAnnouncement(AnnouncementEvent<AnnouncementScreenData> event) {
        if (event == null || !isAdded()) {
            return;
        }
        AnnouncementScreenData unhandledData = event.getContentIfNotHandled();
        if (unhandledData == null || announcementViewModel.getScreenData() != unhandledData) {
            return;
        }
        FragmentManager fragmentManager = getHostFragmentManager();
        // After state is saved no dialog can be shown, so the view model is told to abandon the
        // pending one instead of waiting.
        if (fragmentManager.isStateSaved()) {
            announcementViewModel.abandonPendingDialog();
            return;
        }
        // A dialog already under the tag counts as shown, so the view model gets the same
        // acknowledgement as for a new one.
        if (fragmentManager.findFragmentByTag("AnnouncementDialog") != null) {
            announcementViewModel.onDialogShown();
            return;
        }
        AnnouncementDialogFragment.newInstance().show(fragmentManager, "AnnouncementDialog");
    }

    private Locale currentLocale() {
        // Uses the first locale of the current resource configuration.
        return getResources().getConfiguration().getLocales().get(0);
    }

    private void showGrantNotice(PlayerTimeGrant grantNotice) {
        // Shows only the grant that is still pending, compared by identity, and only while resumed
        // with a view; otherwise onResume or the next LiveData change retries.
        View hostView = getView();
        if (grantNotice == null || !isAdded() || !isResumed() || hostView == null
                || mMainViewModel.getPendingGrantNotice().getValue() != grantNotice) {
            return;
        }
        // The same grant already on screen needs nothing; a different one replaces the current
        // overlay.
        if (grantNoticeOverlay != null) {
            if (grantNoticeOverlayGrant == grantNotice) {
                return;
            }
            dismissGrantNoticeOverlay();
        }

        GrantNoticeFormatter.Text text = grantNoticeText();
        String body = GrantNoticeFormatter.format(grantNotice, text);
        // A grant that formats to an empty body is consumed at once so the next pending grant can
        // surface.
        if (body.isEmpty()) {
            mMainViewModel.consumeGrantNotice(grantNotice);
            return;
        }
        // The overlay goes into the activity's content frame rather than this fragment's view, so
        // it covers the whole window.
        ViewGroup content = requireActivity().findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        // The parent is passed only for layout params; the overlay is attached later with addView.
        View overlay = LayoutInflater.from(requireContext())
                .inflate(R.layout.overlay_grant_notice, content, false);
        TextView titleView = overlay.findViewById(R.id.tv_title);
        TextView bodyView = overlay.findViewById(R.id.tv_content);
        TextView confirmView = overlay.findViewById(R.id.tv_sure);
        View cancelView = overlay.findViewById(R.id.dialog_cancel_container);
        titleView.setText(GrantNoticeFormatter.formatTitle(grantNotice, text));
        bodyView.setText(body);
        bodyView.setMovementMethod(ScrollingMovementMethod.getInstance());
        confirmView.setText(R.string.common_got_it);
        cancelView.setVisibility(View.GONE);
        confirmView.setOnClickListener(v -> {
            // Ignores clicks from an overlay that has since been replaced or removed.
            if (grantNoticeOverlay != overlay) {
                return;
            }
            // Order matters: remove the overlay, consume the grant, then show whatever is pending
            // next.
            dismissGrantNoticeOverlay();
            if (mMainViewModel != null) {
                mMainViewModel.consumeGrantNotice(grantNotice);
            }
            View currentHostView = getView();
            if (currentHostView != null) {
                // Posted so the next pending grant is read on a later main-loop pass instead of
                // inside this click handler.
                currentHostView.post(this::showPendingGrantNotice);
            }
        });
        // Fields are set before addView so a re-entrant showGrantNotice sees this overlay as
        // current.
        grantNoticeOverlay = overlay;
        grantNoticeOverlayGrant = grantNotice;
        content.addView(overlay);
        overlay.bringToFront();
    }

    private void showPendingGrantNotice() {
        if (mMainViewModel != null) {
            showGrantNotice(mMainViewModel.getPendingGrantNotice().getValue());
        }
    }

    /**
     * Arguments are positional: their order must match the GrantNoticeFormatter.Text constructor
     * parameters.
     */
    private GrantNoticeFormatter.Text grantNoticeText() {
        return new GrantNoticeFormatter.Text(
                getString(R.string.grant_notice_dialog_title),
                getString(R.string.grant_notice_free_limit_reached_title),
                getString(R.string.grant_notice_source_initial_gift),
                getString(R.string.grant_notice_source_version_gift),
                getString(R.string.grant_notice_source_version_gift_with_version),
                getString(R.string.grant_notice_source_recharge),
                getString(R.string.grant_notice_source_unknown),
                getString(R.string.grant_notice_period_detail),
                getString(R.string.grant_notice_paid_detail),
                getString(R.string.grant_notice_gift_detail),
                getString(R.string.grant_notice_free_limit_with_duration),
                getString(R.string.grant_notice_free_limit_without_duration),
                getString(R.string.grant_notice_free_limit_no_grant),
                getString(R.string.grant_notice_free_limit_partial_grant),
                getString(R.string.grant_notice_free_limit_full_grant),
                getString(R.string.grant_notice_duration_day),
                getString(R.string.grant_notice_duration_hour),
                getString(R.string.grant_notice_duration_minute),
                getString(R.string.grant_notice_duration_second));
    }

    private void dismissGrantNoticeOverlay() {
        // Fields are cleared before removal so nothing can reach the overlay once it is being
        // removed.
        View overlay = grantNoticeOverlay;
        grantNoticeOverlay = null;
        grantNoticeOverlayGrant = null;
        if (overlay != null && overlay.getParent() instanceof ViewGroup) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
    }

    /**
     * Null values are the reset state and are ignored; otherwise the queue dialog closes before
     * the time dialog shows.
     */
    private void handleInsufficientTime(CloudGameError error) {
        if (error == null) {
            return;
        }
        dismissQueueDialog();
        showInsufficientTimeDialog(error);
    }

    private void showInsufficientTimeDialog(CloudGameError error) {
        if (!isAdded() || !isResumed()) {
            return;
        }
        FragmentManager fragmentManager = getHostFragmentManager();
        // Already showing or state saved means skip; the value stays unconsumed until confirm, so
        // onResume can show it later.
        if (fragmentManager.isStateSaved() || fragmentManager.findFragmentByTag(TAG_INSUFFICIENT_TIME) != null) {
            return;
        }
        TipsDialog dialog = TipsDialog.newInstance(
                getString(R.string.dialog_insufficient_time_title),
                appendErrorCode(getString(R.string.dialog_insufficient_time_message), error),
                getString(R.string.common_dialog_sure),
                new SimpleDialogClick() {
                    @Override
                    public void onSureClick(String msg) {
                        super.onSureClick(msg);
                        // The insufficient-time value is consumed only on confirm, not when the
                        // dialog is shown.
                        if (mMainViewModel != null) {
                            mMainViewModel.consumeGameTimeInsufficient(error);
                        }
                    }
                });
        dialog.setCanOutSideBackDismiss(false);
        dialog.show(fragmentManager, TAG_INSUFFICIENT_TIME);
    }


    private void showPlayerAvailableTime(@Nullable PlayerAvailableTime availableTime) {
        if (binding == null) {
            return;
        }
        // With no time data yet, every counter shows dashes and the membership card shows the
        // inactive state.
        if (availableTime == null) {
            binding.freeTimeHour.setText("--");
            binding.freeTimeMinute.setText("--");
            binding.payTimeHour.setText("--");
            binding.payTimeMinute.setText("--");
            binding.userPayCard.setImageResource(R.drawable.month_not_opened_tag);
            binding.membershipTitle.setText(R.string.main_membership_inactive_title);
            binding.userPayInfo.setText(R.string.main_membership_inactive_subtitle);
            binding.userOpenBtn.setText(R.string.main_membership_activate);
            return;
        }
        // Seconds since the epoch, the same unit PlayerAvailableTimeUiState.from and
        // getPeriodValidUntil work in.
        long currentTime = System.currentTimeMillis() / 1000;
        PlayerAvailableTimeUiState state = PlayerAvailableTimeUiState.from(availableTime, currentTime);

        binding.freeTimeHour.setText(Long.toString(state.getFreeHours()));
        // The minute field shows total minutes, not the remainder: 2 hours 15 minutes gives "2" in
        // the hour field and "135" here.
        binding.freeTimeMinute.setText(Long.toString(state.getFreeHours() * 60 + state.getFreeMinutes()));
        binding.payTimeHour.setText(Long.toString(state.getPaidHours()));
        binding.payTimeMinute.setText(Long.toString(state.getPaidHours() * 60 + state.getPaidMinutes()));
        if (state.isPeriodActive()) {
            binding.userPayCard.setImageResource(R.drawable.month_tag);
            // Remaining time is split into whole days and hours: 200000 seconds gives 55 hours,
            // shown as 2 days and 7 hours.
            long remainingSeconds = state.getPeriodValidUntil() - currentTime;
            long remainingHours = remainingSeconds / 3600L;
            binding.membershipTitle.setText(R.string.main_membership_active_title);
            binding.userPayInfo.setText(getString(R.string.main_membership_remaining, remainingHours / 24L, remainingHours % 24L));
            binding.userOpenBtn.setText(R.string.main_membership_renew);
        } else {
            binding.userPayCard.setImageResource(R.drawable.month_not_opened_tag);
            binding.membershipTitle.setText(R.string.main_membership_inactive_title);
            binding.userPayInfo.setText(R.string.main_membership_inactive_subtitle);
            binding.userOpenBtn.setText(R.string.main_membership_activate);
        }
    }


    private void showNodeList(List<Node_bean> beans) {
        // Null or empty lists are ignored, which also covers the null written on the next line.
        if (beans == null || beans.isEmpty()) {
            return;
        }
        // Cleared first so the list opens the picker only once.
        mMainViewModel.mNodeListLiveData.setValue(null);
        // Authentication is checked again before the picker opens; a failure cancels the game flow
        // in the view model.
        if (mHostNavigator == null || !mHostNavigator.ensureAuthenticatedIdentity()) {
            mMainViewModel.cancelGameFlow();
            return;
        }
        FragmentManager fragmentManager = getHostFragmentManager();
        // The node picker opens only if one is not already under TAG_NODE_LIST.
        if (fragmentManager.findFragmentByTag(TAG_NODE_LIST) == null) {
            new NodeListFragment().show(fragmentManager, TAG_NODE_LIST);
        }
    }

    private void showNodeListError(NodeListErrorClassifier.Result result) {
        if (result == null || !isAdded() || !isResumed()) {
            return;
        }
        FragmentManager fragmentManager = getHostFragmentManager();
        // When state is saved the error stays unconsumed, so onResume shows it later.
        if (fragmentManager.isStateSaved()) {
            return;
        }
        if (fragmentManager.findFragmentByTag(TAG_NODE_ERROR) != null) {
            mMainViewModel.consumeNodeListError(result);
            return;
        }
        // The reason picks the message, and a non-null error code is appended, for example code
        // 504 adds the suffix resource formatted with "504".
        String message = getString(getNodeListErrorMessage(result.getReason()));
        if (result.getErrorCode() != null) {
            message = appendErrorCode(message, Integer.toString(result.getErrorCode()));
        }
        TipsDialog dialog = TipsDialog.newInstance(
                getString(R.string.dialog_node_error_title),
                message,
                getString(R.string.common_got_it),
                new SimpleDialogClick());
        dialog.setCanOutSideBackDismiss(false);
        dialog.show(fragmentManager, TAG_NODE_ERROR);
        // Consumed only after the dialog is on screen, so a skipped attempt keeps the error
        // pending.
        mMainViewModel.consumeNodeListError(result);
    }

    private void showGameFlowError(CloudGameError error) {
        if (error == null || !isAdded() || !isResumed()) {
            return;
        }
        // Maintenance and data-saving errors get their own dialogs and tags; each does its own
        // state-saved and duplicate checks.
        if (error.isMaintenance()) {
            showMaintenanceError(error);
            return;
        }
        if (error.isGameDataSaving()) {
            showGameDataSavingError(error);
            return;
        }
        FragmentManager fragmentManager = getHostFragmentManager();
        if (fragmentManager.isStateSaved()) {
            return;
        }
        // A failure dialog already showing means the new error is consumed without a second
        // dialog.
        if (fragmentManager.findFragmentByTag(TAG_QUEUE_FAILED) != null) {
            mMainViewModel.consumeGameQueueError(error);
            return;
        }
        // The queue dialog is closed first so the error dialog is not left behind it.
        dismissQueueDialog();
        TipsDialog dialog = TipsDialog.newInstance(
                getString(R.string.dialog_game_flow_error_title),
                appendErrorCode(getString(R.string.dialog_game_flow_error_message), error),
                getString(R.string.common_got_it),
                new SimpleDialogClick());
        dialog.setCanOutSideBackDismiss(false);
        dialog.show(fragmentManager, TAG_QUEUE_FAILED);
        mMainViewModel.consumeGameQueueError(error);
    }

    private void showGameDataSavingError(CloudGameError error) {
        FragmentManager fragmentManager = getHostFragmentManager();
        if (fragmentManager.isStateSaved()) {
            return;
        }
        if (fragmentManager.findFragmentByTag(TAG_GAME_DATA_SAVING) != null) {
            mMainViewModel.consumeGameQueueError(error);
            return;
        }
        dismissQueueDialog();
        TipsDialog dialog = TipsDialog.newInstance(
                getString(R.string.dialog_game_data_saving_title),
                getString(R.string.dialog_game_data_saving_message),
                getString(R.string.common_got_it),
                new SimpleDialogClick());
        dialog.setCanOutSideBackDismiss(false);
        dialog.show(fragmentManager, TAG_GAME_DATA_SAVING);
        mMainViewModel.consumeGameQueueError(error);
    }

    private void showMaintenanceError(CloudGameError error) {
        FragmentManager fragmentManager = getHostFragmentManager();
        if (fragmentManager.isStateSaved()) {
            return;
        }
        if (fragmentManager.findFragmentByTag(TAG_MAINTENANCE) != null) {
            mMainViewModel.consumeGameQueueError(error);
            return;
        }
        dismissQueueDialog();
        // MaintenanceDisplayFormatter builds the text from the server message and the end time in
        // epoch seconds.
        String message = MaintenanceDisplayFormatter.format(
                requireContext(), error.getMessage(), error.getMaintenanceEndAtEpochSeconds());
        TipsDialog dialog = TipsDialog.newInstance(
                getString(R.string.dialog_game_maintenance_title),
                appendErrorCode(message, error),
                getString(R.string.common_got_it),
                new SimpleDialogClick());
        dialog.setCanOutSideBackDismiss(false);
        dialog.show(fragmentManager, TAG_MAINTENANCE);
        mMainViewModel.consumeGameQueueError(error);
    }

    private String appendErrorCode(String message, CloudGameError error) {
        return appendErrorCode(message, getDisplayErrorCode(error));
    }

    @Nullable
    static String getDisplayErrorCode(@Nullable CloudGameError error) {
        if (error == null) {
            return null;
        }
        String code = normalizeDisplayErrorCode(error.getErrorCode());
        if (code == null && error.getCode() != 0) {
            return Integer.toString(error.getCode());
        }
        return code;
    }

    @Nullable
    private static String normalizeDisplayErrorCode(@Nullable String code) {
        if (code == null) {
            return null;
        }
        // Trimmed, then empty, "0", "-1" and "null" in any case all count as no code.
        String normalized = code.trim();
        if (normalized.isEmpty()
                || "0".equals(normalized)
                || "-1".equals(normalized)
                || "null".equalsIgnoreCase(normalized)) {
            return null;
        }
        return normalized;
    }

    private String appendErrorCode(String message, @Nullable String code) {
        // An empty code, or the maintenance marker after trimming, leaves the message as is;
        // otherwise the suffix resource is formatted with the code and appended.
        if (TextUtils.isEmpty(code) || "CLOUD_GAME_MAINTENANCE".equals(code.trim())) {
            return message;
        }
        return message + getString(R.string.common_error_code_suffix, code);
    }

    private int getNodeListErrorMessage(NodeListErrorClassifier.Reason reason) {
        // Each known reason maps to its own message; any other value falls to the unknown message.
        switch (reason) {
            case ALL_TIMEOUT:
                return R.string.dialog_node_all_timeout_message;
            case UNAVAILABLE:
                return R.string.dialog_node_unavailable_message;
            case NO_NETWORK:
                return R.string.dialog_node_no_network_message;
            case FETCH_FAILED:
                return R.string.dialog_node_fetch_failed_message;
            case GAME_FETCH_FAILED:
                return R.string.dialog_node_game_fetch_failed_message;
            case GAME_EMPTY:
                return R.string.dialog_node_game_empty_message;
            case INVALID_RESPONSE:
                return R.string.dialog_node_invalid_response_message;
            default:
                return R.string.dialog_node_unknown_message;
        }
    }

    private FragmentManager getHostFragmentManager() {
        // requireActivity throws when detached, unlike getHostFragmentManagerIfAvailable, which
        // returns null.
        return requireActivity().getSupportFragmentManager();
    }

    @Nullable
    private FragmentManager getHostFragmentManagerIfAvailable() {
        if (!isAdded()) {
            return null;
        }
        FragmentActivity activity = getActivity();
        return activity == null ? null : activity.getSupportFragmentManager();
    }

    @Nullable
    private QueueDialog findQueueDialog() {
        FragmentManager fragmentManager = getHostFragmentManagerIfAvailable();
        if (fragmentManager == null || fragmentManager.isDestroyed()) {
            return null;
        }
        Fragment fragment = fragmentManager.findFragmentByTag(TAG_QUEUE);
        return fragment instanceof QueueDialog ? (QueueDialog) fragment : null;
    }

    /**
     * Fragments not added, or whose manager is gone or destroyed, are skipped;
     * dismissAllowingStateLoss lets dismissal go ahead even after state is saved. Fragments of
     * other types are left in place.
     */
    private void dismissFragmentSafely(@Nullable Fragment fragment) {
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        FragmentManager fragmentManager = fragment.getFragmentManager();
        if (fragmentManager == null || fragmentManager.isDestroyed()) {
            return;
        }
        if (fragment instanceof SolveLeakDialogFragment) {
            ((SolveLeakDialogFragment) fragment).dismissAllowingStateLoss();
        } else if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }

    /**
     * Prefers the fragment under the tag and falls back to the tracked reference only while that
     * one is still added.
     */
    private void dismissTrackedDialog(@Nullable Fragment tracked, String tag) {
        FragmentManager fragmentManager = getHostFragmentManagerIfAvailable();
        Fragment dialog = fragmentManager == null ? null : fragmentManager.findFragmentByTag(tag);
        if (dialog == null && tracked != null && tracked.isAdded()) {
            dialog = tracked;
        }
        dismissFragmentSafely(dialog);
    }

    private void dismissQueueDialog() {
        dismissTrackedDialog(queueDialog, TAG_QUEUE);
        // The reference is dropped even if nothing was dismissed, so a later result builds or
        // finds a fresh dialog.
        queueDialog = null;
    }

    private void cancelQueue() {
        // Cancelling drops the queue dialog reference and asks the view model to cancel the flow;
        // it does not dismiss any dialog itself.
        queueDialog = null;
        mMainViewModel.cancelGameFlow();
    }
    private void shouldStartGame(String sdkMsg) {
        // Any earlier countdown is stopped so two timers never drive the confirm dialog.
        cancelConfirmCountDown();
        // 需要玩家确认
        enterGameDialog = EnterGameDialog.newInstance(new OnDialogClick<String>() {
            @Override
            public void onSureClick(String msg) {
                // Confirm stops the countdown before starting the game with the queue's sdkMsg.
                cancelConfirmCountDown();
                // 弹窗点确定时才调用 SDK 的方法才真正开始游戏,传入 sdkMsg
                mMainViewModel.startGame(sdkMsg);
            }

            @Override
            public void onCancelClick() {
                cancelConfirmCountDown();
                // 取消的话调用停止排队
                cancelQueue();
            }
        });
        enterGameDialog.setCanOutSideBackDismiss(false);
        enterGameDialog.show(getHostFragmentManager(), TAG_CONFIRM_GAME);
        // Counts down 30 seconds in 1-second ticks.
        confirmCountDown = new CountDownTimerUtil(30_000, 1_000, new CountDownTimerUtil.OnCountDownListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                if (enterGameDialog != null) {
                    // Rounds up to whole seconds: 29400 ms shows 30, 1 ms shows 1, so the display
                    // reaches 0 only in onFinish.
                    long secondsUntilFinished = (millisUntilFinished + 999) / 1000;
                    enterGameDialog.setCountdownSeconds(secondsUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                // 倒计时结束
                cancelQueue();
                // 关闭弹框
                if (enterGameDialog != null) {
                    enterGameDialog.setCountdownSeconds(0);
                    dismissFragmentSafely(enterGameDialog);
                    enterGameDialog = null;
                }
            }
        });
        confirmCountDown.start();
    }

    private void cancelConfirmCountDown() {
        // Nulled after cancel so repeated calls are harmless and a new countdown can start.
        if (confirmCountDown != null) {
            confirmCountDown.cancel();
            confirmCountDown = null;
        }
    }

    private void dismissHostDialog(String tag) {
        FragmentManager fragmentManager = getHostFragmentManagerIfAvailable();
        if (fragmentManager == null || fragmentManager.isDestroyed()) {
            return;
        }
        // Used for dialogs this fragment does not track by reference.
        dismissFragmentSafely(fragmentManager.findFragmentByTag(tag));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The show methods skip when not resumed, so values still held in LiveData are replayed
        // here: insufficient time, node error, game error, then any pending grant.
        if (mMainViewModel != null) {
            handleInsufficientTime(mMainViewModel.mGameTimeInsufficient.getValue());
            showNodeListError(mMainViewModel.getNodeListError().getValue());
            showGameFlowError(mMainViewModel.mGameQueueError.getValue());
            showPendingGrantNotice();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mMainViewModel != null) {
            // Re-read on each start so the displayed uid and the polling target follow the current
            // account.
            String channelUid = mHostNavigator == null ? "" : mHostNavigator.getChannelUid();
            if (binding != null) {
                binding.setUserid(channelUid);
                showAccountDisplayId();
            }
            mMainViewModel.startPlayerAvailableTimePolling(channelUid);
        }
    }

    @Override
    public void onStop() {
        if (mMainViewModel != null) {
            // Polling is stopped before super.onStop, pairing with the start in onStart.
            mMainViewModel.stopPlayerAvailableTimePolling();
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Tears down in order: stop the countdown and announcement requests, dismiss every tagged
        // dialog and the overlay, drop dialog references, then unbind the layout.
        cancelConfirmCountDown();
        if (announcementViewModel != null) {
            announcementViewModel.cancelRequests();
        }
        dismissQueueDialog();
        dismissTrackedDialog(enterGameDialog, TAG_CONFIRM_GAME);
        dismissHostDialog(TAG_NODE_LIST);
        dismissHostDialog(TAG_MOBILE_NETWORK);
        dismissHostDialog(TAG_QUEUE_FAILED);
        dismissHostDialog(TAG_ACCOUNT_LOGOUT);
        dismissHostDialog(TAG_INSUFFICIENT_TIME);
        dismissHostDialog(TAG_MAINTENANCE);
        dismissHostDialog(TAG_NODE_ERROR);
        dismissHostDialog(TAG_GAME_DATA_SAVING);
        dismissHostDialog(TAG_FREE_TIME_INFO);
        dismissGrantNoticeOverlay();
        dismissHostDialog("AnnouncementDialog");
        queueDialog = null;
        enterGameDialog = null;
        if (binding != null) {
            binding.loadingProgressSpinner.clearAnimation();
            // Unbound and nulled so observers and callbacks firing after this see no binding.
            binding.unbind();
            binding = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        if (mMainViewModel != null) {
            // The navigator set in onCreateView is handed back so the view model can release it
            // before the field is cleared.
            mMainViewModel.clearHostNavigator(mHostNavigator);
        }
        mHostNavigator = null;
        super.onDetach();
    }
}
