/*
 * Checks FunJson's tolerant helpers on org.json objects: opt reads fall back to defaults for
 * missing, null or unconvertible values and for a null object, conversion helpers return null for
 * text of the wrong shape, clone copies nested objects and arrays, and mergeNewJObject builds a
 * new object in which the second argument's keys win.
 */
package com.milavia.sdk.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FunJsonTest {

    @Test
    public void optReadsGiveDefaultsForMissingNullOrWrongValues() throws Exception {
        // Numbers and booleans are stored as strings and "o" holds JSON as text, to show the
        // readers convert on the way out.
        JSONObject json = new JSONObject("{\"s\":\"v\",\"n\":\"12\",\"b\":\"TRUE\",\"nul\":null,\"o\":\"{\\\"k\\\":1}\"}");
        // A null value still creates the key.
        FunJson.put(json, "put_null", null);
        assertTrue(json.has("put_null"));
        // A Map is stored as a nested JSONObject.
        FunJson.put(json, "map", java.util.Collections.singletonMap("m", 1));
        assertEquals(1, json.getJSONObject("map").getInt("m"));

        assertEquals("v", FunJson.optString(json, "s"));
        assertEquals("", FunJson.optString(json, "missing"));
        // An explicit JSON null with a null default yields null, not the text "null".
        assertNull(FunJson.optString(json, "nul", null));
        // "12" converts to 12; "v" below cannot, so the -1 default comes back.
        assertEquals(12, FunJson.optInt(json, "n"));
        assertEquals(-1L, FunJson.optLong(json, "s", -1L));
        // The upper-case text "TRUE" is read as true.
        assertTrue(FunJson.optBool(json, "b"));
        // The string under "o" is parsed into an object.
        assertEquals(1, FunJson.optJObject(json, "o").optInt("k"));

        // A null object gives the default instead of throwing; optJArray without a default gives
        // an empty array, with a null default gives null, and put on null does not throw.
        assertEquals("d", FunJson.optString(null, "s", "d"));
        assertEquals(7, FunJson.optInt(null, "n", 7));
        assertEquals(0, FunJson.optJArray(null, "a").length());
        assertNull(FunJson.optJArray(null, "a", null));
        FunJson.put(null, "k", 1);
        assertNull(FunJson.toJObject(null));
        // Unparsable text, and object text asked for as an array, both give null.
        assertNull(FunJson.toJObject("not json"));
        assertNull(FunJson.toJArray("{}"));
    }

    @Test
    public void cloneIsDeepAndMergeLetsTheSecondWin() throws Exception {
        JSONObject src = new JSONObject("{\"inner\":{\"a\":1},\"list\":[{\"b\":2}]}");
        JSONObject copy = FunJson.clone(src);
        // Changing the copy's nested object and an object inside its array leaves src unchanged,
        // which shows both levels were copied.
        copy.getJSONObject("inner").put("a", 9);
        ((JSONArray) copy.get("list")).getJSONObject(0).put("b", 9);
        assertEquals(1, src.getJSONObject("inner").getInt("a"));
        assertEquals(2, src.getJSONArray("list").getJSONObject(0).getInt("b"));
        // clone(null) gives an empty object, not null.
        assertEquals(0, FunJson.clone(null).length());

        JSONObject a = new JSONObject("{\"x\":1,\"y\":1}");
        JSONObject b = new JSONObject("{\"y\":2,\"z\":2}");
        // y is in both and takes b's 2, while a itself stays without z and with y at 1.
        JSONObject merged = FunJson.mergeNewJObject(a, b);
        assertEquals(1, merged.getInt("x"));
        assertEquals(2, merged.getInt("y"));
        assertEquals(2, merged.getInt("z"));
        assertFalse(a.has("z"));
        assertEquals(1, a.getInt("y"));
    }
}
