/*
 * Shows the announcement screen held by the activity-scoped AnnouncementViewModel as a
 * full-screen, frameless dialog, either as a tabbed list of announcements or as a single
 * maintenance notice with a live countdown. onCreateView reads the view model's screen data, tells
 * it the dialog is shown, and binds one of the two layouts. Opening the dialog and selecting tabs
 * mark announcements read through the view model. Every close path (back key, close button or any
 * other dismissal) funnels into completeClose, which asks the view model to persist read state
 * once. Links from the content and media adapters go through openExternalUrl, and onDestroyView
 * stops the countdown.
 */
package com.game.yimo.announcement.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.game.yimo.MyApplication;
import com.game.yimo.R;
import com.game.yimo.announcement.model.AnnouncementDetail;
import com.game.yimo.announcement.model.AnnouncementScreenData;
import com.game.yimo.announcement.model.AnnouncementSummary;
import com.game.yimo.announcement.richtext.AnnouncementUrlPolicy;
import com.game.yimo.ui.AdaptiveDialogWindow;
import com.game.yimo.ui.AdaptiveLayoutInflater;
import com.game.yimo.ui.DisplayCutoutWindow;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class AnnouncementDialogFragment extends DialogFragment {

    public static final String TAG = "AnnouncementDialog";

    /**
     * Main-looper handler that drives the once-per-second countdown; its callback is removed in
     * onDestroyView.
     */
    private final Handler countdownHandler = new Handler(Looper.getMainLooper());
    private final AnnouncementImageLoader imageLoader = new AnnouncementImageLoader();
    private AnnouncementViewModel viewModel;
    private AnnouncementContentAdapter standardContentAdapter;
    private Runnable countdownRunnable;
    /**
     * Set by the first completeClose, so read state is persisted once even though both
     * closeAndDismiss and onDismiss reach it.
     */
    private boolean closeCompleted;

    public static AnnouncementDialogFragment newInstance() {
        return new AnnouncementDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.AnnouncementDialog);
        setCancelable(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Outside touches cannot close the dialog, so it closes only through the close button, the
        // back key or a dismissal, and each of these runs completeClose.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> {
            // Acting only on ACTION_UP handles one back press once, and returning true consumes
            // the key so the default cancel does not also run.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                closeAndDismiss();
                return true;
            }
            return false;
        });
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = AdaptiveLayoutInflater.stable(inflater).inflate(R.layout.dialog_announcement, container, false);
        // Scoped to the activity, so this is the same instance whose loadForOpen produced the
        // screen data.
        viewModel = ViewModelProviders.of(requireActivity()).get(AnnouncementViewModel.class);
        AnnouncementScreenData data = viewModel.getScreenData();
        // Without screen data there is nothing to bind; the dismissal is posted so it runs after
        // view creation returns rather than during it.
        if (data == null) {
            root.post(this::dismissAllowingStateLoss);
            return root;
        }
        // Clears the view model's loading flag and marks the dialog visible, so preload and
        // loadForOpen ignore calls until the dialog closes.
        viewModel.onDialogShown();

        root.findViewById(R.id.announcement_close).setOnClickListener(view -> closeAndDismiss());
        if (data.isMaintenance()) {
            bindMaintenance(root, data);
        } else {
            bindStandard(root, data);
        }
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window == null) {
            return;
        }
        // Runs on every start, so the transparent, full-screen, cutout-extended window setup is
        // reapplied whenever the dialog starts again.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        DisplayCutoutWindow.extendIntoShortEdges(window);
        AdaptiveDialogWindow.attach(dialog, true, true, false);
        MyApplication.switchFullScreen(window);
    }

    private void bindStandard(View root, AnnouncementScreenData data) {
        root.findViewById(R.id.announcement_standard_container).setVisibility(View.VISIBLE);
        root.findViewById(R.id.announcement_maintenance_container).setVisibility(View.GONE);

        RecyclerView tabs = root.findViewById(R.id.announcement_tabs);
        RecyclerView content = root.findViewById(R.id.announcement_content);
        TextView empty = root.findViewById(R.id.announcement_empty);
        tabs.setLayoutManager(new LinearLayoutManager(requireContext()));
        content.setLayoutManager(new LinearLayoutManager(requireContext()));
        // Kept in a field so tab clicks can swap its items; one adapter is reused for every tab.
        standardContentAdapter = new AnnouncementContentAdapter(imageLoader, this::openExternalUrl);
        content.setAdapter(standardContentAdapter);

        List<AnnouncementSummary> announcements = data.getAnnouncements();
        // With no announcements, the tabs, divider and content are hidden and only the empty
        // message shows.
        if (announcements.isEmpty()) {
            tabs.setVisibility(View.GONE);
            root.findViewById(R.id.announcement_divider).setVisibility(View.GONE);
            content.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
            return;
        }
        empty.setVisibility(View.GONE);

        tabs.setAdapter(new AnnouncementTabAdapter(
            announcements,
            viewModel::isNew,
            summary -> {
                viewModel.markRead(summary);
                AnnouncementDetail detail = data.getDetail(summary.getAnnouncementId());
                standardContentAdapter.setItems(detail == null ? null : detail.getContent());
                RecyclerView.Adapter<?> adapter = tabs.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                content.scrollToPosition(0);
            }
        ));

        // The first tab is shown and marked read on open, matching the entry loadForOpen already
        // marked in the read store.
        AnnouncementSummary first = announcements.get(0);
        viewModel.markRead(first);
        AnnouncementDetail firstDetail = data.getDetail(first.getAnnouncementId());
        standardContentAdapter.setItems(firstDetail == null ? null : firstDetail.getContent());
    }

    private void bindMaintenance(View root, AnnouncementScreenData data) {
        root.findViewById(R.id.announcement_standard_container).setVisibility(View.GONE);
        root.findViewById(R.id.announcement_maintenance_container).setVisibility(View.VISIBLE);
        ((TextView) root.findViewById(R.id.announcement_header)).setText(R.string.announcement_maintenance);

        AnnouncementSummary summary = data.getMaintenanceSummary();
        AnnouncementDetail detail = data.getMaintenanceDetail();
        // A maintenance screen missing either part cannot be shown, so the dialog dismisses itself
        // after this pass.
        if (summary == null || detail == null) {
            root.post(this::dismissAllowingStateLoss);
            return;
        }
        viewModel.markRead(summary);

        TextView title = root.findViewById(R.id.announcement_maintenance_title);
        // Falls back to the summary title when the detail title is empty.
        title.setText(detail.getTitle().isEmpty() ? summary.getTitle() : detail.getTitle());

        RecyclerView content = root.findViewById(R.id.announcement_maintenance_content);
        content.setLayoutManager(new LinearLayoutManager(requireContext()));
        AnnouncementContentAdapter contentAdapter = new AnnouncementContentAdapter(imageLoader, this::openExternalUrl);
        contentAdapter.setItems(detail.getContent());
        content.setAdapter(contentAdapter);

        RecyclerView media = root.findViewById(R.id.announcement_media);
        media.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        media.setAdapter(new AnnouncementMediaAdapter(detail.getMediaLinks(), this::openExternalUrl));

        bindCountdown(root, detail.getEndTime());
    }

    private void bindCountdown(View root, long endTime) {
        View container = root.findViewById(R.id.announcement_time_container);
        // A non-positive end time means there is no countdown, so the time row is hidden.
        if (endTime <= 0) {
            container.setVisibility(View.GONE);
            return;
        }
        // Values this small are taken as seconds and converted to milliseconds.
        final long endTimeMillis = endTime <= 10_000_000_000L ? endTime * 1000L : endTime;
        TextView deadline = root.findViewById(R.id.announcement_end_time);
        TextView remaining = root.findViewById(R.id.announcement_remaining);
        // The deadline is formatted from endTimeMillis, so an input of 5_000 is shown as 5_000_000
        // ms after the epoch, while 20_000_000_000 is used unchanged.
        deadline.setText(getString(R.string.announcement_ends_at,
            DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, currentLocale())
                .format(new Date(endTimeMillis))));
        // Each run recomputes the remaining time from the clock and reposts itself one second
        // later. Once the remaining time reaches zero, it shows the ended text and stops
        // reposting. Example: 90_061 seconds left gives 1 day, 1 hour, 1 minute and 1 second in
        // the days format, while 3_661 seconds uses the hours format with 1, 1, 1.
        countdownRunnable = new Runnable() {
            @Override public void run() {
                long seconds = Math.max(0L, (endTimeMillis - System.currentTimeMillis()) / 1000L);
                if (seconds == 0L) {
                    remaining.setText(R.string.announcement_ended);
                    return;
                }
                long days = seconds / 86_400L;
                long hours = (seconds % 86_400L) / 3_600L;
                long minutes = (seconds % 3_600L) / 60L;
                long restSeconds = seconds % 60L;
                String value = days > 0L
                    ? getString(R.string.announcement_days_hours_minutes, days, hours, minutes, restSeconds)
                    : getString(R.string.announcement_hours_minutes, hours, minutes, restSeconds);
                remaining.setText(getString(R.string.announcement_remaining, value));
                countdownHandler.postDelayed(this, 1_000L);
            }
        };
        // The first run happens immediately, so the text is filled in before the first delayed
        // tick.
        countdownRunnable.run();
    }

    private void openExternalUrl(String url) {
        // URLs that AnnouncementUrlPolicy rejects are dropped silently, and when no app can view
        // the URI, the tap does nothing.
        if (!AnnouncementUrlPolicy.isAllowed(url)) {
            return;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException ignored) {
        }
    }

    private Locale currentLocale() {
        // The deadline is formatted with the first locale in the current configuration's list.
        return getResources().getConfiguration().getLocales().get(0);
    }

    private void closeAndDismiss() {
        // Persisting before dismissing means the later onDismiss call finds closeCompleted set and
        // does nothing more.
        completeClose();
        dismissAllowingStateLoss();
    }

    private void completeClose() {
        if (closeCompleted) {
            return;
        }
        closeCompleted = true;
        // viewModel is only assigned in onCreateView, so a dismissal before that point skips
        // persistence.
        if (viewModel != null) {
            viewModel.closeDialogAndPersist();
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Covers dismissals that bypass closeAndDismiss, so read state is still persisted for
        // them.
        completeClose();
        super.onDismiss(dialog);
    }

    @Override
    public void onDestroyView() {
        // Stopping the countdown here keeps the runnable from writing to TextViews of a destroyed
        // view hierarchy.
        if (countdownRunnable != null) {
            countdownHandler.removeCallbacks(countdownRunnable);
            countdownRunnable = null;
        }
        imageLoader.clear();
        standardContentAdapter = null;
        super.onDestroyView();
    }
}
