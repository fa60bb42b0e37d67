/*
 * Drives a login screen from an AuthState plus an optional message. In most states a tap on the
 * screen asks the Host activity to start the SDK login, while in-progress states show a spinning
 * indicator. The other states pop up a floating message that fades in and then fades out after a
 * delay. The last state and message are cached, so renderAuthState can be called before the view
 * exists and is replayed in onViewCreated. All view references are cleared in onDestroyView, and
 * every view access checks for null.
 */
package com.game.yimo.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.game.yimo.R;
import com.game.yimo.fpx.AuthState;
import com.game.yimo.ui.AdaptiveCanvasLayout;
import com.game.yimo.ui.AdaptiveLayoutInflater;

public class LoginFragment extends Fragment {

    /**
     * Implemented by the activity; tapping the screen calls it only while login is allowed.
     */
    public interface Host {
        void requestSdkLogin();
    }

    private View mRoot;
    private View mProgress;
    private ImageView mProgressSpinner;
    private TextView mMessage;
    private TextView mTapPrompt;
    private boolean mCanLogin;
    private AuthState mAuthState = AuthState.NEW;
    private String mAuthMessage;
    /**
     * Key of the message now on screen, so repeated renders of the same state and text do not
     * restart the animation.
     */
    private String mLastFloatingMessage;

    /**
     * Fades the message out while moving it up by 12dp over 240 ms, then hides it and resets the
     * offset. The null checks cover the view being destroyed before the delayed run or the
     * animation end.
     */
    private final Runnable mHideMessage = () -> {
        if (mMessage == null) {
            return;
        }
        mMessage.animate()
                .alpha(0f)
                .translationY(-dpToPx(12))
                .setDuration(240)
                .withEndAction(() -> {
                    if (mMessage == null) {
                        return;
                    }
                    mMessage.setVisibility(View.GONE);
                    mMessage.setTranslationY(0f);
                }).start();
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = AdaptiveLayoutInflater.stable(inflater).inflate(R.layout.obrevo_fragment_login, container, false);
        // The returned view is this wrapper, not login_root, so onViewCreated treats the wrapper
        // as the clickable root.
        return AdaptiveCanvasLayout.wrap(root, R.dimen.px_1920, R.dimen.px_1080, true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View realRoot = view.findViewById(R.id.login_root);
        // The inner root is made non-clickable so taps pass to the wrapper's listener. Its content
        // description is moved to the wrapper so accessibility focus lands on the element that
        // handles the tap.
        realRoot.setClickable(false);
        realRoot.setFocusable(false);

        mRoot = view;
        mRoot.setContentDescription(realRoot.getContentDescription());
        realRoot.setContentDescription(null);
        mRoot.setFocusable(true);
        mProgress = view.findViewById(R.id.login_progress);
        mProgressSpinner = view.findViewById(R.id.login_progress_spinner);
        mMessage = view.findViewById(R.id.login_error_message);
        mTapPrompt = view.findViewById(R.id.login_tap_prompt);
        mRoot.setOnClickListener(v -> {
            if (mCanLogin && getActivity() instanceof Host) {
                ((Host) getActivity()).requestSdkLogin();
            }
        });

        // Replays any state received before the view existed.
        renderAuthState(mAuthState, mAuthMessage);
    }

    public void renderAuthState(@NonNull AuthState state, @Nullable String authMessage) {
        mAuthState = state;
        mAuthMessage = authMessage;

        // Before the view exists, or after it is destroyed, the state is only stored.
        if (mRoot == null || mProgress == null || mProgressSpinner == null || mMessage == null || mTapPrompt == null) {
            return;
        }

        // NEW, or READY without a message, shows no message. INITIALIZING, LOGGING_IN and
        // AUTHENTICATED show the spinner and block login. BROKEN blocks login but still shows a
        // message. Every other state allows login and shows a message.
        boolean allowMessageOnly = state == AuthState.NEW || (state == AuthState.READY && TextUtils.isEmpty(authMessage));
        boolean inProgressState = state == AuthState.INITIALIZING
                || state == AuthState.LOGGING_IN
                || state == AuthState.AUTHENTICATED;
        mCanLogin = !inProgressState && state != AuthState.BROKEN;
        mRoot.setEnabled(mCanLogin);
        mProgress.setVisibility(inProgressState ? View.VISIBLE : View.GONE);
        // The rotation starts only when none is attached, so repeated renders in progress states
        // do not restart it.
        if (inProgressState && mProgressSpinner.getAnimation() == null) {
            mProgressSpinner.startAnimation(AnimationUtils.loadAnimation(requireContext(), R.anim.login_loading_rotate));
        } else if (!inProgressState) {
            mProgressSpinner.clearAnimation();
        }
        mTapPrompt.setVisibility(mCanLogin ? View.VISIBLE : View.GONE);

        if (allowMessageOnly || inProgressState) {
            // Clearing the key lets the same message show again the next time that state returns.
            mLastFloatingMessage = null;
            hideFloatingMessage();
            return;
        }

        // Without a message text, SIGNED_OUT and REAUTHENTICATION_REQUIRED get their own strings
        // and every other state gets the generic failure string.
        if (TextUtils.isEmpty(authMessage)) {
            if (state == AuthState.SIGNED_OUT) {
                authMessage = getString(R.string.sdk_signed_out_message);
            } else if (state == AuthState.REAUTHENTICATION_REQUIRED) {
                authMessage = getString(R.string.sdk_login_expired_message);
            } else {
                authMessage = getString(R.string.sdk_login_failed_message);
            }
        }
        // The state name is part of the key, so the same text under a different state still
        // animates.
        String floatingMessage = state.name() + ":" + authMessage;
        showFloatingMessage(floatingMessage, authMessage);
    }


    private void showFloatingMessage(@NonNull String floatingMessage, @NonNull String text) {
        if (floatingMessage.equals(mLastFloatingMessage)) {
            return;
        }
        mLastFloatingMessage = floatingMessage;
        // Cancelling the running animation and the pending hide restarts the timing, so the new
        // message stays for the full delay.
        mMessage.animate().cancel();
        mMessage.removeCallbacks(mHideMessage);
        mMessage.setText(text);
        mMessage.setAlpha(0f);
        mMessage.setTranslationY(dpToPx(12));
        mMessage.setVisibility(View.VISIBLE);
        // Fades in from 12dp below over 220 ms, then schedules the fade-out 2600 ms later.
        mMessage.animate()
                .alpha(1f)
                .translationY(0f)
                .setDuration(220)
                .withEndAction(() -> {
                    if (mMessage != null) {
                        mMessage.postDelayed(mHideMessage, 2600);
                    }
                }).start();
    }

    private void hideFloatingMessage() {
        if (mMessage == null) {
            return;
        }
        mMessage.animate().cancel();
        mMessage.removeCallbacks(mHideMessage);
        mMessage.setVisibility(View.GONE);
        mMessage.setAlpha(1f);
        mMessage.setTranslationY(0f);
    }

    /**
     * Converts using the display density: at density 2.0, 12dp gives 24 pixels.
     */
    private float dpToPx(int dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    @Override
    public void onDestroyView() {
        // Runs before the references are nulled, because hiding needs mMessage to cancel the
        // animation and the pending hide.
        hideFloatingMessage();
        if (mProgressSpinner != null) {
            mProgressSpinner.clearAnimation();
        }
        mRoot = null;
        mProgress = null;
        mProgressSpinner = null;
        mMessage = null;
        mTapPrompt = null;
        mCanLogin = false;
        mLastFloatingMessage = null;
        super.onDestroyView();
    }
}
