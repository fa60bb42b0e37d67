// Stand-in for androidx.databinding:databinding-adapters' CompoundButtonBindingAdapter (not served by a
// registry).
package androidx.databinding.adapters;

import android.widget.CompoundButton;

public class CompoundButtonBindingAdapter {

    /** Checks or unchecks the button only on a change, so its checked listeners don't fire on a rebind. */
    public static void setChecked(CompoundButton view, boolean checked) {
        if (view.isChecked() != checked) {
            view.setChecked(checked);
        }
    }
}
