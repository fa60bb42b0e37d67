package com.game.yimo.config;

import static org.junit.Assert.assertEquals;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.server.StandInServer;

/**
 * The remote configuration as the app fetches it: over HTTPS from the stand-in server, trusted only
 * through the JVM's javax.net.ssl.trustStore setting, then parsed and its bootstrap decrypted by
 * the app's own parser and CloudProviderBootstrapCrypto.
 */
@RunWith(RobolectricTestRunner.class)
public class StandInRemoteConfigurationTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void documentArrivesOverTrustedHttpsAndItsBootstrapDecrypts() throws Exception {
        String document;
        try (Response response = new OkHttpClient().newCall(new Request.Builder()
                .url(server.httpsBaseUrl() + "/config/runtime.json?ts=1").build()).execute()) {
            assertEquals(200, response.code());
            document = response.body().string();
        }
        RuntimeConfiguration configuration = new RuntimeConfigurationParser(new CloudProviderBootstrapCrypto())
                .parseRemoteResult(document, new AppBuildIdentity("android", "com.game.yimo", "", "1.1.0", 2), true)
                .getRuntimeConfiguration();

        assertEquals("standin-tenant", configuration.getCloudProvider().getTenantKey());
        assertEquals(server.httpsBaseUrl() + "/cloudgame/", configuration.getBackendApiBaseUrl());
        assertEquals(server.httpsBaseUrl() + "/announce", configuration.getAnnouncement().getBaseUrl());
    }
}
