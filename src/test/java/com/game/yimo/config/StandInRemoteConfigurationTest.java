/*
 * Runs a real remote fetch end to end against StandInServer, which is started once before the
 * class and stopped after it. The test reads the URL from the bundled runtime_config.json asset
 * and fetches it with a default OkHttpClient. It then parses the body with the real parser and
 * CloudProviderBootstrapCrypto and compares the results with values tied to the running server.
 */
package com.game.yimo.config;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.server.StandInServer;

/**
 * The remote configuration as the app fetches it from the URL runtime_config.json names: over HTTPS from the stand-in server, trusted only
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
        String shipped;
        // The asset is read through the Robolectric application, so it is the same
        // runtime_config.json the app ships.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("runtime_config.json")) {
            shipped = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String url = JsonParser.parseString(shipped).getAsJsonObject()
                .getAsJsonObject("remoteConfig").get("url").getAsString();
        String document;
        // try-with-resources closes the Response. The status must be 200 before the body is read
        // as the document.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, response.code());
            document = response.body().string();
        }
        // This uses the real decryptor rather than a lambda, so the tenant key can only come from
        // actually decrypting the served bootstrap.
        RuntimeConfiguration configuration = new RuntimeConfigurationParser(new CloudProviderBootstrapCrypto())
                .parseRemoteResult(document, new AppBuildIdentity("android", "com.game.yimo", "", "1.1.0", 2), true)
                .getRuntimeConfiguration();

        assertEquals("standin-tenant", configuration.getCloudProvider().getTenantKey());
        // The expected URLs are built from the running server's httpsBaseUrl, so the served
        // document has to name this server's own address.
        assertEquals(server.httpsBaseUrl() + "/cloudgame/", configuration.getBackendApiBaseUrl());
        assertEquals(server.httpsBaseUrl() + "/announce", configuration.getAnnouncement().getBaseUrl());
    }
}
