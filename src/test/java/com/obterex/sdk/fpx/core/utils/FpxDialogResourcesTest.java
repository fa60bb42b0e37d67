/*
 * Inflates the FPX dialog layouts by resource name through ResourcesUtils, and checks that the
 * views looked up by name are TextViews and that the dialog style resolves, so that name-based
 * lookups match the packaged resources.
 */
package com.obterex.sdk.fpx.core.utils;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The FPX dialogs find their layouts, views and theme by name, as PlatformDialogHelp does. */
@RunWith(RobolectricTestRunner.class)
public class FpxDialogResourcesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private View inflate(String layout) {
        // The layout name is turned into an id at run time, and the layout is inflated with no
        // parent.
        return LayoutInflater.from(context).inflate(ResourcesUtils.getLayoutId(context, layout), null);
    }

    @Test
    public void dialogLayoutsHoldTheViewsLookedUpByName() {
        View single = inflate("fpx__dialog_singlebutton");
        // instanceof is false for null, so a view id that is missing from the layout also fails
        // here.
        assertTrue(single.findViewById(ResourcesUtils.getId(context, "fpx_btn_ok")) instanceof TextView);
        assertTrue(single.findViewById(ResourcesUtils.getId(context, "fpx_btn_cancel")) instanceof TextView);

        View payTips = inflate("fpx__dialog_pay_tips");
        assertTrue(payTips.findViewById(ResourcesUtils.getId(context, "fpx__pay_content")) instanceof TextView);
        assertTrue(payTips.findViewById(ResourcesUtils.getId(context, "fpx_btn_cancel")) instanceof TextView);

        // Android never gives a valid resource the id 0, so a non-zero result means the style name
        // resolved.
        assertNotEquals(0, ResourcesUtils.getStyle(context, "FPX_Dialog_Transparent"));
    }
}
