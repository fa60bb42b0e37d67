package com.eldanex.appui.dialog.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.lang.ref.WeakReference;

/**
 * DialogFragment whose dialog holds its cancel and dismiss listeners only weakly.
 * <p>
 * Dialog keeps each listener inside a pre-built Message. A recycled Message can stay referenced
 * from another thread's looper after the dialog is gone, and with it the listener, which is the
 * fragment, and through it the activity. Here the dialog only sees weak wrappers, while the
 * fragment keeps its own listeners alive as long as it lives.
 * </p>
 */
public class SolveLeakDialogFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new LeakSafeDialog(requireContext(), getTheme());
    }

    private static final class LeakSafeDialog extends Dialog {

        LeakSafeDialog(@NonNull Context context, int themeResId) {
            super(context, themeResId);
        }

        @Override
        public void setOnCancelListener(@Nullable OnCancelListener listener) {
            super.setOnCancelListener(listener == null ? null : new WeakCancelListener(listener));
        }

        @Override
        public void setOnDismissListener(@Nullable OnDismissListener listener) {
            super.setOnDismissListener(listener == null ? null : new WeakDismissListener(listener));
        }
    }

    private static final class WeakCancelListener implements DialogInterface.OnCancelListener {
        private final WeakReference<DialogInterface.OnCancelListener> mDelegate;

        WeakCancelListener(DialogInterface.OnCancelListener delegate) {
            mDelegate = new WeakReference<>(delegate);
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            DialogInterface.OnCancelListener delegate = mDelegate.get();
            if (delegate != null) {
                delegate.onCancel(dialog);
            }
        }
    }

    private static final class WeakDismissListener implements DialogInterface.OnDismissListener {
        private final WeakReference<DialogInterface.OnDismissListener> mDelegate;

        WeakDismissListener(DialogInterface.OnDismissListener delegate) {
            mDelegate = new WeakReference<>(delegate);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            DialogInterface.OnDismissListener delegate = mDelegate.get();
            if (delegate != null) {
                delegate.onDismiss(dialog);
            }
        }
    }
}
