/*
 * Holds the announcement state shared by the badge LiveData and AnnouncementDialogFragment,
 * loading through AnnouncementRepository and tracking read status in AnnouncementReadStore.
 * preload runs each time the app comes to the foreground to refresh the badge, while loadForOpen
 * fetches the full screen data and publishes it through openEvent. The expected sequence is
 * loadForOpen, then onDialogShown from the dialog, markRead as items are viewed, and
 * closeDialogAndPersist on close; abandonPendingDialog and cancelRequests back out of that
 * sequence. Each request takes a new requestGeneration value, and callbacks posted to the main
 * thread drop their result once that value has moved on.
 */
package com.game.yimo.announcement.ui;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.obterex.sdk.fpx.core.wrapper.BaseWrapperManager;
import com.game.yimo.MyApplication;
import com.game.yimo.announcement.model.AnnouncementScreenData;
import com.game.yimo.announcement.model.AnnouncementSummary;
import com.game.yimo.announcement.remote.AnnouncementApiClient;
import com.game.yimo.announcement.remote.AnnouncementJsonParser;
import com.game.yimo.announcement.repository.AnnouncementReadStore;
import com.game.yimo.announcement.repository.AnnouncementRepository;

import java.util.List;
import java.util.Locale;

public final class AnnouncementViewModel extends AndroidViewModel implements LifecycleObserver {

    private static final String API_VERSION = "1.1.0";
    private static final String LOG_TAG = "Announcement";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AnnouncementRepository repository;
    private final AnnouncementReadStore readStore;
    /**
     * Starts false and is recomputed from the read store after each snapshot or read change.
     */
    private final MutableLiveData<Boolean> badgeVisible = new MutableLiveData<>(false);
    private final MutableLiveData<AnnouncementEvent<AnnouncementScreenData>> openEvent =
        new MutableLiveData<>();

    /**
     * Incremented by each new request and by abandon, cancel and clear; a callback whose captured
     * value no longer matches is stale and is ignored.
     */
    private long requestGeneration;
    /**
     * True from loadForOpen until the dialog is shown, the load fails, or requests are cancelled
     * or abandoned; while it is set, further preloads and loads are refused.
     */
    private boolean loadingForOpen;
    /**
     * True from onDialogShown until closeDialogAndPersist or abandonPendingDialog; it blocks
     * preloads so the badge snapshot is not replaced under the open dialog.
     */
    private boolean dialogVisible;
    /**
     * Set by a successful loadForOpen and cleared when the dialog is closed, abandoned or
     * cancelled before being shown; markRead and persistence act only while it is set.
     */
    private AnnouncementScreenData screenData;

    public AnnouncementViewModel(@NonNull Application application) {
        super(application);
        repository = new AnnouncementRepository(
            new AnnouncementApiClient(),
            new AnnouncementJsonParser(),
            MyApplication.requireRuntimeConfiguration().getAnnouncement(),
            readFpxConfig("channel_id"),
            readFpxConfig("package_id")
        );
        readStore = new AnnouncementReadStore(application);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * Returns the config value as trimmed text; a null value or a RuntimeException from the SDK
     * yields an empty string.
     */
    private static String readFpxConfig(String key) {
        try {
            Object value = BaseWrapperManager.getInstance().getFpxConfig(key);
            return value == null ? "" : String.valueOf(value).trim();
        } catch (RuntimeException ignored) {
            return "";
        }
    }

    public LiveData<Boolean> getBadgeVisible() {
        return badgeVisible;
    }

    public LiveData<AnnouncementEvent<AnnouncementScreenData>> getOpenEvent() {
        return openEvent;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForeground() {
        preload(getApplication().getResources().getConfiguration().locale);
    }

    public synchronized void preload(Locale locale) {
        if (loadingForOpen || dialogVisible) {
            return;
        }
        // Taking a generation lets a later request or cancel invalidate this one before its result
        // arrives.
        final long generation = ++requestGeneration;
        repository.preloadList(API_VERSION, locale, new AnnouncementRepository.Callback<List<AnnouncementSummary>>() {
            @Override public void onSuccess(List<AnnouncementSummary> result) {
                mainHandler.post(() -> {
                    synchronized (AnnouncementViewModel.this) {
                        // The flags are checked again on the main thread because a load for open
                        // or the dialog may have started after this request was sent, and the
                        // preload result must not overwrite that snapshot.
                        if (generation != requestGeneration || loadingForOpen || dialogVisible) {
                            return;
                        }
                        readStore.beginSnapshot(result);
                        badgeVisible.setValue(readStore.hasNewAnnouncement());
                    }
                });
            }
            @Override public void onFailure(Throwable error) {
                // A preload failure leaves the badge as it was.
                logFailure("preload", error);
            }
        });
    }

    public synchronized void loadForOpen(Locale locale) {
        if (loadingForOpen || dialogVisible) {
            return;
        }
        final long generation = ++requestGeneration;
        loadingForOpen = true;
        // Any running preload is cancelled so that only the open request is in flight.
        repository.cancel();
        repository.loadForOpen(API_VERSION, locale, new AnnouncementRepository.Callback<AnnouncementScreenData>() {
            @Override public void onSuccess(AnnouncementScreenData result) {
                mainHandler.post(() -> {
                    synchronized (AnnouncementViewModel.this) {
                        // The result is used only if no newer request or cancel has happened and
                        // the load is still pending.
                        if (generation != requestGeneration || !loadingForOpen) {
                            return;
                        }
                        screenData = result;
                        readStore.beginSnapshot(result.getAnnouncements());
                        // The entry that will be shown first (the maintenance summary, or the
                        // first list entry) is marked read before the dialog opens; an empty list
                        // marks nothing.
                        AnnouncementSummary summary = result.isMaintenance()
                            ? result.getMaintenanceSummary()
                            : firstOrNull(result.getAnnouncements());
                        if (summary != null) {
                            readStore.markRead(summary);
                        }
                        badgeVisible.setValue(readStore.hasNewAnnouncement());
                        openEvent.setValue(new AnnouncementEvent<>(result));
                    }
                });
            }
            @Override public void onFailure(Throwable error) {
                mainHandler.post(() -> {
                    synchronized (AnnouncementViewModel.this) {
                        // Only the current request may clear the loading flag, so a stale failure
                        // cannot unblock a newer load.
                        if (generation == requestGeneration) {
                            loadingForOpen = false;
                        }
                    }
                });
                logFailure("open", error);
            }
        });
    }

    public synchronized void onDialogShown() {
        loadingForOpen = false;
        dialogVisible = true;
    }

    public synchronized void abandonPendingDialog() {
        // Invalidates in-flight callbacks, restarts the read snapshot from the held list without
        // calling persistCurrentSnapshot, and then resets all flags and data.
        ++requestGeneration;
        if (screenData != null) {
            readStore.beginSnapshot(screenData.getAnnouncements());
            badgeVisible.setValue(readStore.hasNewAnnouncement());
        }
        loadingForOpen = false;
        dialogVisible = false;
        screenData = null;
    }

    public synchronized void markRead(AnnouncementSummary summary) {
        // Reads are recorded only while screen data is held, that is, between a successful open
        // load and the dialog closing.
        if (summary == null || screenData == null) {
            return;
        }
        readStore.markRead(summary);
        badgeVisible.setValue(readStore.hasNewAnnouncement());
    }

    public synchronized boolean isNew(AnnouncementSummary summary) {
        return readStore.isNew(summary);
    }

    public synchronized void closeDialogAndPersist() {
        // The snapshot is persisted only when screen data is held; visibility and data are then
        // cleared so new loads are accepted again.
        if (screenData != null) {
            readStore.persistCurrentSnapshot();
            badgeVisible.setValue(readStore.hasNewAnnouncement());
        }
        dialogVisible = false;
        screenData = null;
    }

    public synchronized AnnouncementScreenData getScreenData() {
        return screenData;
    }

    public synchronized void cancelRequests() {
        // Unlike abandonPendingDialog, this leaves an open dialog's data intact; only data that
        // was never shown is dropped, and openEvent is cleared so the pending open is not
        // delivered.
        ++requestGeneration;
        repository.cancel();
        loadingForOpen = false;
        if (!dialogVisible && screenData != null) {
            readStore.beginSnapshot(screenData.getAnnouncements());
            badgeVisible.setValue(readStore.hasNewAnnouncement());
            screenData = null;
            openEvent.setValue(null);
        }
    }

    @Override protected void onCleared() {
        // Removes the process observer, invalidates and cancels outstanding work, and drops queued
        // main-thread callbacks so none of them runs after clearing.
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
        ++requestGeneration;
        repository.cancel();
        mainHandler.removeCallbacksAndMessages(null);
        super.onCleared();
    }

    private static AnnouncementSummary firstOrNull(List<AnnouncementSummary> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    private static void logFailure(String operation, Throwable error) {
    }
}
