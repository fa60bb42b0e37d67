/*
 * Shows the startup screen's configuration states: loading, a configuration error with retry, a
 * required app update, or an optional app update with a continue button and a do-not-remind box.
 * The activity drives the screen by calling the show methods, and each of them sets fields and
 * then calls render(). Clicks go back to the activity only when it implements Host. Every state
 * field is written to the saved-instance bundle and read back in onCreate. View references are
 * dropped in onDestroyView, so render() does nothing while no view exists and redraws the stored
 * state from onViewCreated.
 */
package com.game.yimo.config;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.game.yimo.R;
import com.game.yimo.ui.AdaptiveCanvasLayout;
import com.game.yimo.ui.AdaptiveLayoutInflater;

public final class StartupConfigurationFragment extends Fragment {

    /**
     * Each key stores one state field, so a new field needs its own key, a put in
     * onSaveInstanceState and a get in onCreate.
     */
    private static final String STATE_MODE = "startup_configuration.mode";

    private static final String STATE_ERROR_MESSAGE = "startup_configuration.error_message";

    private static final String STATE_UPDATE_TITLE = "startup_configuration.update_title";

    private static final String STATE_UPDATE_MESSAGE = "startup_configuration.update_message";

    private static final String STATE_UPDATE_BUTTON_TITLE = "startup_configuration.update_button_title";

    private static final String STATE_UPDATE_LATEST_VERSION = "startup_configuration.update_latest_version";

    private static final String STATE_UPDATE_CONTINUE_BUTTON_TITLE = "startup_configuration.update_continue_button_title";

    private static final String STATE_UPDATE_DO_NOT_REMIND_TEXT = "startup_configuration.update_do_not_remind_text";

    private static final String STATE_UPDATE_DO_NOT_REMIND_CHECKED = "startup_configuration.update_do_not_remind_checked";

    private static final String STATE_UPDATE_URL = "startup_configuration.update_url";

    private static final String STATE_UPDATE_REFRESH_FAILED = "startup_configuration.update_refresh_failed";

    /**
     * These mode values decide what render() shows; loading shows neither the error overlay nor
     * the update card.
     */
    private static final int MODE_LOADING = 0;

    private static final int MODE_ERROR = 1;

    private static final int MODE_UPDATE_REQUIRED = 2;

    private static final int MODE_UPDATE_AVAILABLE = 3;

    /**
     * Because it starts as loading, nothing from the error or update states is visible until a
     * show method runs.
     */
    private int mode = MODE_LOADING;

    private String errorMessage;

    /**
     * The requiredUpdate fields and requiredUpdateUrl hold the title, message, button and link for
     * both update modes; showUpdateAvailable fills them as well.
     */
    private String requiredUpdateTitle;

    private String requiredUpdateMessage;

    private String requiredUpdateButtonTitle;

    /**
     * Only showUpdateAvailable sets this and only showUpdateRequired clears it; it decides whether
     * a ticked box still applies to the offered version.
     */
    private String recommendedLatestVersion;

    private String recommendedContinueButtonTitle;

    private String recommendedDoNotRemindText;

    private String requiredUpdateUrl;

    /**
     * The checkbox listener keeps this in step with the box; it is cleared by showUpdateRequired
     * and when the offered version changes.
     */
    private boolean recommendedDoNotRemindChecked;

    /**
     * This matters only in required mode: every other show method resets it, and
     * showUpdateRefreshError ignores the other modes.
     */
    private boolean updateRefreshFailed;

    /**
     * These view fields are non-null only between onViewCreated and onDestroyView, and render()
     * checks all of them before drawing.
     */
    private View errorOverlay;

    private TextView message;

    private TextView retry;

    private View updateCard;

    private TextView updateTitle;

    private TextView updateMessage;

    private View updateDoNotRemindContainer;

    private CheckBox updateDoNotRemind;

    private TextView updateContinueButton;

    private View updateContinueGap;

    private TextView updateButton;

    private View updateRetryGap;

    private TextView updateRetry;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation the defaults stay in place, which means loading mode with all texts
        // null.
        if (savedInstanceState == null) {
            return;
        }
        // Missing keys fall back to loading and false; missing strings come back null, and
        // render() then shows the resource defaults.
        mode = savedInstanceState.getInt(STATE_MODE, MODE_LOADING);
        errorMessage = savedInstanceState.getString(STATE_ERROR_MESSAGE);
        requiredUpdateTitle = savedInstanceState.getString(STATE_UPDATE_TITLE);
        requiredUpdateMessage = savedInstanceState.getString(STATE_UPDATE_MESSAGE);
        requiredUpdateButtonTitle = savedInstanceState.getString(STATE_UPDATE_BUTTON_TITLE);
        recommendedLatestVersion = savedInstanceState.getString(STATE_UPDATE_LATEST_VERSION);
        recommendedContinueButtonTitle = savedInstanceState.getString(STATE_UPDATE_CONTINUE_BUTTON_TITLE);
        recommendedDoNotRemindText = savedInstanceState.getString(STATE_UPDATE_DO_NOT_REMIND_TEXT);
        recommendedDoNotRemindChecked = savedInstanceState.getBoolean(STATE_UPDATE_DO_NOT_REMIND_CHECKED, false);
        requiredUpdateUrl = savedInstanceState.getString(STATE_UPDATE_URL);
        updateRefreshFailed = savedInstanceState.getBoolean(STATE_UPDATE_REFRESH_FAILED, false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The layout is inflated without attaching it (false), and the wrapper returned by
        // AdaptiveCanvasLayout.wrap becomes the fragment's view that onViewCreated receives.
        View view = AdaptiveLayoutInflater.stable(inflater).inflate(
                R.layout.obrevo_fragment_startup_configuration,
                container,
                false
        );
        return AdaptiveCanvasLayout.wrap(
                view,
                R.dimen.px_1920,
                R.dimen.px_1080,
                true
        );
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title and cancel views are used only for this one-time setup, so they are local
        // variables rather than fields.
        errorOverlay = view.findViewById(R.id.startup_configuration_error_overlay);
        message = view.findViewById(R.id.tv_content);
        retry = view.findViewById(R.id.tv_sure);
        TextView title = view.findViewById(R.id.tv_title);
        View cancel = view.findViewById(R.id.dialog_cancel_container);
        updateCard = view.findViewById(R.id.startup_configuration_update_card);
        updateTitle = view.findViewById(R.id.startup_configuration_update_title);
        updateMessage = view.findViewById(R.id.startup_configuration_update_message);
        updateDoNotRemindContainer = view.findViewById(
                R.id.startup_configuration_update_do_not_remind_container
        );
        updateDoNotRemind = view.findViewById(
                R.id.startup_configuration_update_do_not_remind
        );
        updateContinueButton = view.findViewById(
                R.id.startup_configuration_update_continue_button
        );
        updateContinueGap = view.findViewById(R.id.startup_configuration_update_continue_gap);
        updateButton = view.findViewById(R.id.startup_configuration_update_button);
        updateRetryGap = view.findViewById(R.id.startup_configuration_update_retry_gap);
        updateRetry = view.findViewById(R.id.startup_configuration_update_retry);

        title.setText(R.string.common_dialog_title);
        // This lets a long error message scroll inside its TextView.
        message.setMovementMethod(ScrollingMovementMethod.getInstance());
        retry.setText(R.string.startup_configuration_retry);
        // The error overlay offers only retry, so the cancel container is hidden.
        cancel.setVisibility(View.GONE);
        // Clicks are forwarded only while the activity implements Host, and otherwise they do
        // nothing; both retry buttons call the same Host method.
        retry.setOnClickListener(v -> {
            if (getActivity() instanceof Host) {
                ((Host) getActivity()).retryRuntimeConfiguration();
            }
        });
        // The box state is read at the moment of the click, so the host gets the user's current
        // choice.
        updateContinueButton.setOnClickListener(v -> {
            if (getActivity() instanceof Host) {
                ((Host) getActivity()).continueWithRecommendedAppUpdate(
                        updateDoNotRemind.isChecked()
                );
            }
        });
        // A null URL is passed on as an empty string, so the host never receives null.
        updateButton.setOnClickListener(v -> {
            if (getActivity() instanceof Host) {
                ((Host) getActivity()).openAppUpdate(
                        requiredUpdateUrl == null ? "" : requiredUpdateUrl
                );
            }
        });
        // Tapping anywhere on the row toggles the box, but only in available mode.
        updateDoNotRemindContainer.setOnClickListener(v -> {
            if (mode == MODE_UPDATE_AVAILABLE) {
                updateDoNotRemind.setChecked(!updateDoNotRemind.isChecked());
            }
        });
        // The box is drawn from recommendedDoNotRemindChecked by render(), not from saved view state.
        updateDoNotRemind.setSaveEnabled(false);
        // Every change passes through here, including setChecked calls from the row toggle and
        // from render(), so the saved state always holds the latest choice.
        updateDoNotRemind.setOnCheckedChangeListener((buttonView, isChecked) ->
                recommendedDoNotRemindChecked = isChecked
        );
        updateRetry.setOnClickListener(v -> {
            if (getActivity() instanceof Host) {
                ((Host) getActivity()).retryRuntimeConfiguration();
            }
        });
        // This draws whatever onCreate restored or a show method stored before the view existed.
        render();
    }

    /**
     * Only the mode, the error text and the refresh flag are reset; update texts and the URL stay
     * stored but hidden.
     */
    public void showLoading() {
        mode = MODE_LOADING;
        errorMessage = null;
        updateRefreshFailed = false;
        render();
    }

    /**
     * A null or empty message is replaced by the default failure string when render() draws it.
     */
    public void showError(String failureMessage) {
        mode = MODE_ERROR;
        errorMessage = failureMessage;
        updateRefreshFailed = false;
        render();
    }

    /**
     * The recommended version and the box are cleared here, so a later showUpdateAvailable starts
     * unchecked; the continue and do-not-remind texts are kept but hidden.
     */
    public void showUpdateRequired(String title,
                                   String failureMessage,
                                   String buttonTitle,
                                   String url) {
        mode = MODE_UPDATE_REQUIRED;
        errorMessage = null;
        requiredUpdateTitle = title;
        requiredUpdateMessage = failureMessage;
        requiredUpdateButtonTitle = buttonTitle;
        recommendedLatestVersion = null;
        requiredUpdateUrl = url;
        recommendedDoNotRemindChecked = false;
        updateRefreshFailed = false;
        render();
    }

    /**
     * For example, with the box ticked for "2.1", a new offer of "2.1" stays ticked, while "2.2"
     * or a comparison that throws clears it.
     */
    public void showUpdateAvailable(String latestVersion,
                                    String title,
                                    String failureMessage,
                                    String continueButtonTitle,
                                    String buttonTitle,
                                    String doNotRemindText,
                                    String url) {
        // The do-not-remind choice survives only while the offered version stays the same.
        boolean keepDoNotRemind = recommendedDoNotRemindChecked
                && versionsEqual(recommendedLatestVersion, latestVersion);
        mode = MODE_UPDATE_AVAILABLE;
        errorMessage = null;
        requiredUpdateTitle = title;
        requiredUpdateMessage = failureMessage;
        requiredUpdateButtonTitle = buttonTitle;
        recommendedLatestVersion = latestVersion;
        recommendedContinueButtonTitle = continueButtonTitle;
        recommendedDoNotRemindText = doNotRemindText;
        requiredUpdateUrl = url;
        recommendedDoNotRemindChecked = keepDoNotRemind;
        updateRefreshFailed = false;
        render();
    }

    /**
     * A failed refresh only reveals the retry row in required mode; the next show method call
     * clears the flag again.
     */
    public void showUpdateRefreshError() {
        if (mode != MODE_UPDATE_REQUIRED) {
            return;
        }
        updateRefreshFailed = true;
        render();
    }

    public boolean isUpdateRequired() {
        return mode == MODE_UPDATE_REQUIRED;
    }

    public boolean isUpdateAvailable() {
        return mode == MODE_UPDATE_AVAILABLE;
    }

    /**
     * The mode check is needed because showLoading and showError leave the stored flag untouched,
     * so it can still be true outside available mode.
     */
    public boolean isRecommendedDoNotRemindChecked() {
        return mode == MODE_UPDATE_AVAILABLE
                && recommendedDoNotRemindChecked;
    }

    /**
     * Any RuntimeException during comparison counts as unequal, so a failed comparison drops the
     * saved choice instead of propagating.
     */
    private static boolean versionsEqual(String left, String right) {
        try {
            return VersionNameComparator.compare(left, right) == 0;
        } catch (RuntimeException ignored) {
            return false;
        }
    }

    private void render() {
        // The show methods may run before onViewCreated or after onDestroyView; in that case only
        // the fields change, and the next onViewCreated draws them.
        if (errorOverlay == null
                || message == null
                || retry == null
                || updateCard == null
                || updateTitle == null
                || updateMessage == null
                || updateDoNotRemind == null
                || updateDoNotRemindContainer == null
                || updateContinueButton == null
                || updateContinueGap == null
                || updateButton == null
                || updateRetryGap == null
                || updateRetry == null) {
            return;
        }
        // Visibility is set for every part on each call, so switching modes hides whatever the
        // previous mode showed.
        boolean error = mode == MODE_ERROR;
        boolean updateVisible = mode == MODE_UPDATE_REQUIRED
                || mode == MODE_UPDATE_AVAILABLE;
        errorOverlay.setVisibility(error ? View.VISIBLE : View.GONE);
        updateCard.setVisibility(updateVisible ? View.VISIBLE : View.GONE);
        boolean recommendedMode = mode == MODE_UPDATE_AVAILABLE;
        updateDoNotRemindContainer.setVisibility(
                recommendedMode ? View.VISIBLE : View.GONE
        );
        updateContinueButton.setVisibility(
                recommendedMode ? View.VISIBLE : View.GONE
        );
        updateContinueGap.setVisibility(
                recommendedMode ? View.VISIBLE : View.GONE
        );
        // The retry button and its gap appear only in required mode after showUpdateRefreshError.
        updateRetryGap.setVisibility(
                mode == MODE_UPDATE_REQUIRED && updateRefreshFailed
                        ? View.VISIBLE
                        : View.GONE
        );
        updateRetry.setVisibility(
                mode == MODE_UPDATE_REQUIRED && updateRefreshFailed
                        ? View.VISIBLE
                        : View.GONE
        );
        // Text is set only for the parts that are visible; hidden views keep their old text until
        // their mode returns.
        if (error) {
            message.setText(TextUtils.isEmpty(errorMessage)
                    ? getString(R.string.startup_configuration_failed) : errorMessage);
        }
        if (updateVisible) {
            // Null or empty texts fall back to string resources; the title and message pick the
            // required or available default by mode, and the update button has one default for
            // both modes.
            updateTitle.setText(TextUtils.isEmpty(requiredUpdateTitle)
                    ? getString(mode == MODE_UPDATE_REQUIRED
                    ? R.string.startup_app_update_title
                    : R.string.startup_app_update_available_title)
                    : requiredUpdateTitle);
            updateMessage.setText(TextUtils.isEmpty(requiredUpdateMessage)
                    ? getString(mode == MODE_UPDATE_REQUIRED
                    ? R.string.startup_app_update_message
                    : R.string.startup_app_update_available_message)
                    : requiredUpdateMessage);
            updateButton.setText(TextUtils.isEmpty(requiredUpdateButtonTitle)
                    ? getString(R.string.startup_app_update_button)
                    : requiredUpdateButtonTitle);
        }
        if (recommendedMode) {
            updateContinueButton.setText(TextUtils.isEmpty(
                    recommendedContinueButtonTitle
            )
                    ? getString(R.string.startup_app_update_continue)
                    : recommendedContinueButtonTitle);
            updateDoNotRemind.setText(TextUtils.isEmpty(recommendedDoNotRemindText)
                    ? getString(R.string.startup_app_update_do_not_remind)
                    : recommendedDoNotRemindText);
            // The comparison skips a needless setChecked; when setChecked does run, it fires the
            // listener, which writes back the same value.
            if (updateDoNotRemind.isChecked() != recommendedDoNotRemindChecked) {
                updateDoNotRemind.setChecked(recommendedDoNotRemindChecked);
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Every field is saved whatever the mode, so a restore brings back the same screen and the
        // stored texts of hidden states too.
        outState.putInt(STATE_MODE, mode);
        outState.putString(STATE_ERROR_MESSAGE, errorMessage);
        outState.putString(STATE_UPDATE_TITLE, requiredUpdateTitle);
        outState.putString(STATE_UPDATE_MESSAGE, requiredUpdateMessage);
        outState.putString(STATE_UPDATE_BUTTON_TITLE, requiredUpdateButtonTitle);
        outState.putString(STATE_UPDATE_LATEST_VERSION, recommendedLatestVersion);
        outState.putString(
                STATE_UPDATE_CONTINUE_BUTTON_TITLE,
                recommendedContinueButtonTitle
        );
        outState.putString(
                STATE_UPDATE_DO_NOT_REMIND_TEXT,
                recommendedDoNotRemindText
        );
        outState.putBoolean(
                STATE_UPDATE_DO_NOT_REMIND_CHECKED,
                recommendedDoNotRemindChecked
        );
        outState.putString(STATE_UPDATE_URL, requiredUpdateUrl);
        outState.putBoolean(STATE_UPDATE_REFRESH_FAILED, updateRefreshFailed);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        // This releases the destroyed view hierarchy and makes render() a no-op until the next
        // onViewCreated.
        errorOverlay = null;
        message = null;
        retry = null;
        updateCard = null;
        updateTitle = null;
        updateMessage = null;
        updateDoNotRemindContainer = null;
        updateDoNotRemind = null;
        updateContinueButton = null;
        updateContinueGap = null;
        updateButton = null;
        updateRetryGap = null;
        updateRetry = null;
        super.onDestroyView();
    }

    /**
     * The activity implements this to receive button actions, and the fragment checks for it with
     * instanceof on every click.
     */
    public interface Host {

        void retryRuntimeConfiguration();

        /**
         * This receives the do-not-remind box state as it was at the time of the click.
         */
        void continueWithRecommendedAppUpdate(boolean doNotRemindAgain);

        /**
         * This receives the stored update URL, or an empty string when none was given.
         */
        void openAppUpdate(String url);

    }

}
