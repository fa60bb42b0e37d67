/*
 * Checks that FunResUtil looks up string and drawable resources by name through the context handed
 * to FunSdk, returns "" or 0 for unknown names, and hands out a different request code on each
 * call.
 */
package com.milavia.sdk.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.game.yimo.R;
import com.milavia.sdk.base.FunSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FunResUtilTest {

    @Test
    public void looksUpResourcesByNameAndMissesQuietly() {
        // Set before any lookup, since the lookups below are expected to resolve against this
        // context.
        FunSdk.setAppContext(RuntimeEnvironment.getApplication());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name), FunResUtil.getString("app_name"));
        assertEquals("", FunResUtil.getString("no_such_string"));
        assertEquals(0, FunResUtil.getDrawable("no_such_drawable"));
        // Two calls in a row must not return the same code.
        assertNotEquals(FunResUtil.buildRequestCode(), FunResUtil.buildRequestCode());
    }
}
