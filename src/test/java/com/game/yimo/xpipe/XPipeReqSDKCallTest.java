/*
 * Exercises XPipeReqSDKCall's static rules without a pipe or SDK. parseRequest turns a message
 * type into a request or null, isCallAllowed is applied to that result through allowed, and
 * formatSynchronousResult writes values as text by call type.
 */
package com.game.yimo.xpipe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules a cloud fpsdk call passes before it reaches the SDK, and how its result is written. */
@RunWith(RobolectricTestRunner.class)
public class XPipeReqSDKCallTest {

    @Test
    public void malformedCallsAndSequencesAreRejected() {
        // A call with an empty or missing function name parses to null.
        assertNull(XPipeReqSDKCall.parseRequest("fpsdk:CallVoid:platform:"));
        assertNull(XPipeReqSDKCall.parseRequest("fpsdk:CallVoid:platform"));
        // The prefix must be fpsdk.
        assertNull(XPipeReqSDKCall.parseRequest("sdk:CallString:platform:getAccountInfo:1"));
        // A sequence must be plain decimal digits within int range and above zero: 2147483648 is
        // one past int max, the ten zeros are zero, and the eleven digits are too long.
        for (String sequence : new String[] {"0", "+1", "2147483648", "0000000000", "1a", "12345678901"}) {
            assertNull(sequence, XPipeReqSDKCall.parseRequest("fpsdk:CallString:platform:getAccountInfo:" + sequence));
        }
        // The sequence is kept as its text.
        assertEquals("42", XPipeReqSDKCall.parseRequest("fpsdk:CallString:platform:getAccountInfo:42").sequence);
    }

    @Test
    public void onlyListedCallsOfTheirTypeAreAllowed() {
        assertTrue(allowed("fpsdk:CallVoid:platform:pay"));
        // CallVoid pay is allowed only without a sequence.
        assertFalse(allowed("fpsdk:CallVoid:platform:pay:1"));
        assertFalse(allowed("fpsdk:CallVoid:platform:hasUserCenter"));
        // CallBool needs a sequence, and the same function under CallString is refused.
        assertTrue(allowed("fpsdk:CallBool:platform:hasUserCenter:1"));
        assertFalse(allowed("fpsdk:CallString:platform:hasUserCenter:1"));
        // CallInt is gated by module, less the excluded synchronous calls.
        assertTrue(allowed("fpsdk:CallInt:tools:anything:1"));
        // getLaunchCommandLine is excluded under CallInt even in an otherwise allowed module.
        assertFalse(allowed("fpsdk:CallInt:platform:getLaunchCommandLine:1"));
        assertFalse(allowed("fpsdk:CallInt:privacy:anything:1"));
        // CallFloat is refused even for a module CallInt allows.
        assertFalse(allowed("fpsdk:CallFloat:platform:anything:1"));
    }

    @Test
    public void synchronousResultsAreWrittenByCallType() {
        assertEquals("true", XPipeReqSDKCall.formatSynchronousResult("CallBool", true));
        // Only a Boolean true writes "true"; the string "true" writes "false".
        assertEquals("false", XPipeReqSDKCall.formatSynchronousResult("CallBool", "true"));
        // The long is cut to int: 5000000000 − 4294967296 = 705032704.
        assertEquals("705032704", XPipeReqSDKCall.formatSynchronousResult("CallInt", 5000000000L));
        // A null value writes "0" for CallInt and an empty string for CallString.
        assertEquals("0", XPipeReqSDKCall.formatSynchronousResult("CallInt", null));
        assertEquals("", XPipeReqSDKCall.formatSynchronousResult("CallString", null));
    }

    /**
     * Lets each assertion pass just a message type.
     */
    private static boolean allowed(String msgType) {
        return XPipeReqSDKCall.isCallAllowed(XPipeReqSDKCall.parseRequest(msgType));
    }
}
