package standin.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in server keys: the keys, IVs and secrets the SDK clients encode with. Where the client
 * reads them from the app's fpx_config.json (a setting), this server reads the same file, so both
 * hold one value; where that file has none, the test values of ServerConstants apply and the file
 * must carry those. Keys the clients fix in code are taken as the code has them.
 */
final class SharedSettings {
    final String appId;
    final String appSecret;
    /** fp_account passport (domain "fp_account"). */
    final WireCrypto.Codec fpAccount;
    /** FPX account (domain "account"): key and IV fixed in PlatformObteRexAccountBase, app secret. */
    final WireCrypto.Codec fpxAccount;
    /** fpx.core FunRequestHelper: SDK config server, real-name auth, FPX platform calls. */
    final WireCrypto.Codec fpxCore;
    /** obterex_iap_cn payment (domain "fp_payment_iap"). */
    final WireCrypto.Codec payment;
    final String logAgentAppId;
    final String logAgentAppKey;
    /** Help center (domain "help_center"): the secret that signs the notice call. */
    final String helpSecretKey;

    private SharedSettings(JsonObject config) {
        appId = text(config, "app_id", ServerConstants.TEST_APP_ID);
        appSecret = text(config, "app_secret", ServerConstants.TEST_APP_SECRET);
        JsonObject fp = domainConfig(config, "fp_account");
        fpAccount = new WireCrypto.Codec(
                text(fp, "api_key", ServerConstants.TEST_FP_API_KEY),
                text(fp, "api_iv", ServerConstants.TEST_FP_API_IV),
                text(fp, "api_secret", ServerConstants.TEST_FP_API_SECRET));
        fpxAccount = new WireCrypto.Codec(
                ServerConstants.FPX_ACCOUNT_API_KEY, ServerConstants.FPX_ACCOUNT_API_IV, appSecret);
        fpxCore = new WireCrypto.Codec(
                text(config, "api_key", ServerConstants.FPX_CORE_API_KEY), ServerConstants.FPX_CORE_API_IV, appSecret);
        JsonObject pay = domainConfig(config, "fp_payment_iap");
        payment = new WireCrypto.Codec(
                text(pay, "api_key", ServerConstants.TEST_PAY_API_KEY),
                text(pay, "api_iv", ServerConstants.TEST_PAY_API_IV),
                text(pay, "api_secret", ServerConstants.TEST_PAY_API_SECRET));
        JsonObject tracking = domainConfig(config, "tracking");
        logAgentAppId = text(tracking, "logagent_app_id", ServerConstants.TEST_LOGAGENT_APP_ID);
        logAgentAppKey = text(tracking, "logagent_app_key", ServerConstants.TEST_LOGAGENT_APP_KEY);
        helpSecretKey = text(domainConfig(config, "help_center"), "api_secret_key", ServerConstants.HELP_BUILT_IN_SECRET_KEY);
    }

    static SharedSettings load() {
        Path path = Paths.get(System.getProperty(ServerConstants.PROP_FPX_CONFIG, ServerConstants.DEFAULT_FPX_CONFIG));
        JsonObject config = new JsonObject();
        if (Files.isRegularFile(path)) {
            try {
                config = JsonParser.parseString(new String(Files.readAllBytes(path), StandardCharsets.UTF_8))
                        .getAsJsonObject();
            } catch (IOException | RuntimeException e) {
                throw new IllegalStateException("cannot read " + path, e);
            }
        }
        return new SharedSettings(config);
    }

    private static JsonObject domainConfig(JsonObject config, String domain) {
        JsonObject servers = config.has("servers") && config.get("servers").isJsonObject()
                ? config.getAsJsonObject("servers") : new JsonObject();
        JsonObject server = servers.has(domain) && servers.get(domain).isJsonObject()
                ? servers.getAsJsonObject(domain) : new JsonObject();
        return server.has("configs") && server.get("configs").isJsonObject()
                ? server.getAsJsonObject("configs") : new JsonObject();
    }

    private static String text(JsonObject object, String key, String fallback) {
        String value = Exchanges.optString(object, key);
        return value.isEmpty() ? fallback : value;
    }
}
