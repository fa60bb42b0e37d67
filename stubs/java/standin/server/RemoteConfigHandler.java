package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Map;

/**
 * Stand-in for the remote configuration CDN (HTTPS only): serves the configuration document of
 * server-data/remote_config.json. Each profile's cloudProvider.bootstrapPlain {tenantKey,
 * startupParameters} goes out as encryptedBootstrap, sealed with AES-256-GCM under the key
 * CloudProviderBootstrapCrypto's key ring holds, scope = the profile name. The file the setting
 * standin.server.appUpdate names goes out as the appUpdate section.
 */
final class RemoteConfigHandler implements HttpHandler {
    private final ServerData data;

    RemoteConfigHandler(ServerData data) {
        this.data = data;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!"GET".equalsIgnoreCase(exchange.getRequestMethod())) {
            Exchanges.send(exchange, 405, "text/plain", new byte[0]);
            return;
        }
        try {
            Exchanges.sendJson(exchange, 200, document());
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    JsonObject document() throws GeneralSecurityException {
        JsonObject document = data.object("remote_config.json");
        String appUpdate = System.getProperty(ServerConstants.PROP_APP_UPDATE, "");
        if (!appUpdate.isEmpty()) {
            document.add("appUpdate", data.object(appUpdate));
        }
        JsonObject profiles = document.getAsJsonObject("profiles");
        for (Map.Entry<String, JsonElement> profile : profiles.entrySet()) {
            JsonObject cloud = profile.getValue().getAsJsonObject().getAsJsonObject("cloudProvider");
            JsonElement plain = cloud.remove("bootstrapPlain");
            if (plain == null) {
                continue;
            }
            String[] sealed = WireCrypto.sealBootstrap(ServerConstants.BOOTSTRAP_KEY,
                    ServerConstants.BOOTSTRAP_KEY_ID, profile.getKey(), plain.toString());
            JsonObject envelope = new JsonObject();
            envelope.addProperty("algorithm", ServerConstants.BOOTSTRAP_ALGORITHM);
            envelope.addProperty("keyID", ServerConstants.BOOTSTRAP_KEY_ID);
            envelope.addProperty("scope", profile.getKey());
            envelope.addProperty("nonce", sealed[0]);
            envelope.addProperty("ciphertext", sealed[1]);
            envelope.addProperty("tag", sealed[2]);
            cloud.add("encryptedBootstrap", envelope);
        }
        return document;
    }
}
