/*
 * Opens each app dialog fragment on a Robolectric AppCompatActivity through the open helper. The
 * helper shows the dialog, runs the pending transaction, and checks the theme, whether the window
 * floats, and which view ids exist. Prompt-style dialogs must use R.style.testDialog and float.
 * The text input dialog must use the library's full-screen style, which does not float. Some
 * dialogs also have the text they were given checked.
 */
package com.game.yimo.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.game.yimo.R;
import com.eldanex.appui.dialog.callback.OnDialogClick;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Every app dialog (a SafeBaseDialogFragment) opens with its style, and its layout's views are
 * found where the dialog looks them up.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDialogsTest {

    /**
     * JUnit creates a new test instance for each test method, so each test gets its own started
     * activity.
     */
    private final AppCompatActivity activity =
            Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    /**
     * These callbacks do nothing, since the tests only open the dialogs and never click them.
     */
    private static final OnDialogClick<String> NO_CLICK = new OnDialogClick<String>() {
        @Override
        public void onSureClick(String value) {
        }

        @Override
        public void onCancelClick() {
        }
    };

    /** Shows the dialog, checks its theme (and that the window took it) and the ids; returns it. */
    private Dialog open(SafeBaseDialogFragment<?> fragment, int theme, boolean floating, int... ids) {
        fragment.show(activity.getSupportFragmentManager(), fragment.getClass().getSimpleName());
        // show() only schedules a fragment transaction. Idling the main looper runs it, so
        // getDialog() is non-null afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = fragment.getDialog();
        assertTrue(dialog.isShowing());
        assertEquals(theme, fragment.getTheme());
        TypedValue value = new TypedValue();
        // The flag is resolved from the dialog's own context theme. A nonzero data value means
        // windowIsFloating is true.
        dialog.getContext().getTheme().resolveAttribute(android.R.attr.windowIsFloating, value, true);
        assertEquals(floating, value.data != 0);
        for (int id : ids) {
            // The id's resource entry name is used as the assertion message, so a failure names
            // the missing view.
            assertNotNull(activity.getResources().getResourceEntryName(id), dialog.findViewById(id));
        }
        return dialog;
    }

    @Test
    public void promptDialogsOpenWithTheTestDialogStyle() {
        // All four prompt dialogs must contain these six views, even those whose factories take
        // only a callback.
        int[] prompt = {R.id.tv_title, R.id.tv_content, R.id.tv_sure, R.id.tv_cancel,
                R.id.tv_countdown, R.id.dialog_cancel_container};
        Dialog confirm = open(ConfirmDialog.newInstance("标题", "内容", "确定", "取消", NO_CLICK),
                R.style.testDialog, true, prompt);
        assertEquals("内容", ((TextView) confirm.findViewById(R.id.tv_content)).getText().toString());
        open(TipsDialog.newInstance("提示", "内容", "知道了", NO_CLICK), R.style.testDialog, true, prompt);
        open(MobileNetworkTip.newInstance(NO_CLICK), R.style.testDialog, true, prompt);
        open(EnterGameDialog.newInstance(NO_CLICK), R.style.testDialog, true, prompt);
        // The queue dialog has its own layout ids, and it checks that the node name passed in
        // appears in tv_node_name.
        Dialog queue = open(QueueDialog.newInstance("节点一", 3, NO_CLICK), R.style.testDialog, true,
                R.id.tv_node_name, R.id.tv_queue_info, R.id.tv_cancel);
        assertEquals("节点一", ((TextView) queue.findViewById(R.id.tv_node_name)).getText().toString());
    }

    @Test
    public void inputDialogOpensWithTheSdkFullScreenStyle() {
        // Unlike the prompts, the input dialog does not float, and its edit text starts out with
        // the text passed in.
        Dialog input = open(InputTextDialog.newInstance(NO_CLICK, "已输入"),
                com.eldanex.appui.R.style.ObreVo_UI_Full_DialogFragment_DimenEnabled_Style, false,
                R.id.linear_inputtext, R.id.tv_sure, R.id.edittext_input);
        assertEquals("已输入", ((EditText) input.findViewById(R.id.edittext_input)).getText().toString());
    }
}
