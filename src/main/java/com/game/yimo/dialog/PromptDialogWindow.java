/*
 * Gives a prompt dialog's window its common look: a transparent background, centered, dimmed
 * behind at 0.5, px_960 wide with a wrap-content height, and then attached to
 * AdaptiveDialogWindow.
 */
package com.game.yimo.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.game.yimo.R;
import com.game.yimo.ui.AdaptiveDialogWindow;

final class PromptDialogWindow {
    private PromptDialogWindow() {
    }

    static void apply(Dialog dialog) {
        Window window = dialog == null ? null : dialog.getWindow();
        // A null dialog or a dialog with no window is ignored, so callers can pass getDialog()
        // unchecked.
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.CENTER);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setDimAmount(0.5f);
        // Only the width is fixed, and the height follows the content, such as the message text.
        window.setLayout(dialog.getContext().getResources().getDimensionPixelSize(R.dimen.px_960), ViewGroup.LayoutParams.WRAP_CONTENT);
        AdaptiveDialogWindow.attach(dialog, false, false, false);
    }
}
