/*
 * Checks NativePlatformCallRouter, which gives each platform function name at most one owner,
 * represented by a Token. acquire returns null while the function is busy. quarantine marks a
 * timed-out call, consume returns the claim and frees the function, and release with an old token
 * frees nothing. The bulk calls quarantine every CLOUD owner, or every owner except a LOCAL owner
 * of the named function, and return how many entries they changed.
 */
package com.game.yimo.fpx;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * One owner per platform function: a timed-out (quarantined) call keeps its function busy until
 * its late callback is consumed and dropped, and a stale token frees nothing.
 */
public class NativePlatformCallRouterTest {

    @Test
    public void aQuarantinedCallKeepsItsFunctionUntilItsCallback() {
        NativePlatformCallRouter router = new NativePlatformCallRouter();
        Object listener = new Object();
        // The listener is stored as the claim's attachment and comes back from consume later.
        NativePlatformCallRouter.Token pay = router.acquire("pay", NativePlatformCallRouter.Owner.LOCAL, listener);
        assertNotNull(pay);
        // "pay" is already held, so a second owner gets null. A different function name is tracked
        // separately and is granted.
        assertNull(router.acquire("pay", NativePlatformCallRouter.Owner.CLOUD, 7L));
        assertNotNull(router.acquire("getProductsInfo", NativePlatformCallRouter.Owner.CLOUD, 7L));

        // A token can be quarantined once. The second call returns false because that call is
        // already quarantined.
        assertTrue(router.quarantine(pay));
        assertFalse(router.quarantine(pay));
        assertNull(router.acquire("pay", NativePlatformCallRouter.Owner.LOCAL, listener));
        // Consuming the quarantined claim frees "pay". The claim reports owner QUARANTINED, and
        // its listener attachment has been dropped.
        NativePlatformCallRouter.Claim late = router.consume("pay");
        assertEquals(NativePlatformCallRouter.Owner.QUARANTINED, late.getOwner());
        assertNull(late.getAttachment());

        NativePlatformCallRouter.Token next = router.acquire("pay", NativePlatformCallRouter.Owner.LOCAL, listener);
        // The old token no longer matches the current owner of "pay", so release fails and the new
        // LOCAL call keeps the function.
        assertFalse(router.release(pay));
        assertTrue(router.isBusy("pay"));
        assertSame(listener, router.consume("pay").getAttachment());
        // A claim can be consumed only once. After that, "pay" has no claim left to consume.
        assertNull(router.consume("pay"));
        assertNotNull(next);
    }

    @Test
    public void aSessionChangeQuarantinesCloudOwnersOnlyAndSparesTheLocalPay() {
        NativePlatformCallRouter router = new NativePlatformCallRouter();
        router.acquire("pay", NativePlatformCallRouter.Owner.LOCAL, new Object());
        router.acquire("getProductsInfo", NativePlatformCallRouter.Owner.CLOUD, 3L);
        // Only getProductsInfo has a CLOUD owner, so the count is 1 and the LOCAL "pay" is
        // untouched.
        assertEquals(1, router.quarantineOwner(NativePlatformCallRouter.Owner.CLOUD));
        router.acquire("reconcilePayments", NativePlatformCallRouter.Owner.LOCAL, new Object());
        // reconcilePayments is LOCAL but is not "pay", so it is quarantined. getProductsInfo was
        // already quarantined and is not counted again, which leaves a count of 1.
        assertEquals(1, router.quarantineAllExceptLocal("pay"));
        assertEquals(NativePlatformCallRouter.Owner.LOCAL, router.consume("pay").getOwner());
        assertEquals(NativePlatformCallRouter.Owner.QUARANTINED, router.consume("reconcilePayments").getOwner());
    }
}
