/*
 * Writes string, boolean, int and long values through FunSPref into the Robolectric application's
 * preferences, reads them back, then checks removal and the defaults for a removed key and a null
 * context.
 */
package com.milavia.sdk.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FunSPrefTest {

    @Test
    public void valuesRoundTripAndRemove() {
        Context context = RuntimeEnvironment.getApplication();
        FunSPref.putStr(context, "s", "v");
        FunSPref.putBool(context, "b", true);
        FunSPref.putInt(context, "i", 3);
        FunSPref.putLong(context, "l", 4L);
        assertEquals("v", FunSPref.getStr(context, "s"));
        assertTrue(FunSPref.getBool(context, "b"));
        // The -1 default is not used, since the value is present.
        assertEquals(3, FunSPref.getInt(context, "i", -1));
        assertEquals(4L, FunSPref.getLong(context, "l"));

        FunSPref.remove(context, "s");
        assertFalse(FunSPref.contains(context, "s"));
        // After remove the key is gone, so the given default comes back.
        assertEquals("d", FunSPref.getStr(context, "s", "d"));
        // A null context gives the default instead of throwing.
        assertEquals("d", FunSPref.getStr(null, "s", "d"));
    }
}
