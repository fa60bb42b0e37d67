package com.game.yimo.fpx;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The cooldown between two SDK login calls, which a login again after logout (job 3) waits out. */
public class FPXAuthControllerTest {

    @Test
    public void sdkLoginWaitsOutTheRestOfTheCooldown() {
        assertEquals(0L, FPXAuthController.calculateSdkLoginRetryDelayMS(5_000L, -1L));
        assertEquals(1_600L, FPXAuthController.calculateSdkLoginRetryDelayMS(5_500L, 5_000L));
        assertEquals(0L, FPXAuthController.calculateSdkLoginRetryDelayMS(7_100L, 5_000L));
        // A clock behind the last call (a restarted clock) waits the whole cooldown.
        assertEquals(FPXAuthController.SDK_LOGIN_RETRY_COOLDOWN_MS,
                FPXAuthController.calculateSdkLoginRetryDelayMS(1_000L, 5_000L));
    }
}
