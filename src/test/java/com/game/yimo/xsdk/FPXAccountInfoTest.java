/*
 * Feeds parseMaskedSocialId JSON strings with a social_bind array and checks which bound id comes
 * back, or null.
 */
package com.game.yimo.xsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The id the main screen shows: the bound mobile number, else the first bound id. */
public class FPXAccountInfoTest {

    @Test
    public void theMobileBindWinsOverEarlierOnes() {
        // The mobile entry wins even though it is listed after the email one.
        assertEquals("138****0000", FPXAccountInfo.parseMaskedSocialId("{\"social_bind\":["
                + "{\"social_type\":\"email\",\"social_info\":{\"id\":\"a***@b.cn\"}},"
                + "{\"social_type\":\"mobile\",\"social_info\":{\"id\":\"138****0000\"}}]}"));
        // A mobile id of " null " is passed over, and the first other entry, the email, wins over
        // the later wechat one.
        assertEquals("a***@b.cn", FPXAccountInfo.parseMaskedSocialId("{\"social_bind\":["
                + "{\"social_type\":\"mobile\",\"social_info\":{\"id\":\" null \"}},"
                + "{\"social_type\":\"email\",\"social_info\":{\"id\":\"a***@b.cn\"}},"
                + "{\"social_type\":\"wechat\",\"social_info\":{\"id\":\"wx***1\"}}]}"));
        // An empty array and text that is not JSON both give null.
        assertNull(FPXAccountInfo.parseMaskedSocialId("{\"social_bind\":[]}"));
        assertNull(FPXAccountInfo.parseMaskedSocialId("not json"));
    }
}
