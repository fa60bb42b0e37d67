/*
 * Runs the whole app inside one activity. It first loads a remote startup configuration, which may
 * show a required or recommended update gate, then sets up the FPX runtime and its auth. After
 * that it swaps the login, main, user-center and about fragments, and finally hosts a WLCGConfig
 * cloud game in its own container. Every screen change goes through requestScreen, which records a
 * pending mode that applyPendingScreen commits only while the activity is resumed and its fragment
 * state is not saved. Auth moves from FPX auth-state callbacks to a CloudGameSessionManager
 * backend session, with silent retries bounded by CloudGameSessionRetryPolicy and generation
 * counters that turn stale async callbacks into no-ops. Game SDK callbacks reach this class
 * through a proxy tagged with the current pipe session token, so callbacks from an ended session
 * are dropped; FPX.lifecycle receives activity events only after SDK init has been invoked.
 */
package com.game.yimo.game;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProviders;

import com.obterex.sdk.fpx.core.FPX;
import com.game.yimo.MyApplication;
import com.game.yimo.R;
import com.game.yimo.account.AboutYimoFragment;
import com.game.yimo.account.UserCenterFragment;
import com.game.yimo.audio.AudioDataEncoderPresenter;
import com.game.yimo.audio.AudioDataEncoderView;
import com.game.yimo.cloudgame.MaintenanceDisplayFormatter;
import com.game.yimo.cloudgame.auth.CloudGameSessionManager;
import com.game.yimo.cloudgame.auth.CloudGameSessionRetryPolicy;
import com.game.yimo.config.AppUpdateConfiguration;
import com.game.yimo.config.AppUpdateReminderStore;
import com.game.yimo.config.RecommendedAppUpdateConfiguration;
import com.game.yimo.config.RemoteConfigurationService;
import com.game.yimo.config.RuntimeConfiguration;
import com.game.yimo.config.StartupConfigurationFragment;
import com.game.yimo.config.StartupConfigurationResult;
import com.game.yimo.databinding.ObrevoActivityPlaygameBinding;
import com.game.yimo.dialog.ConfirmDialog;
import com.game.yimo.dialog.InputTextDialog;
import com.game.yimo.dialog.TipsDialog;
import com.game.yimo.entities.RemoteCameraMsg;
import com.game.yimo.entities.RemoteServerOpenAudioRecordEntity;
import com.game.yimo.entities.TransDataEntity;
import com.game.yimo.fpx.AuthListener;
import com.game.yimo.fpx.AuthState;
import com.game.yimo.fpx.FPXRuntime;
import com.game.yimo.fpx.LoginTicketRefreshListener;
import com.game.yimo.login.LoginFragment;
import com.game.yimo.main.HostNavigator;
import com.game.yimo.main.MainFragment;
import com.game.yimo.main.MainViewModel;
import com.game.yimo.media.CloudScreenshotAlbumWriter;
import com.game.yimo.module.Dp2Px;
import com.game.yimo.recharge.RechargeAgreementReader;
import com.game.yimo.recharge.RechargeStoreCoordinator;
import com.game.yimo.recharge.ui.RechargeSection;
import com.game.yimo.recharge.ui.RechargeStoreDialogFragment;
import com.game.yimo.ui.NonGameWindowLayout;
import com.game.yimo.utils.AppLocale;
import com.game.yimo.utils.DeviceResolution;
import com.game.yimo.xpipe.XPipeRecv;
import com.game.yimo.xsdk.FPXPlatformActions;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.lzf.easyfloat.EasyFloat;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import com.lzf.easyfloat.utils.DisplayUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.obrevo.utils.WLCGGsonUtils;
import com.eldanex.appui.dialog.callback.OnDialogClick;
import com.eldanex.appui.dialog.callback.SimpleDialogClick;
import com.eldanex.bridge.entity.StartGameEntity;
import com.eldanex.bridge.listener.WLCGListener;
import com.eldanex.gamesdk.WLCGConfig;

import io.reactivex.functions.Consumer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity is the callback target for the cloud game SDK, host navigation, the login page, FPX
 * auth, the recharge store, the backend session manager, the startup configuration page and both
 * account pages, so all of them share the fields below. Many entry points here repost themselves
 * to the UI thread before touching that shared state.
 */
public class PlayGameActivity extends AppCompatActivity implements WLCGListener,
        HostNavigator, LoginFragment.Host, AuthListener, RechargeStoreCoordinator.Host,
        CloudGameSessionManager.Listener, StartupConfigurationFragment.Host,
        UserCenterFragment.Host, AboutYimoFragment.Host {

    private static final String TAG = "PlayGameActivity";
    private static final boolean ENABLE_CLOUD_MIC_DIAGNOSTICS = false;
    private static final String TAG_LOGIN = "LoginFragment";
    private static final String TAG_MAIN = "MainFragment";
    private static final String TAG_USER_CENTER = "UserCenterFragment";
    private static final String TAG_ABOUT_YIMO = "AboutYimoFragment";
    private static final String TAG_LOGIN_EXPIRED = "LoginExpired";
    private static final String TAG_GAME_LOGIN_FAILED = "GameLoginFailed";
    private static final String TAG_GAME_MAINTENANCE = "GameMaintenanceDialog";
    private static final String TAG_STARTUP_CONFIGURATION = "StartupConfigurationFragment";

    /**
     * Request code for the microphone permission prompt. onRequestPermissionsResult forwards every
     * result to FPX.lifecycle first, then acts further only on results carrying this code.
     */
    private static final int REQUEST_CODE_CLOUD_MIC_PERMISSION = 0x6085;
    private static final String TAG_RECHARGE_STORE = "RechargeStoreDialog";
    private static final String TAG_RECHARGE_TRACE = "RechargeTrace";
    /**
     * How long an expanded floating settings button stays fully visible before it slides back to
     * its half-hidden docked position. Each qualifying touch-up restarts the timer.
     */
    private static final long FLOAT_SETTING_AUTO_DOCK_DELAY_MS = 3000L;

    /**
     * GAME_LOADING and GAME count as game modes (isGameScreenMode). MAIN and GAME are the only
     * modes in which recharge is considered valid (isRechargeScreenMode).
     */
    enum ScreenMode { LOGIN, MAIN, USER_CENTER, ABOUT_YIMO, GAME_LOADING, GAME }

    private ObrevoActivityPlaygameBinding binding;
    private FrameLayout fragmentContainer;
    private FrameLayout gameContainer;
    private NonGameWindowLayout nonGameWindowLayout;

    private PlayGameViewModel playGameViewModel;
    private MainViewModel mainViewModel;
    /**
     * Screen actually on display. It is null before the first screen is applied and again right
     * after cleanupGameSession, which makes the next show method rebuild its fragment.
     */
    private ScreenMode currentMode;
    /**
     * Screen that was requested but not yet applied, because the activity was not resumed or its
     * fragment state was saved. A newer request overwrites it, and applyPendingScreen clears it
     * before dispatching.
     */
    private ScreenMode pendingMode;
    /**
     * Dispatch message for the pending screen, kept only when the pending mode is a game mode.
     */
    private String pendingSdkMsg;
    /**
     * Set by the proxy listener around each forwarded callback, so SDK callbacks can tell which
     * pipe session delivered them. It is null when a callback method is reached directly; in that
     * case startGameError, startGameScreen and onGameData do nothing.
     */
    private final ThreadLocal<Long> forwardedCallbackSessionToken = new ThreadLocal<>();
    /**
     * Token of the pipe session opened in showGameScreen, or 0 when there is none. It is volatile
     * because callbacks compare against it from SDK threads, and cleanupGameSession zeroes it
     * before ending the session so late callbacks no longer match.
     */
    private volatile long forwardedPlatformSessionToken;
    /**
     * Proxy handed to WLCGConfig.startGame in place of the activity itself, built for the session
     * token that is current when the game starts.
     */
    private WLCGListener gameSessionListener;
    /**
     * Game error dialog deferred until the host can show dialogs. The token records which session
     * it belongs to, so flushPendingGameSessionError can discard it once that session has ended.
     */
    private Runnable pendingGameSessionError;
    private long pendingGameSessionErrorToken;
    /**
     * Channel uid and account id confirmed by a successful ticket refresh in showGame.
     * showGameScreen refuses to start without both, and every cancel path clears them.
     */
    private String preparedGameChannelUid;
    private String preparedGameAccountId;
    private RechargeStoreCoordinator rechargeStoreCoordinator;
    /**
     * Set when ensureAuthenticatedIdentity sends the user to login. The next showMainScreen then
     * asks MainFragment to resume the interrupted game entry.
     */
    private boolean gameEntryContinuationRequested;
    /**
     * Limits automatic SDK login to one attempt per login-screen visit. showLoginScreen resets it
     * only when it actually installs a fresh LoginFragment.
     */
    private boolean automaticSdkLoginAttempted;
    private CloudGameSessionManager cloudGameSessionManager;
    /**
     * True once the first game frame has arrived. Key and motion events go to the cloud game only
     * after that, and player-time polling starts only on the first such frame.
     */
    private boolean isStartGame;
    private boolean activityResumed;
    private boolean activityStarted;
    /**
     * Whether FPX.lifecycle.onCreated has run. The two flags after it record whether onStart and
     * onResume have been forwarded, so each pause or stop forwards only what was actually started.
     */
    private boolean sdkLifecycleCreated;
    private boolean sdkStartForwarded;
    private boolean sdkResumeForwarded;
    /**
     * Set when back is pressed during GAME_LOADING by an authenticated identity, and lets
     * showMainScreen accept an auth state still at LOGGING_IN. While it is set, user center,
     * recharge and SDK actions are refused; it clears when any other auth state arrives, when
     * showGame runs or when the login screen is shown.
     */
    private boolean allowMainWhileGameEntryRefreshCompletes;
    private final CloudGameSessionRetryPolicy cloudGameSessionRetryPolicy = new CloudGameSessionRetryPolicy();

    private AudioDataEncoderPresenter mAudioDataEncoderPresenter;

    private SettingFragment settingFragment;
    private RemoteConfigurationService remoteConfigurationService;
    private AppUpdateReminderStore appUpdateReminderStore;
    /**
     * Saved state from onCreate, held until the runtime is configured so FPX.lifecycle.onCreated
     * still receives it when the remote configuration arrives later. It is handed over once and
     * then cleared.
     */
    private Bundle startupSavedInstanceState;
    /**
     * One-way flag. Once it is set, startup loading, retries and late configuration callbacks all
     * return early.
     */
    private boolean configuredRuntimeInitialized;
    /**
     * Startup result that arrived after fragment state was saved. onPostResume replays it, because
     * fragment transactions cannot be committed in that state.
     */
    private StartupConfigurationResult pendingStartupConfigurationResult;
    /**
     * Runtime configuration and update details held while the recommended-update page is shown.
     * Continuing needs both; if either is missing the load is retried instead.
     */
    private RuntimeConfiguration pendingRecommendedRuntimeConfiguration;
    private RecommendedAppUpdateConfiguration pendingRecommendedAppUpdateConfiguration;
    /**
     * True from the moment showGameScreen starts the native game until cleanupGameSession. It
     * decides whether WLCGConfig pause, resume, exit and input forwarding happen.
     */
    private boolean gameSessionActive;
    /**
     * Incremented by every path that abandons a game entry, so ticket-refresh callbacks captured
     * with an older value return without acting.
     */
    private long gameEntryRefreshGeneration;
    /**
     * Microphone and album permission requests are serialised. Each request is skipped while the
     * other is in flight, and each completion gives the other its turn.
     */
    private boolean cloudMicPermissionRequestInFlight;
    private boolean screenshotAlbumPermissionRequestInFlight;
    /**
     * Enable command waiting for the microphone permission result. The generation counter is
     * bumped for each command and by cleanup, so delayed capture starts from older commands abort.
     */
    private RemoteServerOpenAudioRecordEntity pendingCloudMicCommand;
    private long cloudMicCommandGeneration;
    /**
     * Successful screenshot transfers waiting for the storage permission; only used below Android
     * Q.
     */
    private final List<TransDataEntity> pendingScreenshotAlbumSaves = new ArrayList<>();

    /**
     * A null mode is not a game mode, so an activity with no current or pending screen counts as
     * outside a game.
     */
    private static boolean isGameScreenMode(ScreenMode mode) {
        return mode == ScreenMode.GAME_LOADING || mode == ScreenMode.GAME;
    }

    /**
     * The adjusted context is attached before any resource lookup, so every string and layout this
     * activity loads uses it.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(AppLocale.useSimplifiedChinese(newBase));
    }

    /**
     * Startup goes straight to runtime initialisation when the application already holds a
     * configuration. Otherwise it shows the startup page and loads the configuration remotely. The
     * rest of the activity's state is built only in initializeConfiguredRuntime.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("MyFPXSDK", "PlayGameActivity.onCreate");
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        MyApplication.switchFullScreen(this);
        setContentView(R.layout.obrevo_activity_host);
        fragmentContainer = findViewById(R.id.fragment_container);
        gameContainer = findViewById(R.id.game_container);
        // The supplier reads currentMode each time it is called, so the layout sees later mode
        // changes without being re-attached.
        nonGameWindowLayout = NonGameWindowLayout.attach(this, findViewById(R.id.host_root),
                fragmentContainer, () -> !isGameScreenMode(currentMode));
        appUpdateReminderStore = new AppUpdateReminderStore(this);
        startupSavedInstanceState = savedInstanceState;
        if (MyApplication.hasRuntimeConfiguration()) {
            initializeConfiguredRuntime();
        } else {
            remoteConfigurationService = new RemoteConfigurationService(this);
            // A restored startup fragment that is already gating a required update keeps its
            // prompt instead of being reset to loading, but the configuration load below still
            // runs.
            if (!restoreRequiredUpdateGate()) {
                showStartupConfiguration();
            }
            loadRuntimeConfiguration();
        }
    }

    /**
     * Returns true only when a StartupConfigurationFragment in required-update state exists, after
     * making it the only visible content. Callers treat true as a signal that the gate owns the
     * screen and stop.
     */
    private boolean restoreRequiredUpdateGate() {
        Fragment fragment = getSupportFragmentManager()
                .findFragmentByTag(TAG_STARTUP_CONFIGURATION);
        if (!(fragment instanceof StartupConfigurationFragment)
                || !((StartupConfigurationFragment) fragment).isUpdateRequired()) {
            return false;
        }
        gameContainer.setVisibility(View.GONE);
        fragmentContainer.setVisibility(View.VISIBLE);
        clearFragmentsBehindUpdateGate(fragment);
        return true;
    }

    /**
     * Like restoreRequiredUpdateGate, but also holds for a recommended update. If the recommended
     * pair isn't in memory, as after the activity is recreated (these fields aren't saved), the
     * page falls back to its loading state.
     */
    private boolean restoreStartupUpdateGate() {
        Fragment fragment = getSupportFragmentManager()
                .findFragmentByTag(TAG_STARTUP_CONFIGURATION);
        if (!(fragment instanceof StartupConfigurationFragment)) return false;
        StartupConfigurationFragment startupFragment =
                (StartupConfigurationFragment) fragment;
        if (!startupFragment.isUpdateRequired() && !startupFragment.isUpdateAvailable()) {
            return false;
        }
        if (startupFragment.isUpdateAvailable()
                && (pendingRecommendedRuntimeConfiguration == null
                || pendingRecommendedAppUpdateConfiguration == null)) {
            startupFragment.showLoading();
        }
        gameContainer.setVisibility(View.GONE);
        fragmentContainer.setVisibility(View.VISIBLE);
        clearFragmentsBehindUpdateGate(fragment);
        return true;
    }

    /**
     * Removes every fragment except the gate in one transaction, allowing state loss so it also
     * works after onSaveInstanceState. settingFragment is cleared because any settings dialog was
     * removed with the rest.
     */
    private void clearFragmentsBehindUpdateGate(Fragment retainedFragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = null;
        for (Fragment current : fm.getFragments()) {
            if (current == retainedFragment) continue;
            if (transaction == null) transaction = fm.beginTransaction();
            transaction.remove(current);
        }
        if (transaction != null) transaction.commitNowAllowingStateLoss();
        settingFragment = null;
    }

    /**
     * Reuses an existing startup fragment. Otherwise it installs one with commitNow, so the
     * lookups by tag that follow find it immediately.
     */
    private void showStartupConfiguration() {
        gameContainer.setVisibility(View.GONE);
        fragmentContainer.setVisibility(View.VISIBLE);
        Fragment fragment = getSupportFragmentManager()
                .findFragmentByTag(TAG_STARTUP_CONFIGURATION);
        if (!(fragment instanceof StartupConfigurationFragment)) {
            fragment = new StartupConfigurationFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, fragment, TAG_STARTUP_CONFIGURATION)
                    .commitNow();
        }
        ((StartupConfigurationFragment) fragment).showLoading();
    }

    /**
     * Each callback ignores results once the activity is finishing or the runtime is already
     * initialised. A success that arrives after state is saved is stashed for onPostResume rather
     * than committed.
     */
    private void loadRuntimeConfiguration() {
        if (configuredRuntimeInitialized || remoteConfigurationService == null) return;
        remoteConfigurationService.load(new RemoteConfigurationService.Callback() {
            @Override
            public void onSuccess(StartupConfigurationResult result) {
                if (isFinishing() || isDestroyed() || configuredRuntimeInitialized) return;
                if (getSupportFragmentManager().isStateSaved()) {
                    pendingStartupConfigurationResult = result;
                    return;
                }
                handleStartupConfigurationResult(result);
            }

            @Override
            public void onFailure(String message) {
                if (isFinishing() || isDestroyed() || configuredRuntimeInitialized) return;
                showRuntimeConfigurationError(message);
            }
        });
    }

    /**
     * There are three outcomes. A required update needs its update configuration and stops loading
     * for good. A recommended update either continues at once when that version's reminder is
     * suppressed, or stores both parts and waits on the user. Otherwise a runtime configuration
     * must be present, and it is installed.
     */
    private void handleStartupConfigurationResult(StartupConfigurationResult result) {
        if (result.isUpdateRequired()) {
            AppUpdateConfiguration appUpdate = result.getAppUpdateConfiguration();
            if (appUpdate == null) {
                showRuntimeConfigurationError(
                        getString(R.string.startup_configuration_failed));
                return;
            }
            // Cancelling and dropping the service means no later load can replace the
            // required-update gate. retryRuntimeConfiguration creates a new service if one is
            // needed.
            if (remoteConfigurationService != null) {
                remoteConfigurationService.cancel();
                remoteConfigurationService = null;
            }
            showRequiredAppUpdate(appUpdate);
            return;
        }
        if (result.isUpdateAvailable()) {
            RuntimeConfiguration runtimeConfiguration = result.getRuntimeConfiguration();
            RecommendedAppUpdateConfiguration update =
                    result.getRecommendedAppUpdateConfiguration();
            if (appUpdateReminderStore != null
                    && appUpdateReminderStore.isSuppressed(update.getLatestVersion())) {
                installAndInitializeRuntime(runtimeConfiguration);
                return;
            }
            pendingRecommendedRuntimeConfiguration = runtimeConfiguration;
            pendingRecommendedAppUpdateConfiguration = update;
            showRecommendedAppUpdate(update);
            return;
        }
        RuntimeConfiguration runtimeConfiguration = result.getRuntimeConfiguration();
        if (runtimeConfiguration == null) {
            showRuntimeConfigurationError(
                    getString(R.string.startup_configuration_failed));
            return;
        }
        installAndInitializeRuntime(runtimeConfiguration);
    }

    /**
     * A null update URL is passed on as an empty string; the required and recommended pages both
     * do this.
     */
    private void showRequiredAppUpdate(AppUpdateConfiguration appUpdate) {
        showStartupConfiguration();
        Fragment fragment = getSupportFragmentManager()
                .findFragmentByTag(TAG_STARTUP_CONFIGURATION);
        if (!(fragment instanceof StartupConfigurationFragment)) return;
        clearFragmentsBehindUpdateGate(fragment);
        String url = appUpdate.getUpdateUrl();
        ((StartupConfigurationFragment) fragment).showUpdateRequired(
                appUpdate.getTitle(), appUpdate.getMessage(),
                appUpdate.getButtonTitle(), url == null ? "" : url);
    }

    private void showRecommendedAppUpdate(RecommendedAppUpdateConfiguration update) {
        showStartupConfiguration();
        Fragment fragment = getSupportFragmentManager()
                .findFragmentByTag(TAG_STARTUP_CONFIGURATION);
        if (!(fragment instanceof StartupConfigurationFragment)) return;
        clearFragmentsBehindUpdateGate(fragment);
        String url = update.getUpdateUrl();
        ((StartupConfigurationFragment) fragment).showUpdateAvailable(
                update.getLatestVersion(), update.getTitle(), update.getMessage(),
                update.getContinueButtonTitle(), update.getUpdateButtonTitle(),
                update.getDoNotRemindText(), url == null ? "" : url);
    }

    /**
     * An installation failure leaves the runtime uninitialised so the user can retry. The cache is
     * confirmed only when the application now holds this same instance, and a failure to persist
     * it is only logged, because the installed configuration is already in use.
     */
    private void installAndInitializeRuntime(RuntimeConfiguration configuration) {
        if (configuredRuntimeInitialized) return;
        try {
            ((MyApplication) getApplication()).installRuntimeConfiguration(configuration);
        } catch (RuntimeException ex) {
            Log.e("PlayGameActivity", "Unable to install runtime configuration", ex);
            showRuntimeConfigurationError(
                    getString(R.string.startup_configuration_failed));
            return;
        }
        if (remoteConfigurationService != null) {
            try {
                if (MyApplication.requireRuntimeConfiguration() == configuration) {
                    remoteConfigurationService.confirmInstalled(configuration);
                }
            } catch (RuntimeException ex) {
                Log.w("PlayGameActivity", "Unable to persist runtime configuration cache", ex);
            }
            remoteConfigurationService.cancel();
            remoteConfigurationService = null;
        }
        initializeConfiguredRuntime();
    }

    /**
     * Without a startup fragment there is nowhere to show the error, so nothing happens. In
     * required-update state the gate stays and the message is shown as a toast, falling back to
     * the generic failure text when empty.
     */
    private void showRuntimeConfigurationError(String message) {
        Fragment fragment = getSupportFragmentManager()
                .findFragmentByTag(TAG_STARTUP_CONFIGURATION);
        if (!(fragment instanceof StartupConfigurationFragment)) {
            return;
        }
        StartupConfigurationFragment startupFragment =
                (StartupConfigurationFragment) fragment;
        if (startupFragment.isUpdateRequired()) {
            startupFragment.showUpdateRefreshError();
            Toast.makeText(this, TextUtils.isEmpty(message)
                            ? getString(R.string.startup_configuration_failed) : message,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        startupFragment.showError(message);
    }

    /**
     * Drops any stashed or recommended result and puts the loading page back unless a required
     * gate is showing. The service is recreated because the required-update path and installation
     * both discard it.
     */
    @Override
    public void retryRuntimeConfiguration() {
        if (configuredRuntimeInitialized) return;
        pendingStartupConfigurationResult = null;
        clearPendingRecommendedAppUpdate();
        if (!restoreRequiredUpdateGate()) {
            showStartupConfiguration();
        }
        if (remoteConfigurationService == null) {
            remoteConfigurationService = new RemoteConfigurationService(this);
        }
        loadRuntimeConfiguration();
    }

    @Override
    public void openAppUpdate(String updateUrl) {
        openHttpsUrl(updateUrl, "app update", R.string.startup_app_update_open_failed);
    }

    private void openHttpsUrl(String rawUrl, String resource, int failureMessageResId) {
        try {
            Uri uri = Uri.parse(rawUrl.trim());
            if (!"https".equalsIgnoreCase(uri.getScheme())
                    || TextUtils.isEmpty(uri.getHost()) || uri.getUserInfo() != null) {
                throw new IllegalArgumentException(
                        "URL must be a credential-free HTTPS URL");
            }
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (RuntimeException ex) {
            Log.e("PlayGameActivity", "Unable to open " + resource + " URL", ex);
            Toast.makeText(this, failureMessageResId, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The download is offered only when a runtime configuration exists and its Android package URL
     * is non-empty.
     */
    @Override
    public boolean isAppDownloadAvailable() {
        return MyApplication.hasRuntimeConfiguration()
                && !TextUtils.isEmpty(MyApplication.requireRuntimeConfiguration()
                        .getAndroidGamePackageUrl());
    }

    @Override
    public void openAppDownload() {
        if (!isAppDownloadAvailable()) {
            Toast.makeText(this, R.string.main_download_open_failed, Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        openHttpsUrl(MyApplication.requireRuntimeConfiguration().getAndroidGamePackageUrl(),
                "Android game package", R.string.main_download_open_failed);
    }

    /**
     * If the page or the stored pair no longer match, the configuration is loaded again instead. A
     * failed suppression write is only logged, and the stored runtime configuration is installed
     * either way.
     */
    @Override
    public void continueWithRecommendedAppUpdate(boolean suppressCurrentVersion) {
        Fragment fragment = getSupportFragmentManager()
                .findFragmentByTag(TAG_STARTUP_CONFIGURATION);
        if (!(fragment instanceof StartupConfigurationFragment)
                || !((StartupConfigurationFragment) fragment).isUpdateAvailable()
                || pendingRecommendedRuntimeConfiguration == null
                || pendingRecommendedAppUpdateConfiguration == null) {
            clearPendingRecommendedAppUpdate();
            retryRuntimeConfiguration();
            return;
        }
        RuntimeConfiguration runtimeConfiguration =
                pendingRecommendedRuntimeConfiguration;
        RecommendedAppUpdateConfiguration update =
                pendingRecommendedAppUpdateConfiguration;
        if (suppressCurrentVersion && (appUpdateReminderStore == null
                || !appUpdateReminderStore.suppress(update.getLatestVersion()))) {
            Log.w("PlayGameActivity",
                    "Unable to persist the suppressed app update version");
        }
        clearPendingRecommendedAppUpdate();
        installAndInitializeRuntime(runtimeConfiguration);
    }

    private void clearPendingRecommendedAppUpdate() {
        pendingRecommendedRuntimeConfiguration = null;
        pendingRecommendedAppUpdateConfiguration = null;
    }

    /**
     * Runs once. It consumes the saved state, sets up the view models and the backend session
     * listener, creates the FPX runtime lazily and stores it on the application, and calls
     * FPX.lifecycle.onCreated. The host is bound before auth listening and recharge start, and
     * only then is the login screen built.
     */
    private void initializeConfiguredRuntime() {
        if (configuredRuntimeInitialized) return;
        configuredRuntimeInitialized = true;
        Bundle sdkCreateSavedInstanceState = startupSavedInstanceState;
        startupSavedInstanceState = null;
        playGameViewModel = ViewModelProviders.of(this).get(PlayGameViewModel.class);
        playGameViewModel.onActivityCreate(this);
        mainViewModel = ViewModelProviders.of(this).get(MainViewModel.class);
        // Player time updates are pushed into the recharge dialog whenever one is open.
        mainViewModel.getPlayerAvailableTime().observe(this, time -> {
            Fragment fragment = getSupportFragmentManager()
                    .findFragmentByTag(TAG_RECHARGE_STORE);
            if (fragment instanceof RechargeStoreDialogFragment) {
                ((RechargeStoreDialogFragment) fragment).setPlayerAvailableTime(time);
            }
        });
        cloudGameSessionManager = MyApplication.getCloudGameSessionManager();
        if (cloudGameSessionManager != null) {
            cloudGameSessionManager.setListener(this);
        }
        // The presenter's loading callbacks have empty bodies; it only obtains this activity
        // through getCurrentActivity.
        mAudioDataEncoderPresenter = new AudioDataEncoderPresenter(new AudioDataEncoderView() {


            @Override
            public void showLoading(int flag) {

            }


            @Override
            public void dismissLoading(int flag) {

            }

            @Override
            public FragmentActivity getCurrentActivity() {
                return PlayGameActivity.this;
            }
        });
        // Registered as a lifecycle observer so the presenter follows this activity's lifecycle.
        getLifecycle().addObserver(mAudioDataEncoderPresenter);
        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        FPXRuntime runtime = MyApplication.MyFPX;
        if (runtime == null) {
            runtime = new FPXRuntime();
            MyApplication.MyFPX = runtime;
        }

        FPX.lifecycle.onCreated(this, sdkCreateSavedInstanceState);
        sdkLifecycleCreated = true;
        runtime.onHostCreated(this);
        // When the configuration arrives after onResume, the runtime never saw that resume, so it
        // is replayed here.
        if (activityResumed) runtime.onHostResumed();
        runtime.auth().setAuthListener(this);
        rechargeStoreCoordinator = new RechargeStoreCoordinator(this, this);
        pendingMode = null;
        pendingSdkMsg = null;
        // Called directly rather than through requestScreen, so the login fragment is installed
        // without waiting for a resume.
        showLoginScreen();
    }

    /**
     * Inflates the game layout into gameContainer, replacing anything left there, and wires its
     * controls. The pull and down buttons, the input box and its key listener all check
     * isGameActive, so they do nothing during loading and after cleanup.
     */
    private void bindGameUi() {
        binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.obrevo_activity_playgame, gameContainer, false);
        gameContainer.removeAllViews();
        gameContainer.addView(binding.getRoot(), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        binding.infoGroup.setVisibility(View.GONE);
        binding.setLifecycleOwner(this);
        binding.setViewmodel(playGameViewModel);
        // A clickable, focusable loading wrapper absorbs touches, so they don't reach the views
        // under it while the game loads.
        binding.loadingWrapper.setClickable(true);
        binding.loadingWrapper.setFocusable(true);
        Animation loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.login_loading_rotate);
        binding.loadingProgressSpinner.startAnimation(loadingAnimation);

        binding.pullImgView.setOnClickListener(v -> {
            if (!isGameActive()) {
                return;
            }
            binding.downImgView.setVisibility(View.VISIBLE);
            binding.groupView.setVisibility(View.GONE);
            // The collapsed info panel is 45 dp tall; the down button restores the expanded 255
            // dp.
            binding.infoBackgroud.getLayoutParams().height = Dp2Px.execute(45, getBaseContext());
        });
        binding.downImgView.setOnClickListener(v -> {
            if (!isGameActive()) {
                return;
            }
            binding.downImgView.setVisibility(View.GONE);
            binding.groupView.setVisibility(View.VISIBLE);
            binding.infoBackgroud.getLayoutParams().height = Dp2Px.execute(255, getBaseContext());
        });

        // Sends non-empty text to the game, then clears and hides the box. Returning false leaves
        // the default editor action handling in place.
        binding.cloudInput.setOnEditorActionListener((v, actionId, event) -> {
            if (!isGameActive()) {
                return false;
            }
            String content = binding.cloudInput.getText().toString();
            if (!TextUtils.isEmpty(content)) {
                WLCGConfig.sendMSGToGame(content);
            }
            binding.cloudInput.setText("");
            binding.cloudInput.setVisibility(View.GONE);
            return false;
        });

        binding.cloudInput.setOnKeyListener((v, keyCode, event) -> {
            if (isGameActive()) {
                WLCGConfig.onKeyBoardEvent(keyCode, event.getAction());
            }
            return false;
        });

        //用于监听软键盘
        DisplayMetrics outMetrics = new DisplayMetrics();
        // Initial screen height for the soft-keyboard detector. Setting the difference to -1 makes
        // the first layout pass always record a value.
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        mScreenHeight = outMetrics.heightPixels;
        mHeightDifference = -1;
        cloudInputIsHide = true;
        listenerInputLayout();
        // Keeps the screen on during play; cleanupGameSession clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    //HostNavigator implementation

    @Override
    public void showGame(String sdkMsg, String channelUid, String accountId) {
        // The steps below reject an empty dispatch message, a pending payment, or a mismatch with
        // the authenticated FPX identity. Only then is the loading screen shown and the login
        // ticket refreshed, before GAME is requested.
        allowMainWhileGameEntryRefreshCompletes = false;
        if (TextUtils.isEmpty(sdkMsg)) {
            Toast.makeText(this, "游戏调度信息为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (isRechargeFlowBlockingGame()) {
            if (mainViewModel != null) mainViewModel.cancelGameFlow();
            Toast.makeText(this, R.string.recharge_payment_pending, Toast.LENGTH_SHORT).show();
            return;
        }
        FPXRuntime runtime = MyApplication.MyFPX;
        if (runtime == null || !runtime.auth().hasAuthenticatedIdentity()
                || !channelUid.equals(runtime.auth().getChannelUid())
                || !accountId.equals(runtime.auth().getAccountId())) {
            showHomeLoginExpiredDialog(getString(R.string.sdk_login_account_mismatch));
            return;
        }
        // Captured generation. Any later cancel, logout or expiry dialog increments the field, so
        // a refresh that finishes afterwards returns without acting. For example, a back press
        // during loading moves the field from 4 to 5, and the callback carrying 4 is ignored.
        long refreshGeneration = ++gameEntryRefreshGeneration;
        requestScreen(ScreenMode.GAME_LOADING, sdkMsg);
        runtime.auth().refreshLoginTicket(channelUid, accountId, new LoginTicketRefreshListener() {
            @Override
            public void onLoginTicketRefreshed() {
                if (refreshGeneration != gameEntryRefreshGeneration) return;
                // The identity is checked again after the asynchronous refresh, because the
                // account may have changed or the session may no longer be fresh.
                if (!runtime.auth().hasFreshLoginSession()
                        || !channelUid.equals(runtime.auth().getChannelUid())
                        || !accountId.equals(runtime.auth().getAccountId())) {
                    showHomeLoginExpiredDialog(getString(R.string.sdk_login_expired_message));
                    return;
                }
                preparedGameChannelUid = channelUid;
                preparedGameAccountId = accountId;
                requestScreen(ScreenMode.GAME, sdkMsg);
            }

            @Override
            public void onLoginTicketRefreshFailed(String error) {
                if (refreshGeneration != gameEntryRefreshGeneration) return;
                preparedGameChannelUid = null;
                preparedGameAccountId = null;
                // When the runtime now requires reauthentication, the standard expiry text and a
                // relogin button are shown. Otherwise the refresh error is shown with a plain
                // acknowledgement.
                boolean requiresReauthentication =
                        runtime.auth().isReauthenticationRequired();
                showHomeLoginExpiredDialog(requiresReauthentication
                        ? getString(R.string.sdk_login_expired_message) : error,
                        requiresReauthentication);
            }
        });
    }

    /**
     * Ready means a bound host, an authenticated identity and a backend session for that account.
     * Otherwise the user is sent to login, and the game entry is resumed later from
     * showMainScreen.
     */
    @Override
    public boolean ensureAuthenticatedIdentity() {
        if (isRechargeFlowBlockingGame()) {
            Toast.makeText(this, R.string.recharge_payment_pending, Toast.LENGTH_SHORT).show();
            return false;
        }
        FPXRuntime runtime = MyApplication.MyFPX;
        boolean sessionReady = runtime != null
                && runtime.auth().isHostBound(this)
                && runtime.auth().hasAuthenticatedIdentity()
                && cloudGameSessionManager != null
                && cloudGameSessionManager.hasActiveSessionFor(runtime.auth().getAccountId());
        if (!sessionReady) {
            gameEntryContinuationRequested = true;
            requestScreen(ScreenMode.LOGIN, null);
        }
        return sessionReady;
    }

    /**
     * Both getters return an empty string unless the runtime exists and is bound to this host.
     */
    @Override
    public String getChannelUid() {
        FPXRuntime runtime = MyApplication.MyFPX;
        return runtime != null && runtime.auth().isHostBound(this)
                ? runtime.auth().getChannelUid() : "";
    }

    @Override
    public String getAccountId() {
        FPXRuntime runtime = MyApplication.MyFPX;
        return runtime != null && runtime.auth().isHostBound(this)
                ? runtime.auth().getAccountId() : "";
    }

    /**
     * Refused while the back-during-loading allowance is set.
     */
    @Override
    public void showUserCenter() {
        if (allowMainWhileGameEntryRefreshCompletes) {
            Toast.makeText(this, R.string.sdk_action_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }
        requestScreen(ScreenMode.USER_CENTER, null);
    }

    @Override
    public void onAccountPageBack() {
        requestScreen(ScreenMode.MAIN, null);
    }

    @Override
    public void onOpenSdkUserCenter() {
        runSdkAction(SdkAction.USER_CENTER);
    }

    @Override
    public void onOpenCustomerService() {
        runSdkAction(SdkAction.USER_SERVICE);
    }

    @Override
    public void onOpenAboutYimo() {
        requestScreen(ScreenMode.ABOUT_YIMO, null);
    }

    @Override
    public void onAboutPageBack() {
        requestScreen(ScreenMode.USER_CENTER, null);
    }

    @Override
    public String getIcpFilingNumber() {
        return MyApplication.requireRuntimeConfiguration().getAbout()
                .getIcpFilingNumber();
    }

    /**
     * Maps each link to its configured URL. Any other value falls through to an empty URL, which
     * openConfiguredAboutLink reports as unavailable.
     */
    @Override
    public void onOpenAboutLink(AboutYimoFragment.AboutLink link) {
        RuntimeConfiguration.About about =
                MyApplication.requireRuntimeConfiguration().getAbout();
        String url;
        switch (link) {
            case CHILDREN_PRIVACY_POLICY:
                url = about.getChildPrivacyPolicyUrl();
                break;
            case USER_AGREEMENT:
                url = about.getUserAgreementUrl();
                break;
            case PRIVACY_POLICY:
                url = about.getPrivacyPolicyUrl();
                break;
            case THIRD_PARTY_SHARING_LIST:
                url = about.getThirdPartyPersonalInformationSharingListUrl();
                break;
            case PERSONAL_INFORMATION_COLLECTION_LIST:
                url = about.getPersonalInformationCollectionListUrl();
                break;
            case ICP_RECORD:
                url = about.getIcpFilingUrl();
                break;
            default:
                url = "";
        }
        openConfiguredAboutLink(url);
    }

    /**
     * An empty URL and a failure to start a viewer both end in the same unavailable toast.
     */
    private void openConfiguredAboutLink(String url) {
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, R.string.account_link_unavailable,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (RuntimeException ex) {
            Log.e("PlayGameActivity", "Unable to open configured about link", ex);
            Toast.makeText(this, R.string.account_link_unavailable,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true only when a store dialog is showing and, if a coordinator exists, attached to
     * it and reloaded. When payment is not ready the user is sent to login. Saved fragment state,
     * an in-flight transaction without a live dialog, or a leftover fragment still being removed
     * all return false without showing anything.
     */
    @Override
    public boolean openRecharge(RechargeSection initialSection) {
        if (allowMainWhileGameEntryRefreshCompletes) {
            Toast.makeText(this, R.string.sdk_action_unavailable, Toast.LENGTH_SHORT).show();
            return false;
        }
        boolean paymentReady = isRechargePaymentReady();
        boolean transactionInProgress = rechargeStoreCoordinator != null
                && rechargeStoreCoordinator.isTransactionInProgress();
        Log.i(TAG_RECHARGE_TRACE, "openRecharge entry: section=" + initialSection
                + ", ready=" + paymentReady
                + ", transactionInProgress=" + transactionInProgress
                + ", currentMode=" + currentMode
                + ", activityResumed=" + activityResumed);
        if (!paymentReady) {
            Toast.makeText(this, R.string.sdk_action_unavailable, Toast.LENGTH_SHORT).show();
            requestScreen(ScreenMode.LOGIN, null);
            return false;
        }
        FragmentManager fm = getSupportFragmentManager();
        boolean stateSaved = fm.isStateSaved();
        Log.i(TAG_RECHARGE_TRACE, "openRecharge fragment state: stateSaved="
                + stateSaved);
        if (stateSaved) {
            return false;
        }
        // Flushes queued transactions, so a dialog removed a moment ago is not mistaken for a live
        // one.
        fm.executePendingTransactions();
        Fragment existing = fm.findFragmentByTag(TAG_RECHARGE_STORE);
        RechargeStoreDialogFragment fragment;
        if (existing instanceof RechargeStoreDialogFragment
                && existing.isAdded() && !existing.isRemoving()) {
            fragment = (RechargeStoreDialogFragment) existing;
            fragment.setSelectedSection(initialSection);
            Log.i(TAG_RECHARGE_TRACE, "openRecharge store: action=reuse");
        } else if (transactionInProgress) {
            Log.w(TAG_RECHARGE_TRACE,
                    "openRecharge store: action=rejected, reason=transactionInProgress");
            return false;
        } else if (existing != null) {
            Log.w(TAG_RECHARGE_TRACE,
                    "openRecharge store: action=rejected, reason=staleFragment");
            return false;
        } else {
            fragment = RechargeStoreDialogFragment.newInstance(initialSection);
            // Added to android.R.id.content, so the store overlays the whole window, game
            // container included.
            fm.beginTransaction().add(android.R.id.content, fragment,
                    TAG_RECHARGE_STORE).commitNow();
            Log.i(TAG_RECHARGE_TRACE, "openRecharge store: action=create");
        }
        // Seeds the current player time; later changes arrive through the observer set up in
        // initializeConfiguredRuntime.
        fragment.setPlayerAvailableTime(mainViewModel == null ? null
                : mainViewModel.getPlayerAvailableTime().getValue());
        if (rechargeStoreCoordinator != null) {
            rechargeStoreCoordinator.attach(fragment);
            rechargeStoreCoordinator.reload();
            Log.i(TAG_RECHARGE_TRACE,
                    "openRecharge coordinator: available=true, reloadDispatched=true");
        } else {
            Log.w(TAG_RECHARGE_TRACE,
                    "openRecharge coordinator: available=false, reloadDispatched=false");
        }
        return true;
    }

    /**
     * Platform actions run only from MAIN or USER_CENTER while resumed, with SDK init succeeded
     * and auth complete; otherwise the user is sent to login. Any runtime exception from an action
     * becomes a toast and a false result.
     */
    @Override
    public boolean runSdkAction(SdkAction action) {
        if (allowMainWhileGameEntryRefreshCompletes) {
            Toast.makeText(this, R.string.sdk_action_unavailable, Toast.LENGTH_SHORT).show();
            return false;
        }
        FPXRuntime runtime = MyApplication.MyFPX;
        boolean atValidUiState = activityResumed
                && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)
                && (currentMode == ScreenMode.USER_CENTER
                || currentMode == ScreenMode.MAIN);
        if (!atValidUiState
                || runtime == null
                || !runtime.auth().isHostBound(this)
                || !runtime.auth().isSdkInitSuccess()
                || !runtime.auth().isAuthenticated()) {
            Toast.makeText(this, R.string.sdk_action_unavailable, Toast.LENGTH_SHORT).show();
            requestScreen(ScreenMode.LOGIN, null);
            return false;
        }
        try {
            switch (action) {
                case USER_CENTER:
                    FPXPlatformActions.openUserCenter();
                    return true;
                case USER_SERVICE:
                    FPXPlatformActions.openCustomerService();
                    return true;
                case LOGOUT:
                    // Game-entry state is invalidated before logout, so pending refresh callbacks
                    // and the post-login continuation cannot fire for the old account.
                    gameEntryRefreshGeneration++;
                    preparedGameChannelUid = null;
                    preparedGameAccountId = null;
                    gameEntryContinuationRequested = false;
                    runtime.auth().requestLogout();
                    return true;
                default:
                    return false;
            }
        } catch (RuntimeException ex) {
            Log.e(TAG, "runSdkAction failed: " + action, ex);
            Toast.makeText(this, R.string.sdk_action_unavailable, Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Makes at most one automatic attempt per login-screen visit, and none while the state is
     * BROKEN or SIGNED_OUT or needs reauthentication, where the user must act. An already fresh
     * authenticated session is replayed as AUTHENTICATED instead of logging in again. A false
     * return from requestAutomaticLogin leaves the flag clear, so a later resume can try again.
     */
    private void requestAutomaticSdkLoginIfNeeded() {
        FPXRuntime runtime = MyApplication.MyFPX;
        if (automaticSdkLoginAttempted
                || !activityResumed
                || currentMode != ScreenMode.LOGIN
                || runtime == null
                || !runtime.auth().isHostBound(this)
                || runtime.auth().getAuthState() == AuthState.BROKEN
                || runtime.auth().getAuthState() == AuthState.SIGNED_OUT
                || runtime.auth().isReauthenticationRequired()) {
            return;
        }
        if (runtime.auth().isAuthenticated()
                && runtime.auth().hasFreshLoginSession()) {
            onAuthStateChanged(AuthState.AUTHENTICATED, runtime.auth().getAuthMessage());
            return;
        }
        cloudGameSessionRetryPolicy.beginAutomaticLoginCycle();
        automaticSdkLoginAttempted = runtime.auth().requestAutomaticLogin();
    }

    /**
     * Marks the attempt so onResume does not start an automatic login on top of this interactive
     * one.
     */
    @Override
    public void requestSdkLogin() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(this::requestSdkLogin);
            return;
        }
        FPXRuntime runtime = MyApplication.MyFPX;
        if (!activityResumed
                || currentMode != ScreenMode.LOGIN
                || runtime == null
                || !runtime.auth().isHostBound(this)
                || runtime.auth().getAuthState() == AuthState.BROKEN) {
            return;
        }
        automaticSdkLoginAttempted = true;
        cloudGameSessionRetryPolicy.beginInteractiveLoginCycle();
        runtime.auth().requestInteractiveLogin();
    }

    private boolean hasFreshSdkLoginSession() {
        FPXRuntime runtime = MyApplication.MyFPX;
        return runtime != null && runtime.auth().hasFreshLoginSession();
    }

    /**
     * Every state except LOGGING_IN clears the back-during-loading allowance, and the login page
     * always renders the new state. AUTHENTICATED initialises the cloud game SDK and then the
     * backend session. The other states invalidate recharge: READY replays lifecycle forwarding,
     * and REAUTHENTICATION_REQUIRED drops the backend session and prompts. NEW, READY, SIGNED_OUT
     * and BROKEN return to login, keeping the backend session only while an identity is still
     * known.
     */
    @Override
    public void onAuthStateChanged(AuthState state, String message) {
        if (state != AuthState.LOGGING_IN) {
            allowMainWhileGameEntryRefreshCompletes = false;
        }
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_LOGIN);
        if (fragment instanceof LoginFragment) {
            ((LoginFragment) fragment).renderAuthState(state, message);
        }
        if (state == AuthState.AUTHENTICATED) {
            try {
                ((MyApplication) getApplication()).initializeCloudGameSdk();
            } catch (RuntimeException ex) {
                Log.e(TAG, "Unable to initialize cloud game SDK after FPX login", ex);
                Toast.makeText(this, "云游戏服务初始化失败", Toast.LENGTH_SHORT).show();
                return;
            }
            ensureCloudGameBackendSession();
            return;
        }
        if (rechargeStoreCoordinator != null) {
            rechargeStoreCoordinator.onHostSessionInvalidated();
        }
        if (state == AuthState.READY) {
            syncSdkLifecycleAfterInit();
        }
        if (state == AuthState.REAUTHENTICATION_REQUIRED) {
            if (cloudGameSessionManager != null) cloudGameSessionManager.clearSession();
            showReauthenticationRequiredDialog(message);
            return;
        }
        if (state == AuthState.NEW
                || state == AuthState.READY
                || state == AuthState.SIGNED_OUT
                || state == AuthState.BROKEN) {
            FPXRuntime runtime = MyApplication.MyFPX;
            if (cloudGameSessionManager != null && (runtime == null
                    || !runtime.auth().hasAuthenticatedIdentity())) {
                cloudGameSessionManager.clearSession();
            }
            if (currentMode != ScreenMode.LOGIN) {
                requestScreen(ScreenMode.LOGIN, null);
            }
        }
    }

    /**
     * Runs on the main thread only. A missing manager or account forces reauthentication, an
     * existing session goes straight to ready, and an in-flight creation is left to finish. An
     * empty ticket is treated as TICKET_INVALID and goes through the refresh path, and the
     * creation callbacks are posted back to the UI thread.
     */
    private void ensureCloudGameBackendSession() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(this::ensureCloudGameBackendSession);
            return;
        }
        FPXRuntime runtime = MyApplication.MyFPX;
        if (runtime == null || !runtime.auth().isHostBound(this)
                || !runtime.auth().isAuthenticated()) {
            return;
        }
        String accountId = runtime.auth().getAccountId();
        if (cloudGameSessionManager == null || TextUtils.isEmpty(accountId)) {
            runtime.auth().requireReauthentication(
                    getString(R.string.cloud_game_auth_failed_message));
            return;
        }
        if (cloudGameSessionManager.hasActiveSessionFor(accountId)) {
            onCloudGameBackendSessionReady(accountId);
            return;
        }
        if (cloudGameSessionManager.isCreatingSessionFor(accountId)) return;
        String ticket = runtime.auth().getFreshTicketForCloudGameSession();
        if (TextUtils.isEmpty(ticket)) {
            refreshCloudGameBackendTicket(accountId,
                    CloudGameSessionManager.CreateFailureReason.TICKET_INVALID,
                    getString(R.string.sdk_login_expired_message), null);
            return;
        }
        cloudGameSessionManager.createSession(accountId, ticket,
                new CloudGameSessionManager.Callback() {
            @Override
            public void onSuccess() {
                runOnUiThread(() -> onCloudGameBackendSessionReady(accountId));
            }

            @Override
            public void onFailure(CloudGameSessionManager.CreateFailureReason reason,
                                  String message,
                                  String errorCode) {
                runOnUiThread(() -> refreshCloudGameBackendTicket(
                        accountId, reason, message, errorCode));
            }
        });
    }

    /**
     * Drops the retry when the account has changed or a session already exists or is being
     * created. The retry policy decides, per failure reason, whether one more silent refresh is
     * allowed; if not, reauthentication is required with the error code appended. A successful
     * refresh re-enters ensureCloudGameBackendSession, so the create-and-refresh loop ends when a
     * session is made or the policy stops granting refreshes.
     */
    private void refreshCloudGameBackendTicket(
            String accountId,
            CloudGameSessionManager.CreateFailureReason reason,
            String message,
            String errorCode
    ) {
        FPXRuntime runtime = MyApplication.MyFPX;
        if (runtime == null || !runtime.auth().isHostBound(this)
                || !runtime.auth().isAuthenticated()
                || !accountId.equals(runtime.auth().getAccountId())) {
            return;
        }
        if (cloudGameSessionManager != null
                && (cloudGameSessionManager.hasActiveSessionFor(accountId)
                || cloudGameSessionManager.isCreatingSessionFor(accountId))) {
            return;
        }
        if (!cloudGameSessionRetryPolicy.tryAcquireSilentTicketRefresh(reason)) {
            runtime.auth().requireReauthentication(
                    appendErrorCode(message, errorCode));
            return;
        }
        String channelUid = runtime.auth().getChannelUid();
        runtime.auth().refreshLoginTicket(channelUid, accountId,
                new LoginTicketRefreshListener() {
            @Override
            public void onLoginTicketRefreshed() {
                ensureCloudGameBackendSession();
            }

            @Override
            public void onLoginTicketRefreshFailed(String error) {
                FPXRuntime currentRuntime = MyApplication.MyFPX;
                if (currentRuntime == null
                        || !currentRuntime.auth().isHostBound(PlayGameActivity.this)
                        || !accountId.equals(currentRuntime.auth().getAccountId())) {
                    return;
                }
                // When non-empty, the trimmed refresh error takes precedence over the original
                // creation message.
                String resolvedMessage = TextUtils.isEmpty(error) ? message : error.trim();
                currentRuntime.auth().requireReauthentication(
                        appendErrorCode(resolvedMessage, errorCode));
            }
        });
    }

    /**
     * Rechecks the identity and session, because this runs after an asynchronous hop. It resets
     * the retry policy and moves to MAIN only from LOGIN or from no screen, leaving account pages
     * and games undisturbed.
     */
    private void onCloudGameBackendSessionReady(String accountId) {
        FPXRuntime runtime = MyApplication.MyFPX;
        if (runtime == null
                || !runtime.auth().isHostBound(this)
                || !runtime.auth().isAuthenticated()
                || !accountId.equals(runtime.auth().getAccountId())
                || cloudGameSessionManager == null
                || !cloudGameSessionManager.hasActiveSessionFor(accountId)) {
            return;
        }
        cloudGameSessionRetryPolicy.onBackendSessionEstablished();
        if (currentMode == null || currentMode == ScreenMode.LOGIN) {
            requestScreen(ScreenMode.MAIN, null);
        }
        if (rechargeStoreCoordinator != null) {
            rechargeStoreCoordinator.onHostResumed();
        }
    }

    /**
     * Cancels the game flow and recharge first. If still authenticated, and the policy allows
     * silent recovery for this reason given whether a game is active, a new backend session is
     * created. Otherwise reauthentication is required: REPLACED gets its own message, and the
     * manager's text goes into the error-code slot of appendErrorCode.
     */
    @Override
    public void onSessionInvalidated(
            CloudGameSessionManager.InvalidationReason reason,
            String message
    ) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(() -> onSessionInvalidated(reason, message));
            return;
        }
        if (mainViewModel != null) mainViewModel.cancelGameFlow();
        if (rechargeStoreCoordinator != null) {
            rechargeStoreCoordinator.onHostSessionInvalidated();
        }
        FPXRuntime runtime = MyApplication.MyFPX;
        if (runtime == null || !runtime.auth().isHostBound(this)) return;
        if (runtime.auth().isAuthenticated()
                && cloudGameSessionRetryPolicy.shouldRecoverSessionSilently(
                reason, gameSessionActive)) {
            cloudGameSessionRetryPolicy.beginAutomaticLoginCycle();
            ensureCloudGameBackendSession();
            return;
        }
        runtime.auth().requireReauthentication(appendErrorCode(getString(
                reason == CloudGameSessionManager.InvalidationReason.REPLACED
                        ? R.string.cloud_game_session_replaced_message
                        : R.string.cloud_game_session_invalid_message), message));
    }

    /**
     * Outside a game, and during loading, the home expiry dialog with a relogin button is used. In
     * GAME the game is ended by returning to MAIN first, then a relogin dialog is shown once
     * (keyed by its tag), skipped when state is saved. On LOGIN or with no screen, nothing is
     * shown.
     */
    private void showReauthenticationRequiredDialog(String message) {
        if (currentMode == ScreenMode.MAIN
                || currentMode == ScreenMode.USER_CENTER
                || currentMode == ScreenMode.ABOUT_YIMO
                || currentMode == ScreenMode.GAME_LOADING) {
            String safeMessage = TextUtils.isEmpty(message)
                    ? getString(R.string.sdk_login_expired_message) : message;
            showHomeLoginExpiredDialog(safeMessage, true);
            return;
        }
        if (currentMode != ScreenMode.GAME) return;
        requestScreen(ScreenMode.MAIN, null);
        FragmentManager fm = getSupportFragmentManager();
        if (fm.isStateSaved() || fm.findFragmentByTag(TAG_LOGIN_EXPIRED) != null) return;
        TipsDialog dialog = TipsDialog.newInstance(getString(R.string.sdk_login_expired_title),
                TextUtils.isEmpty(message) ? getString(R.string.sdk_login_expired_message) : message,
                getString(R.string.sdk_relogin), new SimpleDialogClick() {
                    @Override
                    public void onSureClick(String text) {
                        requestScreen(ScreenMode.LOGIN, null);
                    }
                });
        dialog.setCanOutSideBackDismiss(false);
        dialog.show(fm, TAG_LOGIN_EXPIRED);
    }

    /**
     * Acts only during an active game, and a pending reauthentication takes over. With saved state
     * no dialog can be shown, so the game is simply left. The exit button chooses login or home at
     * click time, depending on whether reauthentication is required then.
     */
    @Override
    public void onCloudLoginFailed(String message) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(() -> onCloudLoginFailed(message));
            return;
        }
        if (!isGameActive()) return;
        FPXRuntime runtime = MyApplication.MyFPX;
        if (runtime != null && runtime.auth().isHostBound(this)
                && runtime.auth().isReauthenticationRequired()) {
            showReauthenticationRequiredDialog(runtime.auth().getAuthMessage());
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        if (fm.isStateSaved()) { requestScreen(ScreenMode.MAIN, null); return; }
        if (fm.findFragmentByTag(TAG_GAME_LOGIN_FAILED) != null) return;
        TipsDialog dialog = TipsDialog.newInstance(getString(R.string.sdk_game_login_failed_title),
                TextUtils.isEmpty(message) ? getString(R.string.sdk_game_login_failed_message) : message.trim(),
                getString(R.string.sdk_exit_game), new SimpleDialogClick() {
                    @Override
                    public void onSureClick(String text) {
                        FPXRuntime currentRuntime = MyApplication.MyFPX;
                        boolean destinationLogin = currentRuntime != null
                                && currentRuntime.auth().isReauthenticationRequired();
                        requestScreen(destinationLogin ? ScreenMode.LOGIN : ScreenMode.MAIN, null);
                    }
                });
        dialog.setCanOutSideBackDismiss(false);
        dialog.show(fm, TAG_GAME_LOGIN_FAILED);
    }

    private void showHomeLoginExpiredDialog(String message) {
        showHomeLoginExpiredDialog(message, false);
    }

    /**
     * Abandons any game entry and returns to MAIN, unless MAIN is already settled with no game
     * pending or bound; showMainScreen itself falls back to login when no backend session exists.
     * The dialog is shown at most once by tag, and its button leads to login only when
     * reauthenticate is true.
     */
    private void showHomeLoginExpiredDialog(String message, boolean reauthenticate) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(() -> showHomeLoginExpiredDialog(message, reauthenticate));
            return;
        }
        gameEntryRefreshGeneration++;
        preparedGameChannelUid = null;
        preparedGameAccountId = null;
        if (mainViewModel != null) mainViewModel.cancelGameFlow();
        if (currentMode != ScreenMode.MAIN
                || isGameScreenMode(pendingMode)
                || binding != null) {
            requestScreen(ScreenMode.MAIN, null);
        }
        FragmentManager fm = getSupportFragmentManager();
        if (fm.isStateSaved() || fm.findFragmentByTag(TAG_LOGIN_EXPIRED) != null) return;
        TipsDialog dialog = TipsDialog.newInstance(getString(R.string.sdk_login_expired_title),
                TextUtils.isEmpty(message) ? getString(R.string.sdk_login_expired_message) : message,
                getString(reauthenticate ? R.string.sdk_relogin : R.string.common_got_it),
                new SimpleDialogClick() {
                    @Override
                    public void onSureClick(String text) {
                        if (reauthenticate) requestScreen(ScreenMode.LOGIN, null);
                    }
                });
        dialog.setCanOutSideBackDismiss(false);
        dialog.show(fm, TAG_LOGIN_EXPIRED);
    }

    //Screen management

    private void requestScreen(ScreenMode mode, String sdkMsg) {
        // All screen changes funnel through here. Calls from other threads are reposted, so the
        // fields below change only on the UI thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(() -> requestScreen(mode, sdkMsg));
            return;
        }
        boolean gameMode = isGameScreenMode(mode);
        // Any trace of a game counts, including a pending game mode or a bound game UI. For
        // example, a back press during GAME_LOADING requests MAIN while currentMode is still
        // GAME_LOADING, so the entry is cancelled and the game torn down before MAIN is applied.
        boolean currentIsGame = isGameScreenMode(currentMode)
                || isGameScreenMode(pendingMode)
                || gameSessionActive
                || binding != null;
        if (!gameMode && currentIsGame) {
            cancelPendingGameEntry();
            cleanupGameSession();
        }
        // The latest request replaces any pending one. For example, GAME_LOADING requested while
        // paused, followed by GAME from the refresh callback, leaves only GAME to apply.
        pendingMode = mode;
        pendingSdkMsg = gameMode ? sdkMsg : null;
        applyPendingScreen();
    }

    /**
     * Makes in-flight ticket refreshes stale, and clears the prepared identity and any pending
     * login request.
     */
    private void cancelPendingGameEntry() {
        gameEntryRefreshGeneration++;
        preparedGameChannelUid = null;
        preparedGameAccountId = null;
        FPXRuntime runtime = MyApplication.MyFPX;
        if (runtime != null) runtime.auth().clearPendingLoginRequest();
    }

    /**
     * Applies nothing until the activity is resumed with unsaved state; onPostResume calls it
     * again. The pending fields are cleared before dispatch, so a show method that redirects
     * through requestScreen, as showGameScreen does, records and applies its new request
     * recursively.
     */
    private void applyPendingScreen() {
        FragmentManager fm = getSupportFragmentManager();
        if (pendingMode == null || !activityResumed || fm.isStateSaved()) return;
        ScreenMode mode = pendingMode;
        String sdkMsg = pendingSdkMsg;
        pendingMode = null;
        pendingSdkMsg = null;
        switch (mode) {
            case LOGIN: showLoginScreen(); break;
            case MAIN: showMainScreen(); break;
            case USER_CENTER: showUserCenterScreen(); break;
            case ABOUT_YIMO: showAboutYimoScreen(); break;
            case GAME_LOADING: showGameLoadingScreen(sdkMsg); break;
            case GAME: showGameScreen(sdkMsg); break;
            default: break;
        }
        nonGameWindowLayout.refresh();
    }

    /**
     * Login is always reachable. Game state and host dialogs are cleared, and the fragment is
     * replaced only on a mode change or when it is missing, which is also when the automatic-login
     * flag resets for the new visit.
     */
    private void showLoginScreen() {
        allowMainWhileGameEntryRefreshCompletes = false;
        if (mainViewModel != null) mainViewModel.cancelGameFlow();
        if (gameSessionActive) cleanupGameSession();
        dismissHostDialogs();
        gameContainer.setVisibility(View.GONE);
        fragmentContainer.setVisibility(View.VISIBLE);
        Fragment existingFragment =
                getSupportFragmentManager().findFragmentByTag(TAG_LOGIN);
        if (currentMode != ScreenMode.LOGIN
                || !(existingFragment instanceof LoginFragment)) {
            automaticSdkLoginAttempted = false;
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new LoginFragment(), TAG_LOGIN)
                    .commitNow();
        }
        currentMode = ScreenMode.LOGIN;
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_LOGIN);
        FPXRuntime runtime = MyApplication.MyFPX;
        if (fragment instanceof LoginFragment && runtime != null) {
            ((LoginFragment) fragment).renderAuthState(runtime.auth().getAuthState(),
                    runtime.auth().getAuthMessage());
        }
        requestAutomaticSdkLoginIfNeeded();
    }

    /**
     * Main needs a bound host, a backend session for the account, and either an authenticated
     * state or the back-during-loading exception (LOGGING_IN with a known identity). Otherwise
     * login is shown instead. Once main is showing, a game entry interrupted by login is resumed.
     */
    private void showMainScreen() {
        FPXRuntime runtime = MyApplication.MyFPX;
        boolean refreshCompleteBeforeSessionBind = allowMainWhileGameEntryRefreshCompletes
                && runtime != null
                && runtime.auth().getAuthState() == AuthState.LOGGING_IN
                && runtime.auth().hasAuthenticatedIdentity();
        if (runtime == null
                || !runtime.auth().isHostBound(this)
                || (!runtime.auth().isAuthenticated()
                && !refreshCompleteBeforeSessionBind)
                || cloudGameSessionManager == null
                || !cloudGameSessionManager.hasActiveSessionFor(runtime.auth().getAccountId())) {
            showLoginScreen();
            return;
        }
        if (gameSessionActive) cleanupGameSession();
        dismissHostDialogs();
        gameContainer.setVisibility(View.GONE);
        fragmentContainer.setVisibility(View.VISIBLE);
        Fragment existingFragment =
                getSupportFragmentManager().findFragmentByTag(TAG_MAIN);
        if (currentMode != ScreenMode.MAIN
                || !(existingFragment instanceof MainFragment)) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new MainFragment(), TAG_MAIN)
                    .commitNow();
        }
        currentMode = ScreenMode.MAIN;
        continueGameEntryAfterLoginIfNeeded();
    }

    /**
     * Both account pages fall back to login under the same condition as canShowAccountPages.
     */
    private void showUserCenterScreen() {
        if (!canShowAccountPages()) {
            showLoginScreen();
            return;
        }
        dismissHostDialogs();
        gameContainer.setVisibility(View.GONE);
        fragmentContainer.setVisibility(View.VISIBLE);
        Fragment existingFragment =
                getSupportFragmentManager().findFragmentByTag(TAG_USER_CENTER);
        if (currentMode != ScreenMode.USER_CENTER
                || !(existingFragment instanceof UserCenterFragment)) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new UserCenterFragment(),
                            TAG_USER_CENTER)
                    .commitNow();
        }
        currentMode = ScreenMode.USER_CENTER;
    }

    private void showAboutYimoScreen() {
        if (!canShowAccountPages()) {
            showLoginScreen();
            return;
        }
        dismissHostDialogs();
        gameContainer.setVisibility(View.GONE);
        fragmentContainer.setVisibility(View.VISIBLE);
        Fragment existingFragment =
                getSupportFragmentManager().findFragmentByTag(TAG_ABOUT_YIMO);
        if (currentMode != ScreenMode.ABOUT_YIMO
                || !(existingFragment instanceof AboutYimoFragment)) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new AboutYimoFragment(),
                            TAG_ABOUT_YIMO)
                    .commitNow();
        }
        currentMode = ScreenMode.ABOUT_YIMO;
    }

    /**
     * Applies the same identity and backend-session checks as main, but without the
     * back-during-loading exception.
     */
    private boolean canShowAccountPages() {
        FPXRuntime runtime = MyApplication.MyFPX;
        return runtime != null
                && runtime.auth().isHostBound(this)
                && runtime.auth().isAuthenticated()
                && cloudGameSessionManager != null
                && cloudGameSessionManager.hasActiveSessionFor(
                        runtime.auth().getAccountId());
    }

    /**
     * The flag is consumed only when MainFragment is found, so a missing fragment keeps the
     * request for the next time main is shown.
     */
    private void continueGameEntryAfterLoginIfNeeded() {
        if (!gameEntryContinuationRequested) return;
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_MAIN);
        if (!(fragment instanceof MainFragment)) return;
        gameEntryContinuationRequested = false;
        ((MainFragment) fragment).continueGameEntryAfterLogin();
    }

    /**
     * Entered only from MAIN or LOGIN with a dispatch message. The visible fragment is removed,
     * the main page state reset and the game UI bound, while the native session stays inactive
     * until showGameScreen starts it.
     */
    private void showGameLoadingScreen(String sdkMsg) {
        if (TextUtils.isEmpty(sdkMsg)
                || (currentMode != ScreenMode.MAIN
                && currentMode != ScreenMode.LOGIN)) return;
        dismissHostDialogs();
        Fragment currentFragment =
                getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (currentFragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .remove(currentFragment)
                    .commitNow();
        }
        if (mainViewModel != null) mainViewModel.resetPageState();
        fragmentContainer.setVisibility(View.GONE);
        gameContainer.setVisibility(View.VISIBLE);
        bindGameUi();
        currentMode = ScreenMode.GAME_LOADING;
        gameSessionActive = false;
        isStartGame = false;
    }

    /**
     * A pending payment cancels the entry. If GAME arrives while still on MAIN or LOGIN, as when a
     * pending GAME_LOADING was overwritten before being applied, the loading UI is built first.
     */
    private void showGameScreen(String sdkMsg) {
        if (isRechargeFlowBlockingGame()) {
            if (mainViewModel != null) mainViewModel.cancelGameFlow();
            Toast.makeText(this, R.string.recharge_payment_pending, Toast.LENGTH_SHORT).show();
            requestScreen(ScreenMode.MAIN, null);
            return;
        }
        if (TextUtils.isEmpty(sdkMsg)
                || TextUtils.isEmpty(preparedGameChannelUid)
                || TextUtils.isEmpty(preparedGameAccountId)) {
            requestScreen(ScreenMode.MAIN, null);
            return;
        }
        if (currentMode == ScreenMode.MAIN || currentMode == ScreenMode.LOGIN) {
            showGameLoadingScreen(sdkMsg);
        }
        FPXRuntime runtime = MyApplication.MyFPX;
        // Everything must still match after the loading step. If the loading UI is up, a stale or
        // mismatched session shows the expiry dialog; otherwise the request quietly goes back to
        // MAIN.
        if (currentMode != ScreenMode.GAME_LOADING || binding == null
                || runtime == null || !runtime.auth().hasFreshLoginSession()
                || !preparedGameChannelUid.equals(runtime.auth().getChannelUid())
                || !preparedGameAccountId.equals(runtime.auth().getAccountId())) {
            if (currentMode == ScreenMode.GAME_LOADING && binding != null) {
                showHomeLoginExpiredDialog(getString(R.string.sdk_login_expired_message));
                return;
            }
            requestScreen(ScreenMode.MAIN, null);
            return;
        }
        try {
            // The pipe session is opened first, so the proxy created next carries its token. The
            // mode and active flag are set before startGame, so callbacks delivered during it pass
            // isGameActive. Any runtime failure ends the pipe session through cleanupGameSession
            // and returns to MAIN.
            forwardedPlatformSessionToken = runtime.pipe().startSession(
                    preparedGameChannelUid, preparedGameAccountId);
            gameSessionListener = createGameSessionListener(forwardedPlatformSessionToken);
            currentMode = ScreenMode.GAME;
            gameSessionActive = true;
            startGame(sdkMsg);
            WLCGConfig.onResume();
        } catch (RuntimeException ex) {
            Log.e(TAG, "Unable to start cloud game", ex);
            Toast.makeText(this, "游戏启动失败", Toast.LENGTH_SHORT).show();
            cleanupGameSession();
            requestScreen(ScreenMode.MAIN, null);
        }
    }

    @Override
    public void onSdkInitInvoked() {
        syncSdkLifecycleAfterInit();
    }

    /**
     * Forwards onStart and onResume to FPX only after SDK init has been invoked and onCreated was
     * forwarded, each at most once until the matching stop or pause resets it. If init is invoked
     * while the activity is resumed, both are sent here.
     */
    private void syncSdkLifecycleAfterInit() {
        FPXRuntime runtime = MyApplication.MyFPX;
        if (!sdkLifecycleCreated || runtime == null
                || !runtime.auth().hasSdkInitBeenInvoked()) {
            return;
        }
        if (activityStarted && !sdkStartForwarded) {
            FPX.lifecycle.onStart();
            sdkStartForwarded = true;
        }
        if (activityResumed && !sdkResumeForwarded) {
            FPX.lifecycle.onResume();
            sdkResumeForwarded = true;
        }
    }

    /**
     * Public entry used by the error dialogs and by back handling.
     */
    public void returnToMain() {
        requestScreen(ScreenMode.MAIN, null);
    }

    /**
     * Either a native platform call or an in-flight recharge transaction blocks game launch.
     */
    private boolean isRechargeFlowBlockingGame() {
        FPXRuntime runtime = MyApplication.MyFPX;
        return (runtime != null && runtime.calls().isNativePlatformCallBlockingGameLaunch())
                || (rechargeStoreCoordinator != null
                    && rechargeStoreCoordinator.isTransactionInProgress());
    }

    /**
     * Recharge is valid only on MAIN or GAME, with a bound, initialised and authenticated host
     * holding a backend session. It is never valid while the back-during-loading allowance is set.
     */
    @Override
    public boolean isRechargeSessionValid() {
        FPXRuntime runtime = MyApplication.MyFPX;
        if (allowMainWhileGameEntryRefreshCompletes
                || !isRechargeScreenMode(currentMode) || runtime == null
                || !runtime.auth().isHostBound(this) || !runtime.auth().isSdkInitSuccess()
                || !runtime.auth().isAuthenticated()
                || cloudGameSessionManager == null
                || !cloudGameSessionManager.hasActiveSessionFor(
                    runtime.auth().getAccountId())) {
            return false;
        }
        return true;
    }

    static boolean isRechargeScreenMode(ScreenMode mode) {
        return mode == ScreenMode.MAIN || mode == ScreenMode.GAME;
    }

    /**
     * Adds the resumed checks: both this activity's flag and its lifecycle state.
     */
    @Override
    public boolean isRechargePaymentReady() {
        return activityResumed
                && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)
                && isRechargeSessionValid();
    }

    @Override
    public String getRechargeChannelUid() {
        return getChannelUid();
    }

    @Override
    public String getRechargeAccountId() {
        FPXRuntime runtime = MyApplication.MyFPX;
        return runtime != null && runtime.auth().isHostBound(this)
                ? runtime.auth().getAccountId() : "";
    }

    /**
     * Passes the order id to the main view model to request its confirmation.
     */
    @Override
    public void onRechargePaymentSubmitted(String platformOrderId) {
        if (mainViewModel != null) {
            mainViewModel.requestRechargeConfirmation(platformOrderId);
        }
    }

    @Override
    public void showRechargeMessage(CharSequence message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The agreement URL comes from RechargeAgreementReader. An empty URL or a failure to start a
     * viewer shows the same toast.
     */
    @Override
    public void openRechargeUserAgreement() {
        String url = RechargeAgreementReader.readUserAgreementUrl();
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, R.string.recharge_agreement_unavailable,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            startActivity(new Intent(
                    Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (RuntimeException ex) {
            Log.e(TAG, "Unable to open recharge user agreement", ex);
            Toast.makeText(this, R.string.recharge_agreement_unavailable,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Also dismisses every DialogFragment, allowing state loss so this works after
     * onSaveInstanceState.
     */
    @Override
    public void cancelPendingGameFlow() {
        if (mainViewModel != null) {
            mainViewModel.cancelGameFlow();
        }
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                ((DialogFragment) fragment).dismissAllowingStateLoss();
            }
        }
    }

    /**
     * All four conditions must hold. UI callbacks, delayed runnables and handler messages use this
     * check as a guard, so they do nothing once cleanupGameSession has run.
     */
    private boolean isGameActive() {
        return gameSessionActive
                && currentMode == ScreenMode.GAME
                && binding != null
                && forwardedPlatformSessionToken != 0L;
    }

    /**
     * Dynamic proxy over WLCGListener. Object methods are answered locally with identity
     * semantics. Every other call is forwarded to this activity only while the pipe still reports
     * the token active; otherwise a default value is returned. The ThreadLocal is set for the call
     * and restored afterwards, so nested forwarded calls keep the outer token, and
     * InvocationTargetException is unwrapped so the SDK sees the original exception.
     */
    private WLCGListener createGameSessionListener(long platformSessionToken) {
        return (WLCGListener) Proxy.newProxyInstance(
                WLCGListener.class.getClassLoader(),
                new Class<?>[] { WLCGListener.class },
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        if ("toString".equals(method.getName())) {
                            return "GameSessionWLCGListener{" + platformSessionToken + "}";
                        }
                        if ("hashCode".equals(method.getName())) {
                            return System.identityHashCode(proxy);
                        }
                        if ("equals".equals(method.getName())) {
                            return args != null && args.length == 1 && proxy == args[0];
                        }
                        return defaultCallbackValue(method.getReturnType());
                    }
                    FPXRuntime runtime = MyApplication.MyFPX;
                    if (runtime == null || !runtime.pipe().isActive(platformSessionToken)) {
                        return defaultCallbackValue(method.getReturnType());
                    }
                    Long previous = forwardedCallbackSessionToken.get();
                    forwardedCallbackSessionToken.set(platformSessionToken);
                    try {
                        return method.invoke(PlayGameActivity.this, args);
                    } catch (InvocationTargetException ex) {
                        throw ex.getCause();
                    } finally {
                        if (previous == null) {
                            forwardedCallbackSessionToken.remove();
                        } else {
                            forwardedCallbackSessionToken.set(previous);
                        }
                    }
                });
    }

    /**
     * A proxy handler must not return null for a primitive return type, because unboxing it
     * throws. Dropped calls therefore return false or a zero of the right type, and void and
     * reference types get null.
     */
    private static Object defaultCallbackValue(Class<?> returnType) {
        if (!returnType.isPrimitive() || returnType == Void.TYPE) {
            return null;
        }
        if (returnType == Boolean.TYPE) {
            return false;
        }
        if (returnType == Character.TYPE) {
            return '\0';
        }
        if (returnType == Byte.TYPE) {
            return (byte) 0;
        }
        if (returnType == Short.TYPE) {
            return (short) 0;
        }
        if (returnType == Integer.TYPE) {
            return 0;
        }
        if (returnType == Long.TYPE) {
            return 0L;
        }
        if (returnType == Float.TYPE) {
            return 0F;
        }
        return 0D;
    }

    /**
     * The recharge store is removed unless a transaction is in progress, with state loss allowed
     * when state is saved. All DialogFragments are then dismissed, and when allowed, pending
     * transactions are flushed so the dismissals complete before the caller swaps fragments.
     */
    private void dismissHostDialogs() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment rechargeFragment = fm.findFragmentByTag(TAG_RECHARGE_STORE);
        if ((rechargeStoreCoordinator == null
                || !rechargeStoreCoordinator.isTransactionInProgress())
                && rechargeFragment != null
                && rechargeFragment.isAdded() && !rechargeFragment.isRemoving()) {
            if (fm.isStateSaved()) {
                fm.beginTransaction().remove(rechargeFragment).commitAllowingStateLoss();
            } else {
                fm.beginTransaction().remove(rechargeFragment).commitNow();
            }
        }
        for (Fragment fragment : fm.getFragments()) {
            if (fragment instanceof DialogFragment) {
                ((DialogFragment) fragment).dismissAllowingStateLoss();
            }
        }
        if (!fm.isStateSaved()) fm.executePendingTransactions();
        settingFragment = null;
    }

    /**
     * Returns at once when there is no game state, so repeated calls do nothing. The token is
     * zeroed before the pipe session ends, the native game is exited only if it had started, and
     * the mic generation is bumped. The handler is cleared, so delayed keyboard, mic, camera and
     * auto-dock work cannot run against the next session.
     */
    private void cleanupGameSession() {
        long platformSessionToken = forwardedPlatformSessionToken;
        boolean hadLocalGameState = gameSessionActive || binding != null
                || platformSessionToken != 0L;
        if (!hadLocalGameState) return;
        FPXRuntime runtime = MyApplication.MyFPX;
        forwardedPlatformSessionToken = 0L;
        if (runtime != null && platformSessionToken != 0L) {
            runtime.pipe().endSession(platformSessionToken);
        }
        boolean hadNativeGameSession = gameSessionActive;
        gameSessionActive = false;
        isStartGame = false;
        if (mainViewModel != null) mainViewModel.stopPlayerAvailableTimePolling();
        // currentMode becomes null, so the next applied screen rebuilds its fragment.
        currentMode = null;
        mHandler.removeCallbacksAndMessages(null);
        if (playGameViewModel != null) playGameViewModel.stopRecord();
        if (mAudioDataEncoderPresenter != null)
            mAudioDataEncoderPresenter.stopAudioTest();
        cloudMicCommandGeneration++;
        pendingCloudMicCommand = null;
        pendingGameSessionError = null;
        dismissHostDialogs();
        try {
            floatSettingButtonExpanded = false;
            floatSettingButtonDragged = false;
            EasyFloat.dismiss(null, true);
        } catch (RuntimeException ex) {
            Log.w(TAG, "Unable to dismiss game float", ex);
        }
        removeInputLayoutListener();
        if (mInputMethodManager != null)
            mInputMethodManager.hideSoftInputFromWindow(
                    getWindow().getDecorView().getWindowToken(), 0);
        if (hadNativeGameSession) {
            try {
                WLCGConfig.exitGame();
            } catch (RuntimeException ex) {
                Log.e(TAG, "Unable to exit cloud game", ex);
            }
        }
        gameSessionListener = null;
        if (binding != null) {
            binding.loadingProgressSpinner.clearAnimation();
            binding.unbind();
            binding = null;
        }
        if (gameContainer != null) {
            gameContainer.removeAllViews();
            gameContainer.setVisibility(View.GONE);
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // A new StartGameEntity is built for the next game.
        startGameEntity = null;
        if (runtime != null)
            runtime.auth().clearPendingLoginRequest();
        preparedGameChannelUid = null;
        preparedGameAccountId = null;
    }

    /**
     * Reuses a tagged instance. Pending transactions are flushed first, so a show committed a
     * moment ago counts as added and the dialog is not shown twice.
     */
    private void openSettingFragment() {
        if (!isGameActive()) {
            return;
        }
        settingFragment =
                (SettingFragment) getSupportFragmentManager().findFragmentByTag("SettingFragment");
        if (settingFragment == null) {
            settingFragment = new SettingFragment();
        }
        getSupportFragmentManager().executePendingTransactions();
        if (settingFragment.isAdded()) {
            return;
        }
        settingFragment.show(getSupportFragmentManager(), "SettingFragment");
    }

    private StartGameEntity startGameEntity;

    /**
     * Soft-keyboard detector state: the tallest visible bottom seen so far, the last height
     * difference (-1 until first measured), and whether the game input box is hidden.
     */
    private int mScreenHeight;
    private int mHeightDifference = -1;
    private InputMethodManager mInputMethodManager;
    private boolean cloudInputIsHide = true;

    /**
     * Prevents registering the same layout listener twice on the game layout.
     */
    private boolean inputLayoutListenerAttached;

    private void listenerInputLayout() {
        if (binding != null && !inputLayoutListenerAttached) {
            binding.playGameLayout.getViewTreeObserver().addOnGlobalLayoutListener(listener);
            inputLayoutListenerAttached = true;
        }
    }

    /**
     * The flag is reset even when the binding is already gone, so the next bindGameUi can attach
     * again.
     */
    private void removeInputLayoutListener() {
        if (binding != null && inputLayoutListenerAttached) {
            binding.playGameLayout.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
        inputLayoutListenerAttached = false;
    }

    private void showLocalSoftInput(String text) {
        if (!isGameActive()) {
            return;
        }
        binding.cloudInput.setVisibility(View.VISIBLE);
        binding.cloudInput.requestFocus();
        binding.cloudInput.setText(text);
        binding.cloudInput.setSelection(text.length());
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isGameActive()) {
                    return;
                }
                InputMethodManager imm = (InputMethodManager)
                        binding.cloudInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(binding.cloudInput, 0);
            }
        }, 100);
    }

    public boolean useFPSDK = true;
    /**
     * Needs the binding from bindGameUi and the proxy listener from showGameScreen. A missing
     * listener throws, which showGameScreen catches and turns into cleanup.
     */
    public void startGame(String openMsg) {
        if (playGameViewModel != null) {
            playGameViewModel.refreshNodeName();
        }
        // 初始化游戏开始参数
        if (startGameEntity == null) {
            startGameEntity = new StartGameEntity();
        }

        // The dispatch message from showGame becomes the start message.
        startGameEntity.setSdkMsg(openMsg);

        //是否允许控制端在游戏中使用键盘和鼠标
        startGameEntity.setControlClient(false);

        //设置在线用户的ID，根据自己的业务定义
        startGameEntity.setOnlineUserId("" + System.currentTimeMillis());
        //视频在线进行加密
        startGameEntity.setOpenChannelEncrypt(true);

        WLCGListener listener = gameSessionListener;
        if (listener == null) {
            throw new IllegalStateException("Cloud game session listener is unavailable");
        }
        // Callbacks go to the proxy, not this activity, which ties each of them to the session
        // token.
        WLCGConfig.startGame(this, binding.containerView, startGameEntity, listener);
    }


    /**
     * 进入游戏失败回调
     */
    @Override
    public void startGameError(int code, String business_code, String msg) {
        // Ignored unless delivered through the proxy. The token is captured here because the
        // ThreadLocal does not carry over to the UI thread.
        Long sessionToken = forwardedCallbackSessionToken.get();
        if (sessionToken == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(() -> handleStartGameError(
                    sessionToken, code, business_code, msg));
            return;
        }
        handleStartGameError(sessionToken, code, business_code, msg);
    }

    /**
     * Stale tokens and inactive games are ignored. Errors classified as silent just go home, and a
     * server-stop code carrying a maintenance message shows the maintenance dialog. Otherwise the
     * title and text come from the server's parsed message when the reason is SERVER_ENDED, or
     * else from the reason tables, followed by the error-code suffix.
     */
    private void handleStartGameError(
            long sessionToken,
            int code,
            String business_code,
            String msg
    ) {
        Log.e(TAG, "startGameError: code=" + code + ", business_Code=" + business_code + ", msg=" + msg);
        if (sessionToken != forwardedPlatformSessionToken || !isGameActive()) {
            return;
        }
        GameSessionErrorClassifier.Result errorResult =
                GameSessionErrorClassifier.classify(code, msg);
        if (errorResult.getAction() == GameSessionErrorClassifier.Action.RETURN_HOME_SILENTLY) {
            returnToMain();
            return;
        }
        GameSessionErrorMessageParser.PlayerMessage playerMessage =
                errorResult.getReason() == GameSessionErrorClassifier.Reason.SERVER_ENDED
                        ? GameSessionErrorMessageParser.parse(msg) : null;
        if (GameSessionErrorClassifier.isServerStopCode(code)
                && playerMessage != null
                && playerMessage.isMaintenance()) {
            showGameMaintenanceDialog(playerMessage, sessionToken);
            return;
        }
        String title = playerMessage != null && playerMessage.getTitle() != null
                ? playerMessage.getTitle() : getGameErrorTitle(errorResult.getReason());
        String message = (playerMessage != null ? playerMessage.getMessage()
                : getGameErrorMessage(errorResult)) + getGameErrorCodeSuffix(code, business_code);
        showGameErrorDialog(errorResult.getAction(), title, message);
    }

    /**
     * When the host can't show dialogs, the call is stored with the current token for
     * onPostResume. RECONNECT shows two buttons: sure returns home, and cancel (labelled
     * reconnect) asks the SDK to reconnect. Every other action shows a single back-to-home dialog.
     */
    private void showGameErrorDialog(GameSessionErrorClassifier.Action action,
                                     String title,
                                     String message) {
        if (!isHostReadyForDialog()) {
            Log.w(TAG, "Deferred game error dialog until host is resumed: title=" + title);
            pendingGameSessionError = () -> showGameErrorDialog(action, title, message);
            pendingGameSessionErrorToken = forwardedPlatformSessionToken;
            return;
        }
        if (action == GameSessionErrorClassifier.Action.RECONNECT) {
            ConfirmDialog dialog = ConfirmDialog.newInstance(
                    title,
                    message,
                    getString(R.string.common_back_to_home),
                    getString(R.string.common_reconnect),
                    new SimpleDialogClick() {
                        @Override
                        public void onSureClick(String text) {
                            super.onSureClick(text);
                            returnToMain();
                        }

                        @Override
                        public void onCancelClick() {
                            super.onCancelClick();
                            if (isGameActive()) {
                                WLCGConfig.reconnectServer();
                            }
                        }
                    });
            dialog.setCanOutSideBackDismiss(false);
            dialog.show(getSupportFragmentManager(), "GameReconnectDialog");
            return;
        }
        TipsDialog dialog = TipsDialog.newInstance(title, message,
                getString(R.string.common_back_to_home),
                new SimpleDialogClick() {
                    @Override
                    public void onSureClick(String text) {
                        super.onSureClick(text);
                        returnToMain();
                    }
                });
        dialog.setCanOutSideBackDismiss(false);
        dialog.show(getSupportFragmentManager(), "GameErrorDialog");
    }

    /**
     * Requires the resumed flag, a lifecycle of at least STARTED, and unsaved fragment state.
     */
    private boolean isHostReadyForDialog() {
        return activityResumed
                && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)
                && !getSupportFragmentManager().isStateSaved();
    }

    /**
     * A deferred error for an ended or replaced session is dropped. One for the current session
     * waits until dialogs can be shown, and it is cleared before running so it can defer itself
     * again.
     */
    private void flushPendingGameSessionError() {
        Runnable pendingError = pendingGameSessionError;
        if (pendingError == null) {
            return;
        }
        if (pendingGameSessionErrorToken != forwardedPlatformSessionToken || !isGameActive()) {
            Log.w(TAG, "Discarded pending game error for ended session: token="
                    + pendingGameSessionErrorToken);
            pendingGameSessionError = null;
            return;
        }
        if (!isHostReadyForDialog()) {
            return;
        }
        pendingGameSessionError = null;
        pendingError.run();
    }

    /**
     * Shown at most once by tag, and a deferral stores the session token passed in. The text
     * combines the formatted maintenance message and its end time with the error code.
     */
    private void showGameMaintenanceDialog(
            GameSessionErrorMessageParser.PlayerMessage playerMessage,
            long sessionToken) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.findFragmentByTag(TAG_GAME_MAINTENANCE) != null) {
            return;
        }
        if (!isHostReadyForDialog()) {
            Log.w(TAG, "Deferred game maintenance dialog until host is resumed");
            pendingGameSessionError = () ->
                    showGameMaintenanceDialog(playerMessage, sessionToken);
            pendingGameSessionErrorToken = sessionToken;
            return;
        }
        String message = appendErrorCode(
                MaintenanceDisplayFormatter.format(this, playerMessage.getMessage(),
                        playerMessage.getEndAtEpochSeconds()), playerMessage.getErrorCode());
        TipsDialog dialog = TipsDialog.newInstance(
                getString(R.string.dialog_game_maintenance_title),
                message, getString(R.string.common_back_to_home),
                new SimpleDialogClick() {
                    @Override
                    public void onSureClick(String text) {
                        super.onSureClick(text);
                        returnToMain();
                    }
                });
        dialog.setCanOutSideBackDismiss(false);
        dialog.show(fragmentManager, TAG_GAME_MAINTENANCE);
    }

    /**
     * Several reasons share a title: disconnected-too-long, server-ended and game-ended all use
     * the ended title, and low system version uses the start-failed title. Unlisted reasons get
     * the generic title.
     */
    private String getGameErrorTitle(GameSessionErrorClassifier.Reason reason) {
        switch (reason) {
            case CONNECTION_FAILED:
                return getString(R.string.dialog_game_connection_failed_title);
            case CONNECTION_LOST:
                return getString(R.string.dialog_game_connection_lost_title);
            case CONNECTION_TIMEOUT:
                return getString(R.string.dialog_game_connection_timeout_title);
            case DISCONNECTED_TOO_LONG:
            case SERVER_ENDED:
            case GAME_ENDED:
                return getString(R.string.dialog_game_ended_title);
            case SYSTEM_VERSION_TOO_LOW:
            case START_FAILED:
                return getString(R.string.dialog_game_start_failed_title);
            case DECODE_FAILED:
                return getString(R.string.dialog_game_picture_error_title);
            case RECONNECT_FAILED:
                return getString(R.string.dialog_game_reconnect_failed_title);
            case SEND_TOO_LARGE:
                return getString(R.string.dialog_game_send_failed_title);
            case GAME_TIME_EXHAUSTED:
                return getString(R.string.dialog_game_time_exhausted_title);
            case ACCOUNT_IN_USE:
                return getString(R.string.dialog_game_account_in_use_title);
            case RUNTIME_ERROR:
                return getString(R.string.dialog_game_runtime_error_title);
            case IDLE_TIMEOUT:
                return getString(R.string.dialog_game_idle_timeout_title);
            case START_TIMEOUT:
                return getString(R.string.dialog_game_start_timeout_title);
            case NO_RESPONSE:
                return getString(R.string.dialog_game_no_response_title);
            case AUTH_FAILED:
                return getString(R.string.dialog_game_auth_failed_title);
            case SERVICE_ERROR:
                return getString(R.string.dialog_game_service_error_title);
            case UNAVAILABLE:
                return getString(R.string.dialog_game_unavailable_title);
            default:
                return getString(R.string.dialog_game_generic_error_title);
        }
    }

    /**
     * Unlike the titles, each listed reason has its own message. Unlisted reasons get the generic
     * text.
     */
    private String getGameErrorMessage(GameSessionErrorClassifier.Result result) {
        switch (result.getReason()) {
            case CONNECTION_FAILED:
                return getString(R.string.dialog_game_connection_failed_message);
            case CONNECTION_LOST:
                return getString(R.string.dialog_game_connection_lost_message);
            case CONNECTION_TIMEOUT:
                return getString(R.string.dialog_game_connection_timeout_message);
            case DISCONNECTED_TOO_LONG:
                return getString(R.string.dialog_game_disconnected_too_long_message);
            case SERVER_ENDED:
                return getString(R.string.dialog_game_server_ended_message);
            case GAME_ENDED:
                return getString(R.string.dialog_game_ended_message);
            case SYSTEM_VERSION_TOO_LOW:
                return getString(R.string.dialog_game_system_version_too_low_message);
            case START_FAILED:
                return getString(R.string.dialog_game_start_failed_message);
            case DECODE_FAILED:
                return getString(R.string.dialog_game_decode_failed_message);
            case RECONNECT_FAILED:
                return getString(R.string.dialog_game_reconnect_failed_message);
            case SEND_TOO_LARGE:
                return getString(R.string.dialog_game_send_too_large_message);
            case GAME_TIME_EXHAUSTED:
                return getString(R.string.dialog_game_time_exhausted_message);
            case ACCOUNT_IN_USE:
                return getString(R.string.dialog_game_account_in_use_message);
            case RUNTIME_ERROR:
                return getString(R.string.dialog_game_runtime_error_message);
            case IDLE_TIMEOUT:
                return getString(R.string.dialog_game_idle_timeout_message);
            case START_TIMEOUT:
                return getString(R.string.dialog_game_start_timeout_message);
            case NO_RESPONSE:
                return getString(R.string.dialog_game_no_response_message);
            case AUTH_FAILED:
                return getString(R.string.dialog_game_auth_failed_message);
            case SERVICE_ERROR:
                return getString(R.string.dialog_game_service_error_message);
            case UNAVAILABLE:
                return getString(R.string.dialog_game_unavailable_message);
            default:
                return getString(R.string.dialog_game_generic_error_message);
        }
    }

    /**
     * A maintenance business code adds nothing, and an empty or "null" business code adds only the
     * numeric code; otherwise both are added. For code 1003 and business code " B7 ", the second
     * format gets "1003" and "B7".
     */
    private String getGameErrorCodeSuffix(int code, String business_code) {
        String businessCode = business_code == null ? "" : business_code.trim();
        if ("CLOUD_GAME_MAINTENANCE".equals(businessCode)) {
            return "";
        }
        if (businessCode.isEmpty() || "null".equalsIgnoreCase(businessCode)) {
            return getString(R.string.common_error_code_suffix, Integer.toString(code));
        }
        return getString(R.string.common_error_and_business_code_suffix,
                Integer.toString(code), businessCode);
    }

    /**
     * Appends the formatted code suffix unless the code is empty, "null" or the maintenance code,
     * or the message already carries that suffix or an error-code label in either language. For
     * example, "Session invalid" with " 42 " gets the suffix for "42" once.
     */
    private String appendErrorCode(String message, String errorCode) {
        String safeCode = errorCode == null ? "" : errorCode.trim();
        String suffix = getString(R.string.common_error_code_suffix, safeCode);
        if (safeCode.isEmpty() || "null".equalsIgnoreCase(safeCode)
                || "CLOUD_GAME_MAINTENANCE".equals(safeCode)
                || message.contains(suffix) || message.contains("错误码：")
                || message.contains("Error code:")) {
            return message;
        }
        return message + suffix;
    }

    private boolean hasRecordAudioPermission() {
        return ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Unparseable or null commands are ignored. Every parsed command takes a new generation, so
     * delayed starts from earlier commands abort. A disable stops capture; an enable starts at
     * once when permission is held, or is parked until the permission prompt answers.
     */
    private void handleCloudMicCommand(String message) {
        RemoteServerOpenAudioRecordEntity command;
        try {
            command = WLCGGsonUtils.parseObject(message,
                    RemoteServerOpenAudioRecordEntity.class);
        } catch (RuntimeException ex) {
            return;
        }
        if (command == null) {
            return;
        }
        long generation = ++cloudMicCommandGeneration;
        if (!command.isEnable()) {
            pendingCloudMicCommand = null;
            if (mAudioDataEncoderPresenter != null) {
                mAudioDataEncoderPresenter.stopAudioTest();
            }
            return;
        }

        pendingCloudMicCommand = command;
        if (hasRecordAudioPermission()) {
            pendingCloudMicCommand = null;
            startCloudMicCapture(command, generation);
            return;
        }
        runOnUiThread(this::requestCloudMicPermissionIfNeeded);
    }

    /**
     * Requests the microphone only for a parked enable command, while resumed, in an active game,
     * and with no other permission prompt in flight. If the request call itself throws, the album
     * request gets its turn.
     */
    private void requestCloudMicPermissionIfNeeded() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(this::requestCloudMicPermissionIfNeeded);
            return;
        }
        RemoteServerOpenAudioRecordEntity command = pendingCloudMicCommand;
        if (command == null || !command.isEnable() || hasRecordAudioPermission()) {
            return;
        }
        if (cloudMicPermissionRequestInFlight
                || screenshotAlbumPermissionRequestInFlight
                || !activityResumed || !isGameActive()
                || isFinishing() || isDestroyed()) {
            return;
        }
        cloudMicPermissionRequestInFlight = true;
        try {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    REQUEST_CODE_CLOUD_MIC_PERMISSION);
        } catch (RuntimeException ex) {
            cloudMicPermissionRequestInFlight = false;
            requestScreenshotAlbumPermissionIfNeeded();
        }
    }

    /**
     * A capture that is already running is stopped and restarted 500 ms later. The delayed task
     * re-checks the game, the generation and the permission, so two quick enables with generations
     * 7 and 8 start only the one tagged 8.
     */
    private void startCloudMicCapture(
            RemoteServerOpenAudioRecordEntity command, long generation) {
        if (mAudioDataEncoderPresenter == null) return;
        long startDelay = 0L;
        if (mAudioDataEncoderPresenter.isRecording()) {
            mAudioDataEncoderPresenter.stopAudioTest();
            startDelay = 500L;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isGameActive()) return;
                if (generation != cloudMicCommandGeneration) return;
                if (!hasRecordAudioPermission()) return;
                mAudioDataEncoderPresenter.startAudioTest(command.getSampleRate(),
                        command.getChannel(), command.getFormat());
            }
        }, startDelay);
    }

    /**
     * The raw JSON must carry a non-null errorCode before it is mapped; parse failures and empty
     * results show the invalid-image toast. A result coded -1000 is ignored, one that
     * CloudScreenshotAlbumWriter.claim refuses is skipped, and a non-zero code shows a download
     * failure with that code.
     */
    private void handleScreenshotTransfer(String result) {
        TransDataEntity screenshot;
        try {
            JSONObject object = new JSONObject(result);
            if (!object.has("errorCode") || object.isNull("errorCode")) {
                throw new JSONException("errorCode is missing");
            }
            screenshot = WLCGGsonUtils.parseObject(result, TransDataEntity.class);
        } catch (JSONException | RuntimeException ex) {
            Log.e(TAG, "Unable to parse screenshot transfer result", ex);
            showScreenshotMessage(R.string.screenshot_invalid_image_message);
            return;
        }
        if (screenshot == null) {
            Log.e(TAG, "Screenshot transfer result is empty");
            showScreenshotMessage(R.string.screenshot_invalid_image_message);
            return;
        }
        int errorCode = screenshot.getErrorCode();
        if (errorCode == -1000) return;
        if (!CloudScreenshotAlbumWriter.claim(screenshot)) return;
        if (errorCode != 0) {
            Log.e(TAG, "Screenshot download failed: code=" + errorCode
                    + ", message=" + screenshot.getErrorMsg());
            showScreenshotMessage(
                    R.string.screenshot_download_failed_message, errorCode);
            return;
        }
        requestScreenshotAlbumSave(screenshot);
    }

    /**
     * From Android Q on, no storage permission is checked before saving. Below Q without the
     * permission, the screenshot is queued on the UI thread and a request is attempted.
     */
    private void requestScreenshotAlbumSave(TransDataEntity screenshot) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            saveScreenshotToAlbum(screenshot);
            return;
        }
        runOnUiThread(() -> {
            pendingScreenshotAlbumSaves.add(screenshot);
            requestScreenshotAlbumPermissionIfNeeded();
        });
    }

    /**
     * Skipped on Q and later, while either permission prompt is in flight, when the queue is
     * empty, or when not resumed. An already granted permission drains the queue at once.
     */
    private void requestScreenshotAlbumPermissionIfNeeded() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) return;
        if (screenshotAlbumPermissionRequestInFlight
                || cloudMicPermissionRequestInFlight
                || pendingScreenshotAlbumSaves.isEmpty()
                || !activityResumed || isFinishing() || isDestroyed()) {
            return;
        }
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            finishScreenshotAlbumPermissionRequest(true);
            return;
        }
        screenshotAlbumPermissionRequestInFlight = true;
        try {
            XXPermissions.with(this)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            finishScreenshotAlbumPermissionRequest(all);
                        }

                        @Override
                        public void onDenied(List<String> permissions,
                                             boolean doNotAskAgain) {
                            finishScreenshotAlbumPermissionRequest(false);
                        }
                    });
        } catch (RuntimeException ex) {
            Log.e(TAG, "Unable to request album storage permission", ex);
            finishScreenshotAlbumPermissionRequest(false);
        }
    }

    /**
     * The queue is copied and cleared before saving, so screenshots queued during the saves wait
     * for the next request. A denial shows one toast for the whole batch, and both outcomes give
     * the microphone request its turn.
     */
    private void finishScreenshotAlbumPermissionRequest(boolean granted) {
        screenshotAlbumPermissionRequestInFlight = false;
        List<TransDataEntity> pending = new ArrayList<>(pendingScreenshotAlbumSaves);
        pendingScreenshotAlbumSaves.clear();
        if (!granted) {
            if (!pending.isEmpty()) {
                showScreenshotMessage(
                        R.string.screenshot_storage_permission_denied_message);
            }
            requestCloudMicPermissionIfNeeded();
            return;
        }
        for (TransDataEntity screenshot : pending) {
            saveScreenshotToAlbum(screenshot);
        }
        requestCloudMicPermissionIfNeeded();
    }

    /**
     * Uses the application context, so the writer's callbacks don't hold this activity. Each
     * outcome maps to its own toast.
     */
    private void saveScreenshotToAlbum(TransDataEntity screenshot) {
        CloudScreenshotAlbumWriter.save(
                getApplicationContext(), screenshot,
                new CloudScreenshotAlbumWriter.Callback() {
                    @Override
                    public void onSuccess() {
                        showScreenshotMessage(R.string.screenshot_saved_to_album_message,
                                "Aniimo");
                    }

                    @Override
                    public void onInvalidImage() {
                        showScreenshotMessage(R.string.screenshot_invalid_image_message);
                    }

                    @Override
                    public void onFailure() {
                        showScreenshotMessage(R.string.screenshot_album_write_failed_message);
                    }
                });
    }

    /**
     * The text is formatted immediately and the toast is posted to the main looper, so this can be
     * called from any thread.
     */
    private void showScreenshotMessage(int resId, Object... formatArgs) {
        Context applicationContext = getApplicationContext();
        String message = applicationContext.getString(resId, formatArgs);
        new Handler(Looper.getMainLooper()).post(() ->
                Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show());
    }

    /**
     * 游戏状态提示
     */
    @Override
    public void startGameInfo(int code, String message) {
        // Screenshot results (code 6078) are handled before the active-game check, so they are
        // processed even when no game is active. Every other code is dropped outside a game.
        if (code == 6078) {
            handleScreenshotTransfer(message);
            return;
        }
        if (!isGameActive()) {
            return;
        }
        Log.e(TAG, "startGameInfo: code = " + code + " message= " + message);
        if (code == 6079) {
            // 游戏中需要打开网页
            Uri uri = Uri.parse(message == null ? "" : message.trim());
            String scheme = uri.getScheme();
            if (!("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme))
                    || TextUtils.isEmpty(uri.getHost())) {
                Log.w(TAG, "Ignored non-web URL from game");
                return;
            }
            Intent launchIntent = new Intent(Intent.ACTION_VIEW, uri);
            launchIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            startActivity(launchIntent);
            return;
        }
        if (code == 6083) {
            // 横竖屏切换
            Configuration configuration = getResources().getConfiguration();
            Log.d("TAG", "横竖屏切换=" + message
                    + "\nRequestedOrientation=" + getRequestedOrientation()
                    + "\nConfiguration.orientation=" + configuration.orientation
            );

            if (TextUtils.equals(message, "landscape")) {
                Log.d("TAG", "设置为横屏（sensor）");
            } else {
                Log.d("TAG", "设置为竖屏（sensor）");
            }
            return;
        }
        // The JSON payload goes to handleCloudMicCommand, which deals with permission and command
        // generations.
        if (code == 6085) {
            // 云端麦克风开关指令
            handleCloudMicCommand(message);
            return;
        }
        if (code == 6134) {
            // 拿到剪切版
            Toast.makeText(PlayGameActivity.this, "接收到剪切板：" + message, Toast.LENGTH_LONG).show();
            // The received text is also copied to the system clipboard as plain text.
            ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (clip != null) {
                clip.setPrimaryClip(ClipData.newPlainText(null, message));
            }

        } else if (code == 6623) {
            // 游戏通知 打开摄像头。
            // message 是json格式的配置
            makeCameraWithConfig(WLCGGsonUtils.parseObject(message, RemoteCameraMsg.class));

        } else if (code == 6077) {
            /**
             * bean
             * 需要显示软键盘,默认是false
             * private boolean imeOpen;
             * 游戏端显示的文字输入框内容
             * private String content;
             */
            try {
                // The JSON's imeOpen field decides what happens. True shows a text dialog
                // prefilled with content, unless state is saved, and its confirm button sends the
                // text to the game. False dismisses an open dialog with the same tag. Any
                // exception, including malformed JSON, is only printed.
                JSONObject jsonObject = new JSONObject(message);
                if (jsonObject.optBoolean("imeOpen")) {
                    FragmentManager manager = getSupportFragmentManager();
                    final String tag = "6077";
                    if (!manager.isStateSaved()) {
                        String content = jsonObject.optString("content");
                        final InputTextDialog inputDialog =
                                InputTextDialog.newInstance(new OnDialogClick<String>() {
                                    @Override
                                    public void onSureClick(String text) {
                                        if (isGameActive()) {
                                            WLCGConfig.sendMSGToGame(text);
                                        }
                                    }

                                    @Override
                                    public void onCancelClick() {
                                    }
                                }, content);
                        inputDialog.setCanOutSideBackDismiss(false);
                        inputDialog.show(getSupportFragmentManager(), tag);
                    }
                } else {
                    Fragment inputDialog = getSupportFragmentManager().findFragmentByTag("6077");
                    if (inputDialog instanceof InputTextDialog) {
                        //如果对话框已经弹出，需要关闭
                        ((InputTextDialog) inputDialog).dismissAllowingStateLoss();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opening needs the camera permission, requested through RxPermissions, and the open message
     * is posted to the handler only on grant while the game is still active. Closing is posted at
     * once. The handler checks isGameActive again before acting.
     */
    private void makeCameraWithConfig(final RemoteCameraMsg remoteCameraMSG) {
        if (!isGameActive() || remoteCameraMSG == null) {
            Log.e(TAG, "makeCameraWithConfig: remoteCameraMSG = NULL !!");
            return;
        }
        Log.e(TAG, "makeCameraWithConfig: remoteCameraMsg = " + remoteCameraMSG);
        RxPermissions rxPermissions = new RxPermissions(this);
        if (remoteCameraMSG.isOpen()) {
            rxPermissions
                    .request(Manifest.permission.CAMERA)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) throws Exception {
                            if (granted && isGameActive()) {
                                Message.obtain(mHandler, 2342, remoteCameraMSG).sendToTarget();
                            }
                        }
                    });
        } else {
            Message.obtain(mHandler, 2342, remoteCameraMSG).sendToTarget();

        }
    }

    /**
     * Uses the same token capture as startGameError: direct calls are ignored, and the token
     * travels with the repost to the UI thread.
     */
    @Override
    public void startGameScreen() {
        Long sessionToken = forwardedCallbackSessionToken.get();
        if (sessionToken == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(() -> handleGameFirstFrame(sessionToken));
            return;
        }
        handleGameFirstFrame(sessionToken);
    }

    /**
     * Ignored for stale sessions. Player-time polling starts only on the session's first frame.
     * The floating settings button is created only if none exists; otherwise only the loading
     * indicator is hidden.
     */
    private void handleGameFirstFrame(long sessionToken) {
        if (sessionToken != forwardedPlatformSessionToken || !isGameActive()) {
            return;
        }
        if (!isStartGame && mainViewModel != null
                && !TextUtils.isEmpty(preparedGameChannelUid)) {
            mainViewModel.startPlayerAvailableTimePolling(preparedGameChannelUid);
        }
        isStartGame = true;
        MyApplication.Instance.syncPrefBitRate();
        if (EasyFloat.getFloatView() != null) {
            binding.loadingProgressSpinner.clearAnimation();
            binding.loadingGroup.setVisibility(View.GONE);
            return;
        }
        Point point =
                DeviceResolution.getDeviceResolutionPoint(getWindowManager());
        int floatButtonVisibleWidth = getResources()
                .getDimensionPixelSize(R.dimen.px_120);
        int verticalInset = getResources().getDimensionPixelSize(R.dimen.px_24);
        // The vertical offset is the inset, clamped between 0 and the screen height minus the
        // button width. With a 24 px inset, a 120 px button and a 1080 px height, it is min(24,
        // 960) = 24. The starting x is minus half the button width, so half the button is off the
        // left edge.
        int verticalPosition = Math.max(
                0,
                Math.min(verticalInset,
                        point.y - floatButtonVisibleWidth));
        floatSettingButtonExpanded = false;
        floatSettingButtonDragged = false;
        //添加悬浮窗
        EasyFloat.with(this)
                .setLayout(R.layout.float_setting_icon, (view) -> {
                    View settingBtnV = view.findViewById(R.id.float_setting_btn);
                    // A click right after a drag is ignored. Otherwise the button is revealed
                    // fully, auto-docking is scheduled, and the settings dialog opens.
                    settingBtnV.setOnClickListener((v) -> {
                        if (floatSettingButtonDragged) {
                            return;
                        }
                        cancelFloatSettingButtonAutoDock();
                        if (!floatSettingButtonExpanded) {
                            floatSettingButtonExpanded = true;
                            revealFloatSettingButton(view);
                            scheduleFloatSettingButtonAutoDock();
                        }
                        openSettingFragment();
                    });
                })
                .setLocation(-floatButtonVisibleWidth / 2, verticalPosition)
                .setDisplayHeight(DisplayUtils.INSTANCE::rejectedNavHeight)
                .setBorder(
                        0, 0,
                        point.x, point.y)
                .setImmersionStatusBar(true)
                .setSidePattern(SidePattern.RESULT_HORIZONTAL)
                .setAnimator(null)
                .registerCallbacks(new OnFloatCallbacks() {
                    @Override
                    public void createdResult(boolean b, String s, View view) {
                    }

                    @Override
                    public void show(@NonNull View view) {

                    }

                    @Override
                    public void hide(@NonNull View view) {

                    }

                    @Override
                    public void dismiss() {
                    }

                    @Override
                    public void touchEvent(@NonNull View view, @NonNull MotionEvent motionEvent) {
                        // A touch down cancels docking and reveals the button, unless it is being
                        // dragged or is already open. A plain touch-up on an open button schedules
                        // docking. A cancelled touch schedules docking when the button is open, or
                        // docks it at once when closed.
                        if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
                            cancelFloatSettingButtonAutoDock();
                            if (!floatSettingButtonDragged && !floatSettingButtonExpanded) {
                                revealFloatSettingButton(view);
                            }
                            return;
                        }
                        if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP
                                && !floatSettingButtonDragged && floatSettingButtonExpanded) {
                            scheduleFloatSettingButtonAutoDock();
                            return;
                        }
                        if (motionEvent.getActionMasked() == MotionEvent.ACTION_CANCEL
                                && !floatSettingButtonDragged) {
                            if (floatSettingButtonExpanded) {
                                scheduleFloatSettingButtonAutoDock();
                            } else {
                                dockFloatSettingButton(view);
                            }
                        }
                    }

                    @Override
                    public void drag(@NonNull View view, @NonNull MotionEvent motionEvent) {
                        // Marks the gesture as a drag so the click listener ignores it. dragEnd
                        // clears both flags and re-docks at the nearer edge.
                        floatSettingButtonDragged = true;
                    }

                    @Override
                    public void dragEnd(@NonNull View view) {
                        cancelFloatSettingButtonAutoDock();
                        floatSettingButtonDragged = false;
                        floatSettingButtonExpanded = false;
                        dockFloatSettingButton(view);
                    }
                }).show();


        binding.loadingProgressSpinner.clearAnimation();
        binding.loadingGroup.setVisibility(View.GONE);
    }

    /**
     * Float button state: whether it is fully revealed, and whether the current gesture is a drag.
     * Both are reset when the float is created or dismissed.
     */
    private boolean floatSettingButtonExpanded;
    private boolean floatSettingButtonDragged;
    private final Runnable floatSettingButtonAutoDockRunnable =
            this::dockExpandedFloatSettingButton;

    /**
     * Moves the button fully on screen on whichever half its centre lies. On a 1920 px wide
     * screen, a 100 px button at x = -50 has its centre at 0, so it stays left at x = 0, while one
     * on the right goes to 1820. A zero width means it isn't laid out yet, so nothing moves.
     */
    private void revealFloatSettingButton(View floatView) {
        int buttonWidth = floatView.getWidth();
        if (buttonWidth <= 0) {
            return;
        }
        Point screenSize =
                DeviceResolution.getDeviceResolutionPointReal(getWindowManager());
        int[] floatLocation = new int[2];
        floatView.getLocationOnScreen(floatLocation);
        boolean dockedRight = floatLocation[0] + buttonWidth / 2 > screenSize.x / 2;
        int targetX = dockedRight ? screenSize.x - buttonWidth : 0;
        EasyFloat.updateFloat(null, targetX, -1, -1, -1);
    }

    /**
     * Cancels first, so at most one auto-dock is pending.
     */
    private void scheduleFloatSettingButtonAutoDock() {
        cancelFloatSettingButtonAutoDock();
        mHandler.postDelayed(floatSettingButtonAutoDockRunnable,
                FLOAT_SETTING_AUTO_DOCK_DELAY_MS);
    }

    private void cancelFloatSettingButtonAutoDock() {
        mHandler.removeCallbacks(floatSettingButtonAutoDockRunnable);
    }

    /**
     * Only docks a button that is revealed and not being dragged.
     */
    private void dockExpandedFloatSettingButton() {
        cancelFloatSettingButtonAutoDock();
        if (!floatSettingButtonExpanded || floatSettingButtonDragged) {
            return;
        }
        View floatView = EasyFloat.getFloatView();
        floatSettingButtonExpanded = false;
        if (floatView != null) {
            dockFloatSettingButton(floatView);
        }
    }

    /**
     * Any touch down in this activity first docks a revealed floating button, then dispatches
     * normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            dockExpandedFloatSettingButton();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Docks the button half off the nearer edge. With a 1920 px screen and a 100 px button, left
     * goes to x = -50 and right to x = 1870.
     */
    private void dockFloatSettingButton(View floatView) {
        int buttonWidth = floatView.getWidth();
        if (buttonWidth <= 0) {
            return;
        }
        Point screenSize =
                DeviceResolution.getDeviceResolutionPointReal(getWindowManager());
        int[] floatLocation = new int[2];
        floatView.getLocationOnScreen(floatLocation);
        boolean dockedLeft = floatLocation[0] + buttonWidth / 2 <= screenSize.x / 2;
        int targetX = dockedLeft ? -buttonWidth / 2 : screenSize.x - buttonWidth / 2;
        EasyFloat.updateFloat(null, targetX, -1, -1, -1);
    }
    /**
     * 游戏状态统计数据
     */
    @Override
    public void showGameStatisticsData(String message) {
        // Parses the SDK's statistics JSON into the view model. A missing key raises
        // JSONException, which is only printed, so the display keeps its old values.
        if (!isGameActive()) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(message);
            String networkDelayUDP = jsonObject.getString("netWorkDelayUDP");
            String packetLossRate = jsonObject.getString("packetLossRate");
            String bandWidth = jsonObject.getString("bandWidth");
            String fps = jsonObject.getString("fps");

            // Bandwidth is divided by 1000 twice and shown with two decimals, so "2500000" becomes
            // "2.50".
            float bandWidthValue = Float.parseFloat(bandWidth);
            bandWidthValue = bandWidthValue / 1000;
            bandWidthValue = bandWidthValue / 1000;
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            String pMsg = decimalFormat.format(bandWidthValue);

            playGameViewModel.setLatency(this, binding, networkDelayUDP);
            playGameViewModel.setPacketLossRate(packetLossRate);
            playGameViewModel.setFPS(fps);
            playGameViewModel.setBandWith(pMsg);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGameData(byte[] data) {
        // A direct call has no token, which stops it here. The token is passed to XPipeRecv so
        // received data is tied to its pipe session.
        Long forwardedToken = forwardedCallbackSessionToken.get();
        long sessionToken = forwardedToken == null ? 0L : forwardedToken;
        FPXRuntime runtime = MyApplication.MyFPX;
        if (!isGameActive() || sessionToken == 0L || runtime == null
                || data == null) return;
        if (data.toString() != null) {
            new String(data);
        }
        XPipeRecv.OnRecvData(runtime, data, null, sessionToken);
    }

    /**
     * These WLCGListener callbacks have empty bodies, so such events have no effect in this
     * activity.
     */
    @Override
    public void OnGamePadVibration(int strongRumbleMotor, int weakRumbleMotor, int dura) {}
    @Override
    public void videoCodecError(String error) {}

    @Override
    public void showConfigView() {}

    @Override
    public void onServerMessage(String[] data) {}

    @Override
    public void onCursorPos(int cursorX, int cursorY) {}
    @Override
    public void onCursorData(String data) {}
    @Override
    public void onGameDataWithKey(String data, byte[] callbackContent) {
    }

    /**
     * The flag is set before syncing, so a start is forwarded when init has already been invoked.
     */
    @Override
    protected void onStart() {
        Log.d("MyFPXSDK", "PlayGameActivity.onStart");
        super.onStart();
        activityStarted = true;
        syncSdkLifecycleAfterInit();
    }

    /**
     * Teardown order matters. Configuration loading and recharge stop, the backend session is
     * dropped and FPX auth is cleared, game entry is invalidated and the game cleaned up; then FPX
     * sees onDestroy and the host is unbound. Whether SDK init had been invoked is read before
     * auth is cleared, and in that case the process is killed at the end.
     */
    @Override
    protected void onDestroy() {
        Log.d("MyFPXSDK", "PlayGameActivity.onDestroy");
        if (remoteConfigurationService != null) {
            remoteConfigurationService.cancel();
            remoteConfigurationService = null;
        }
        FPXRuntime runtime = MyApplication.MyFPX;
        boolean terminateAfterSdkInit = runtime != null
                && runtime.auth().hasSdkInitBeenInvoked();
        if (rechargeStoreCoordinator != null) {
            rechargeStoreCoordinator.destroy();
            rechargeStoreCoordinator = null;
        }
        if (cloudGameSessionManager != null) {
            cloudGameSessionManager.setListener(null);
            cloudGameSessionManager.clearSession();
        }
        if (runtime != null) {
            runtime.auth().removeAuthListener(this);
            runtime.auth().clearPendingLoginRequest();
            runtime.auth().clearAuthentication();
        }
        gameEntryRefreshGeneration++;
        preparedGameChannelUid = null;
        preparedGameAccountId = null;
        gameEntryContinuationRequested = false;
        automaticSdkLoginAttempted = false;
        cleanupGameSession();
        super.onDestroy();
        if (sdkLifecycleCreated) {
            FPX.lifecycle.onDestroy();
            sdkLifecycleCreated = false;
        }
        activityStarted = false;
        activityResumed = false;
        sdkStartForwarded = false;
        sdkResumeForwarded = false;
        if (runtime != null) {
            runtime.unbindHost(this);
        }
        if (terminateAfterSdkInit) {
            Log.w(TAG, "FPX host was destroyed after one-shot SDK init; terminating process");
            Process.killProcess(Process.myPid());
        }
    }

    /**
     * The resumed flag drops before super, so work triggered during pausing sees the activity as
     * not resumed. FPX gets onPause only if it was given onResume.
     */
    @Override
    protected void onPause() {
        Log.d("MyFPXSDK", "PlayGameActivity.onPause");
        activityResumed = false;
        FPXRuntime runtime = MyApplication.MyFPX;
        if (runtime != null) runtime.onHostPaused();
        super.onPause();
        if (gameSessionActive) WLCGConfig.onPause();
        if (sdkLifecycleCreated && sdkResumeForwarded) {
            FPX.lifecycle.onPause();
            sdkResumeForwarded = false;
        }
    }

    /**
     * FPX gets onStop only if it was given onStart. The view model is told of the stop only during
     * a game.
     */
    @Override
    protected void onStop() {
        Log.d("MyFPXSDK", "PlayGameActivity.onStop");
        activityStarted = false;
        super.onStop();
        if (gameSessionActive && playGameViewModel != null) {
            playGameViewModel.onActivityStop();
        }
        if (sdkLifecycleCreated && sdkStartForwarded) {
            FPX.lifecycle.onStop();
            sdkStartForwarded = false;
        }
    }

    /**
     * A startup update gate stops everything after it. Otherwise deferred permission requests are
     * retried (album first, which then blocks the microphone until answered), the game and FPX
     * resume, and a pending reauthentication prompts before any automatic login.
     */
    @Override
    protected void onResume() {
        Log.d("MyFPXSDK", "PlayGameActivity.onResume");
        super.onResume();
        activityResumed = true;
        if (playGameViewModel != null) {
            playGameViewModel.syncSettingsFromPrefs();
        }
        if (restoreStartupUpdateGate()) return;
        requestScreenshotAlbumPermissionIfNeeded();
        requestCloudMicPermissionIfNeeded();
        if (gameSessionActive) WLCGConfig.onResume();
        syncSdkLifecycleAfterInit();
        FPXRuntime runtime = MyApplication.MyFPX;
        if (runtime != null) {
            runtime.onHostResumed();
        }
        if (rechargeStoreCoordinator != null) {
            rechargeStoreCoordinator.onHostResumed();
        }
        if (runtime != null && runtime.auth().isReauthenticationRequired()) {
            showReauthenticationRequiredDialog(runtime.auth().getAuthMessage());
        }
        requestAutomaticSdkLoginIfNeeded();
    }

    /**
     * Unless an update gate owns the screen, a startup result stashed while state was saved is
     * handled now that transactions are allowed. Then the pending screen and any deferred game
     * error are applied.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (pendingStartupConfigurationResult != null
                && !configuredRuntimeInitialized) {
            StartupConfigurationResult result = pendingStartupConfigurationResult;
            pendingStartupConfigurationResult = null;
            handleStartupConfigurationResult(result);
        }
        if (restoreStartupUpdateGate()) return;
        applyPendingScreen();
        flushPendingGameSessionError();
    }

    /**
     * Forwarded only after SDK init, like start and resume.
     */
    @Override
    protected void onRestart() {
        Log.d("MyFPXSDK", "PlayGameActivity.onRestart");
        super.onRestart();
        FPXRuntime runtime = MyApplication.MyFPX;
        if (sdkLifecycleCreated && runtime != null
                && runtime.auth().hasSdkInitBeenInvoked()) {
            FPX.lifecycle.onRestart();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.d("MyFPXSDK", "PlayGameActivity.onNewIntent");
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent.
        setIntent(intent);
        if (sdkLifecycleCreated) FPX.lifecycle.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("MyFPXSDK", "PlayGameActivity.onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        if (sdkLifecycleCreated) {
            FPX.lifecycle.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Every result goes to FPX first, and only the microphone request code continues past that. A
     * grant starts the parked command if it is still enabled and a game is active. A denial with
     * no rationale offered opens the app's settings page. Every other path hands over to the album
     * request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        Log.d("MyFPXSDK", "PlayGameActivity.onRequestPermissionsResult");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (sdkLifecycleCreated) {
            FPX.lifecycle.onRequestPermissionsResult(
                    requestCode, permissions, grantResults);
        }
        if (requestCode != REQUEST_CODE_CLOUD_MIC_PERMISSION) {
            return;
        }
        cloudMicPermissionRequestInFlight = false;
        RemoteServerOpenAudioRecordEntity command = pendingCloudMicCommand;
        long generation = cloudMicCommandGeneration;
        pendingCloudMicCommand = null;
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && hasRecordAudioPermission()) {
            if (command != null && command.isEnable() && isGameActive()) {
                startCloudMicCapture(command, generation);
            }
            requestScreenshotAlbumPermissionIfNeeded();
            return;
        }
        if (command == null || !isGameActive()) {
            requestScreenshotAlbumPermissionIfNeeded();
            return;
        }
        boolean shouldOpenSettings =
                !ActivityCompat.shouldShowRequestPermissionRationale(
                        this, Manifest.permission.RECORD_AUDIO);
        if (shouldOpenSettings) {
            startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + getPackageName())));
        } else {
            requestScreenshotAlbumPermissionIfNeeded();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d("MyFPXSDK", "PlayGameActivity.onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        // Both the non-game layout and FPX see the new configuration.
        if (nonGameWindowLayout != null) nonGameWindowLayout.refresh();
        if (sdkLifecycleCreated) {
            FPX.lifecycle.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Back is handled in priority order. Update gates come first, then account pages step back,
     * and a grant notice overlay on main swallows it. An open recharge store is asked to close,
     * and loading and game return home. Otherwise the task is finished when auth is BROKEN, or
     * moved to the background.
     */
    @Override
    public void onBackPressed() {
        if (restoreRequiredUpdateGate()) return;
        Fragment startupFragment = getSupportFragmentManager()
                .findFragmentByTag(TAG_STARTUP_CONFIGURATION);
        if (startupFragment instanceof StartupConfigurationFragment
                && ((StartupConfigurationFragment) startupFragment).isUpdateAvailable()) {
            continueWithRecommendedAppUpdate(
                    ((StartupConfigurationFragment) startupFragment)
                            .isRecommendedDoNotRemindChecked());
            return;
        }
        if (currentMode == ScreenMode.ABOUT_YIMO) {
            requestScreen(ScreenMode.USER_CENTER, null);
            return;
        }
        if (currentMode == ScreenMode.USER_CENTER) {
            requestScreen(ScreenMode.MAIN, null);
            return;
        }
        if (currentMode == ScreenMode.MAIN
                && findViewById(R.id.grant_notice_overlay) != null) {
            return;
        }
        Fragment rechargeFragment = getSupportFragmentManager()
                .findFragmentByTag(TAG_RECHARGE_STORE);
        if (rechargeFragment instanceof RechargeStoreDialogFragment
                && rechargeFragment.isAdded()
                && !rechargeFragment.isRemoving()) {
            ((RechargeStoreDialogFragment) rechargeFragment).requestClose();
            return;
        }
        if (currentMode == ScreenMode.GAME_LOADING) {
            FPXRuntime runtime = MyApplication.MyFPX;
            // The allowance lets main show while the ticket refresh is still finishing, as long as
            // an identity is known.
            allowMainWhileGameEntryRefreshCompletes = runtime != null
                    && runtime.auth().hasAuthenticatedIdentity();
            returnToMain();
            return;
        }
        if (currentMode == ScreenMode.GAME) {
            returnToMain();
            return;
        }
        FPXRuntime runtime = MyApplication.MyFPX;
        if (runtime != null && runtime.auth().getAuthState() == AuthState.BROKEN) {
            finishAndRemoveTask();
        } else {
            moveTaskToBack(true);
        }
    }

    /**
     * FPX gets the key first, and volume keys keep their system behaviour. Once the first frame
     * has arrived, other keys go to the cloud game and are consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("MyFPXSDK", "PlayGameActivity.onKeyDown");
        if (sdkLifecycleCreated && FPX.onKeyDown(keyCode, event)) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            return super.onKeyDown(keyCode, event);
        }
        // keyEvent交给云游戏
        if (gameSessionActive && isStartGame) {
            WLCGConfig.defaultOnKeyDown(keyCode, event);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Key-up follows the same routing as key-down, except that FPX isn't consulted.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // keyEvent交给云游戏
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            return super.onKeyUp(keyCode, event);
        }
        if (gameSessionActive && isStartGame) {
            WLCGConfig.defaultOnKeyUp(keyCode, event);
            return true;
        }
        return super.onKeyUp(keyCode, event);

    }

    /**
     * Generic motion events, such as joystick input, go to the game after its first frame.
     */
    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // keyEvent交给云游戏
        if (gameSessionActive && isStartGame) {
            WLCGConfig.defaultOnGenericMotionEvent(event);
            return true;
        }
        return super.onGenericMotionEvent(event);
    }

    /**
     * Soft-keyboard detector. The screen height grows to the largest visible bottom seen, and a
     * gap over 150 px means the keyboard is up, so the input box is placed 40 dp above the visible
     * bottom. When the gap closes, the box is cleared and hidden and the keyboard dismissed, once.
     * For a 2400 px height with a visible bottom of 1500, the gap is 900.
     */
    private ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (!isGameActive()) {
                return;
            }
            //判断window中可见区域的大小
            Rect r = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            if (mScreenHeight < r.bottom) {
                mScreenHeight = r.bottom;
            }
            //计算屏幕高度与可见区域底部的差值
            int heightDiff = mScreenHeight - r.bottom;
            if (mHeightDifference != heightDiff) {
                mHeightDifference = heightDiff;
                Log.i("ZQ", "mHeightDifference:" + mHeightDifference);
                if (mHeightDifference > 150) {
                    //软键盘弹起
                    cloudInputIsHide = false;
                    ViewGroup.MarginLayoutParams mParams = (ViewGroup.MarginLayoutParams) binding.cloudInput.getLayoutParams();
                    mParams.topMargin = r.bottom - Dp2Px.execute(40, getBaseContext());
                    binding.cloudInput.setLayoutParams(mParams);

                } else {
                    //软件盘被隐藏
                    if (cloudInputIsHide == false) {
                        cloudInputIsHide = true;
                        binding.cloudInput.setText("");
                        binding.cloudInput.setVisibility(View.GONE);
                        mInputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

                    }
                }
            }
        }
    };

    /**
     * Created during construction on the UI thread, so with no looper argument it uses that
     * thread's looper. Messages are dropped outside an active game. 2342 opens or closes camera
     * recording from a RemoteCameraMsg, and 2343 stops recording.
     */
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!isGameActive()) {
                return;
            }
            switch (msg.what) {
                case 2342:

                    RemoteCameraMsg remoteCameraMSG = (RemoteCameraMsg) msg.obj;
                    if (playGameViewModel != null && remoteCameraMSG != null) {
                        if (remoteCameraMSG.isOpen()) {
                            playGameViewModel.initCamera(remoteCameraMSG);
                            playGameViewModel.startVideoRecord(binding.containerView);
                        } else {
                            playGameViewModel.stopRecord();
                        }
                    }

                    break;
                case 2343:
                    if (playGameViewModel != null) {
                        playGameViewModel.stopRecord();
                    }
                    break;
                case 2344:

                    break;

                default:
                    break;
            }
        }
    };

}
