/*
 * Checks how RemoteConfigurationService parses its bootstrap policy and decides, after a fetch
 * fails with the message "down", whether a cached snapshot may be delivered instead. The fallback
 * helper builds a snapshot with a chosen storage time and version. It runs
 * completeWithCacheFallback at a fixed clock of NOW and records which callback fired. Policy
 * parsing is checked for the https scheme, the type of requireFresh, and the default age that
 * replaces a zero.
 */
package com.game.yimo.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The bundled policy and the cache fallback the first start rests on when the server is down. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigurationServiceTest {

    private static final AppBuildIdentity BUILD =
            new AppBuildIdentity("android", "com.game.yimo", "yimo_android", "1.1.0", 2);
    /**
     * With cacheMaxAgeSeconds 100, a snapshot stored at NOW - 100 is exactly 100 seconds old and
     * is accepted. One stored at NOW - 101 is 101 seconds old and is refused.
     */
    private static final long NOW = 10_000L;
    /**
     * The %s slot appends extra policy fields after cacheMaxAgeSeconds. Replacing "100%s" instead
     * changes the age itself.
     */
    private static final String POLICY = "{\"schemaVersion\":1,\"remoteConfig\":"
            + "{\"url\":\"https://127.0.0.1/c.json\",\"cacheMaxAgeSeconds\":100%s}}";

    @Test
    public void onlyAFreshCacheOfThisBuildIsUsed() {
        RemoteConfigurationService.BootstrapPolicy policy = policy("");
        assertEquals("cache", fallback(policy, NOW - 100L, "1.1.0"));
        // A refusal reports the fetch failure text followed by a fixed suffix about the missing
        // cache for the current version.
        String refused = "down；且没有可用的当前版本缓存";
        assertEquals(refused, fallback(policy, NOW - 101L, "1.1.0"));
        // A snapshot stored 301 seconds after NOW is refused as well, as is a fresh one written by
        // version 1.0.0 while BUILD is 1.1.0.
        assertEquals(refused, fallback(policy, NOW + 301L, "1.1.0"));
        assertEquals(refused, fallback(policy, NOW, "1.0.0"));
    }

    @Test
    public void requireFreshNeverFallsBackToTheCache() {
        // With requireFresh true, even a snapshot stored at NOW is not used, and the bare fetch
        // failure arrives without the cache suffix.
        assertEquals("down", fallback(policy(",\"requireFresh\":true"), NOW, "1.1.0"));
    }

    @Test
    public void policyNeedsHttpsAndABooleanRequireFresh() {
        // An http URL is refused, and so is requireFresh given as the string "true" instead of a
        // boolean. A cacheMaxAgeSeconds of 0 is replaced by the default.
        assertRefused("{\"schemaVersion\":1,\"remoteConfig\":{\"url\":\"http://127.0.0.1/c.json\"}}");
        assertRefused(String.format(POLICY, ",\"requireFresh\":\"true\""));
        assertEquals(RemoteConfigurationService.DEFAULT_CACHE_MAX_AGE_SECONDS, RemoteConfigurationService.BootstrapPolicy
                .parse(POLICY.replace("100%s", "0")).cacheMaxAgeSeconds);
    }

    private static RemoteConfigurationService.BootstrapPolicy policy(String extra) {
        return RemoteConfigurationService.BootstrapPolicy.parse(String.format(POLICY, extra));
    }

    /** "cache" when the cached document is handed on, else the failure message. */
    private static String fallback(RemoteConfigurationService.BootstrapPolicy policy, long storedAt, String version) {
        // A one-element array lets the anonymous callback store its result. The array is read
        // right after the call, so the test relies on the callback firing before
        // completeWithCacheFallback returns.
        String[] outcome = new String[1];
        // The snapshot's package, channel and build "2" match BUILD, so only storedAt and version
        // vary between cases.
        RemoteConfigurationService.completeWithCacheFallback(policy,
                () -> new RemoteConfigurationService.CacheSnapshot("{}", storedAt, "com.game.yimo", "yimo_android",
                        version, "2"),
                BUILD, NOW, "down", document -> null, new RemoteConfigurationService.Callback() {
                    @Override
                    public void onSuccess(StartupConfigurationResult result) {
                        outcome[0] = "cache";
                    }

                    @Override
                    public void onFailure(String message) {
                        outcome[0] = message;
                    }
                });
        return outcome[0];
    }

    private static void assertRefused(String policy) {
        try {
            RemoteConfigurationService.BootstrapPolicy.parse(policy);
            fail("accepted " + policy);
        } catch (IllegalArgumentException expected) {
        }
    }
}
