/*
 * Collects one line of text through the soft keyboard, using an input row that is made almost
 * transparent, and hands the trimmed text to OnDialogClick.onSureClick. The keyboard is forced up
 * in onStart. An IME done or search action, or Enter without Shift, posts imeEndInputRunnable
 * through the main-thread handler, which later calls IMEEndInput to dismiss and deliver the text,
 * while the sure button does the same directly after hiding the keyboard. canDismiss guards every
 * path against a detached fragment. onDestroyView cancels any pending runnable, unhooks the
 * listener and hides the keyboard before the view is released.
 */
package com.game.yimo.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.game.yimo.R;
import com.eldanex.appui.dialog.callback.OnDialogClick;

public class InputTextDialog extends SafeBaseDialogFragment< String > {

    private TextView mTvSure;
    /**
     * Initial text, set before the view exists and copied into the field in initView, so it must
     * be set before the view is created to take effect.
     */
    private String contentText;
    private EditText edittext_input;
    private InputMethodManager mInputMethodManager;

    public InputTextDialog() {
        // Required empty public constructor
    }

    public static final InputTextDialog newInstance(OnDialogClick< String > onDialogClick) {

        InputTextDialog dialog = new InputTextDialog( );
        dialog.setOnDialogClick( onDialogClick );

        return dialog;
    }

    public static final InputTextDialog newInstance(OnDialogClick< String > onDialogClick, String contentText) {

        InputTextDialog dialog = new InputTextDialog( );
        dialog.setOnDialogClick( onDialogClick );
        dialog.setContentText( contentText );

        return dialog;
    }

    /**
     * The listener reaches the dialog's handler and runnable through the parameter. It does
     * nothing if the edit field is not yet found.
     */
    private static void SetEditIMECallback(InputTextDialog dialog) {

        if (dialog.edittext_input == null) {
            return;
        }

        dialog.edittext_input.setOnEditorActionListener( new TextView.OnEditorActionListener( ) {
            @Override
            public boolean onEditorAction(TextView textview, int actionId, KeyEvent keyEvent) {
                // If triggered by an enter key, this is the event; otherwise, this is null.
                Log.d( "MyFPXSDK", "setOnEditorActionListener.onEditorAction: " + actionId );
                // Accept search/done actions or an enter key press
                if ((actionId != EditorInfo.IME_ACTION_SEARCH) && (actionId != EditorInfo.IME_ACTION_DONE)) {
                    // Any other action id counts only if it comes with an Enter key-down. For
                    // example, IME_ACTION_GO with a null event returns false and is left to the
                    // default handling.
                    if (keyEvent == null || keyEvent.getAction( ) != KeyEvent.ACTION_DOWN ||
                            keyEvent.getKeyCode( ) != KeyEvent.KEYCODE_ENTER) {
                        Log.d( "MyFPXSDK", "setOnEditorActionListener.false" );
                        return false;
                    }
                }
                // SHIFT+ENTER is ignored
                if (keyEvent != null && keyEvent.isShiftPressed( )) {
                    Log.d( "MyFPXSDK", "setOnEditorActionListener.false" );
                    return false;
                }

                Log.d( "MyFPXSDK", "setOnEditorActionListener.true" );
                // Removing a pending run first means repeated Enter events within the 20 ms window
                // end the input once, not twice.
                dialog.mainHandler.removeCallbacks( dialog.imeEndInputRunnable );
                dialog.mainHandler.postDelayed( dialog.imeEndInputRunnable, 20L );

                // The listener returns false even when it accepts the action, so the editor still
                // carries out its default handling of the event.
                return false;
            }
        } );
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged( newConfig );
        // Only logs whether a hardware keyboard was attached or removed, and changes no state.
        if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
            Log.d( "MyFPXSDK", "keyboard visible" );
        } else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
            Log.d( "MyFPXSDK", "keyboard hidden" );
        }
    }

    /**
     * The handler is bound to the main looper, so the delayed end-of-input runs on the UI thread
     * that owns the views.
     */
    private final Handler mainHandler = new Handler( Looper.getMainLooper( ) );
    private final Runnable imeEndInputRunnable = new Runnable( ) {
        @Override
        public void run() {
            // The check is repeated at run time because the fragment may have been detached during
            // the 20 ms delay.
            if (!canDismiss()) {
                return;
            }
            IMEEndInput();
        }
    };

    public void IMEEndInput() {
        if (!canDismiss()) {
            return;
        }
        // Enter pressed: close the dialog and deliver the input
        if (edittext_input == null) {
            return;
        }
        // The text is read and trimmed before dismiss, while the field still points at the view.
        // For example, "  abc " is delivered as "abc".
        String text = edittext_input.getText( ).toString( ).trim( );

        dismiss( );
        if (mOnDialogClick != null) {
            mOnDialogClick.onSureClick( text );
        }
    }

    @Override
    protected void initView() {
        LinearLayout linear_inputtext = mRootView.findViewById( R.id.linear_inputtext );
        // The input row is drawn at 1% opacity, so it is kept present but almost invisible while
        // the soft keyboard is the visible part.
        linear_inputtext.setAlpha( 0.01f );

        mTvSure = mRootView.findViewById( R.id.tv_sure );

        edittext_input = mRootView.findViewById( R.id.edittext_input );
        edittext_input.setText( contentText );
        SetEditIMECallback( this );
    }

    @Override
    public void onStart() {
        super.onStart();
        myShowKeyboard( );

    }

    public void myShowKeyboard() {
        if (!isAdded() || edittext_input == null || getDialog( ) == null ||
                getDialog( ).getWindow( ) == null) {
            return;
        }
        edittext_input.setFocusable( true );
        edittext_input.setFocusableInTouchMode( true );
        edittext_input.requestFocus( );

        // SOFT_INPUT_STATE_ALWAYS_VISIBLE asks the window to show the keyboard, and
        // toggleSoftInput then forces it for the focused field.
        getDialog().getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE );

        mInputMethodManager = (InputMethodManager) edittext_input.getContext( ).getSystemService( Context.INPUT_METHOD_SERVICE );
        if (mInputMethodManager != null) {
            mInputMethodManager.toggleSoftInput( InputMethodManager.SHOW_FORCED, 0 );
        }
    }

    @Override
    public void onDestroyView() {
        // The pending runnable is cancelled first so that it cannot run against a field that is
        // about to be nulled.
        mainHandler.removeCallbacks( imeEndInputRunnable );
        EditText editText = edittext_input;
        edittext_input = null;
        mTvSure = null;
        if (editText != null) {
            editText.setOnEditorActionListener( null );
            editText.clearFocus( );
            if (mInputMethodManager != null) {
                // The keyboard is hidden through the manager kept by myShowKeyboard. If it was
                // never shown, the reference is null and this is skipped.
                mInputMethodManager.hideSoftInputFromWindow( editText.getWindowToken( ), 0 );
            }
        }
        mInputMethodManager = null;
        super.onDestroyView( );
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        mTvSure.setOnClickListener( new View.OnClickListener( ) {
            @Override
            public void onClick(View v) {
                // The field is copied into a local so that the text can still be read after
                // dismiss, which may lead to onDestroyView clearing the field.
                EditText editText = edittext_input;
                if (editText == null || !canDismiss()) {
                    return;
                }

                InputMethodManager imm = (InputMethodManager) editText.getContext( ).getSystemService( Context.INPUT_METHOD_SERVICE );
                if (imm != null) {
                    imm.hideSoftInputFromWindow( editText.getWindowToken( ), 0 );
                }

                dismiss( );
                if (mOnDialogClick != null) {
                    mOnDialogClick.onSureClick( editText.getText().toString().trim() );
                }
            }
        } );

    }

    /**
     * This is the same guard as in EnterGameDialog: the fragment must be added and its manager
     * must exist and not be destroyed.
     */
    private boolean canDismiss() {
        FragmentManager fragmentManager = getFragmentManager();
        return isAdded() && fragmentManager != null && !fragmentManager.isDestroyed();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialogfragment_inputtext;
    }
}
