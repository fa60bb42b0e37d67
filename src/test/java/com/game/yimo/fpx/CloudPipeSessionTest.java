/*
 * Checks how CloudPipeSession and a shared NativePlatformCallRouter behave when sessions start and
 * end. Starting a session returns a token that becomes the active one. Starting another session
 * makes the old token inactive, clears the pending login pack and quarantines the router's
 * cloud-owned calls. Ending a token that is no longer current changes nothing. Ending the current
 * one resets the active token to 0 and drops the login pack and bound identity.
 */
package com.game.yimo.fpx;

import com.game.yimo.xpipe.XPipePack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Only the current game session's token owns the pipe; a replaced or ended session loses its requests. */
@RunWith(RobolectricTestRunner.class)
public class CloudPipeSessionTest {

    @Test
    public void aNewSessionReplacesTheOldOneAndAStaleEndChangesNothing() {
        NativePlatformCallRouter router = new NativePlatformCallRouter();
        CloudPipeSession pipe = new CloudPipeSession(router);
        // Before any session starts, even token 0 is not active.
        assertFalse(pipe.isActive(0L));

        long first = pipe.startSession(" uid ", "acc");
        // A cloud call on "pay" is attributed to the first session's token, so the next session
        // change must quarantine it.
        router.acquire("pay", NativePlatformCallRouter.Owner.CLOUD, first);
        pipe.setPendingLoginRequest(new XPipePack(), first);
        long second = pipe.startSession("uid2", null);
        assertFalse(pipe.isActive(first));
        assertTrue(pipe.isActive(second));
        assertNull(pipe.pendingLoginPack());
        assertEquals(NativePlatformCallRouter.Owner.QUARANTINED, router.consume("pay").getOwner());
        // The second session was started with a null account, which reads back as an empty string
        // in the bound identity.
        assertArrayEquals(new String[] {"uid2", ""}, pipe.boundIdentityIfCurrent(second));

        XPipePack login = new XPipePack();
        pipe.setPendingLoginRequest(login, second);
        // The first token is stale, so the active token and the login pack set for the second
        // session survive.
        pipe.endSession(first);
        assertEquals(second, pipe.activeToken());
        assertSame(login, pipe.pendingLoginPack());

        // Ending the current token returns the active token to 0, and that token's identity is no
        // longer given out.
        pipe.endSession(second);
        assertEquals(0L, pipe.activeToken());
        assertNull(pipe.pendingLoginPack());
        assertNull(pipe.boundIdentityIfCurrent(second));
    }
}
