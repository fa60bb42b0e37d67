// Stand-in for androidx.databinding:databinding-adapters' TextViewBindingAdapter (not served by a registry).
package androidx.databinding.adapters;

import android.text.Spanned;
import android.widget.TextView;

public class TextViewBindingAdapter {

    /**
     * Sets the text only when it differs from what the view shows, so a rebind with the same text
     * keeps the cursor and selection of an editable view.
     */
    public static void setText(TextView view, CharSequence text) {
        CharSequence current = view.getText();
        if (text == current || (text == null && current.length() == 0)) {
            return;
        }
        if (text instanceof Spanned) {
            if (text.equals(current)) {
                return;
            }
        } else if (text != null && text.toString().contentEquals(current)) {
            return;
        }
        view.setText(text);
    }
}
