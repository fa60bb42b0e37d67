/*
 * Base for these dialogs: it inflates the prompt and queue layouts through an adaptive inflater
 * and canvas wrapper. It ignores dismiss calls once the fragment is detached or its manager is
 * destroyed. It also clears the inherited view and activity references during teardown.
 */
package com.game.yimo.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.game.yimo.R;
import com.game.yimo.ui.AdaptiveCanvasLayout;
import com.game.yimo.ui.AdaptiveLayoutInflater;
import com.game.yimo.ui.NonGameWindowLayout;
import com.eldanex.appui.dialog.base.BaseDialogFragment;

public abstract class SafeBaseDialogFragment<T> extends BaseDialogFragment<T> {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        FragmentActivity activity = requireActivity();
        NonGameWindowLayout scope = NonGameWindowLayout.find(activity);
        // Any other layout, a missing window scope, or disabled adaptation falls back to plain
        // base inflation.
        if (scope == null
                || !scope.isAdaptationEnabled()
                || (layoutId != R.layout.dialog_prompt && layoutId != R.layout.dialog_queue)) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        LayoutInflater dialogInflater = AdaptiveLayoutInflater.stable(inflater);
        View dialogView = super.onCreateView(dialogInflater, container, savedInstanceState);
        // dialog_queue gets px_764 by px_508, matching QueueDialog's window size. dialog_prompt
        // gets px_960 with 0 as its height resource.
        int widthDimenRes = layoutId == R.layout.dialog_queue ? R.dimen.px_764 : R.dimen.px_960;
        int heightDimenRes = layoutId == R.layout.dialog_queue ? R.dimen.px_508 : 0;
        return AdaptiveCanvasLayout.wrap(dialogView, widthDimenRes, heightDimenRes, false);
    }

    @Override
    public void dismiss() {
        if (!canDismiss()) {
            return;
        }
        FragmentManager fragmentManager = getFragmentManager();
        // After the host state is saved, a normal dismiss commit throws IllegalStateException, so
        // the state-loss variant is used instead.
        if (fragmentManager.isStateSaved()) {
            super.dismissAllowingStateLoss();
        } else {
            super.dismiss();
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        if (!canDismiss()) {
            return;
        }
        super.dismissAllowingStateLoss();
    }

    private boolean canDismiss() {
        FragmentManager fragmentManager = getFragmentManager();
        return isAdded() && fragmentManager != null && !fragmentManager.isDestroyed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This is cleared after the base teardown, which subclasses reach last in their own
        // onDestroyView.
        mRootView = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The activity reference is dropped once the fragment detaches, so it cannot outlive the
        // host.
        mActivity = null;
    }
}
