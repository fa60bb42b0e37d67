/*
 * Shows a title-less information dialog with a scrolling title and body and a close button, sized
 * to fixed dimension resources. onCreateView picks the adaptive inflater and wrapper only when the
 * activity has a NonGameWindowLayout with adaptation turned on, and fills the texts from the
 * arguments. onStart then sets the window to a transparent background, a 0.5 dim and the same
 * px_1184 by px_788 size used by the adaptive wrapper.
 */
package com.game.yimo.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.game.yimo.MyApplication;
import com.game.yimo.R;
import com.game.yimo.ui.AdaptiveCanvasLayout;
import com.game.yimo.ui.AdaptiveDialogWindow;
import com.game.yimo.ui.AdaptiveLayoutInflater;
import com.game.yimo.ui.NonGameWindowLayout;

public final class FreeTimeInfoDialog extends DialogFragment {
    private static final String ARG_TITLE = "title";
    private static final String ARG_CONTENT = "content";

    /**
     * Without arguments, onCreateView skips the text block, so the title and body keep whatever
     * the layout defines.
     */
    public static FreeTimeInfoDialog newInstance() {
        return new FreeTimeInfoDialog();
    }

    public static FreeTimeInfoDialog newInstance(CharSequence title, CharSequence content) {
        FreeTimeInfoDialog dialog = new FreeTimeInfoDialog();
        Bundle args = new Bundle();
        args.putCharSequence(ARG_TITLE, title);
        args.putCharSequence(ARG_CONTENT, content);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touching outside does not close the dialog, so the close button is the on-screen way
        // out.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NonGameWindowLayout nonGameWindowLayout = NonGameWindowLayout.find(requireActivity());
        // Adaptation depends on both a NonGameWindowLayout being found for the activity and its
        // flag being on. Otherwise the plain inflater and the bare view are used.
        boolean adaptive = nonGameWindowLayout != null && nonGameWindowLayout.isAdaptationEnabled();
        LayoutInflater viewInflater = adaptive
                ? AdaptiveLayoutInflater.stable(inflater)
                : inflater;
        View view = viewInflater.inflate(R.layout.dialog_free_time_info, container, false);
        view.findViewById(R.id.free_time_info_close).setOnClickListener(v -> dismiss());

        Bundle args = getArguments();
        if (args != null) {
            TextView title = view.findViewById(R.id.free_time_info_title);
            TextView content = view.findViewById(R.id.free_time_info_content);
            // A key that is absent, for example when only one of the two values was given, shows
            // as empty text rather than the layout default.
            title.setText(args.getCharSequence(ARG_TITLE, ""));
            content.setText(args.getCharSequence(ARG_CONTENT, ""));
            content.setMovementMethod(new ScrollingMovementMethod());
        }
        // The full-screen helper is called here with the fragment and again in onStart with the
        // window, once each is available.
        MyApplication.switchFullScreen(this);
        // The wrapper gets the same two dimension resources that onStart uses for the window size,
        // so the canvas and the window match.
        return adaptive
                ? AdaptiveCanvasLayout.wrap(
                        view,
                        R.dimen.px_1184,
                        R.dimen.px_788,
                        false)
                : view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Fixed pixel sizes override the wrap-content size the dialog would otherwise take, and
        // FLAG_DIM_BEHIND must be set for dimAmount to take effect.
        lp.width = getResources().getDimensionPixelSize(R.dimen.px_1184);
        lp.height = getResources().getDimensionPixelSize(R.dimen.px_788);
        lp.dimAmount = 0.5f;
        window.setAttributes(lp);
        AdaptiveDialogWindow.attach(dialog, false, false, false);
        MyApplication.switchFullScreen(window);
    }
}
