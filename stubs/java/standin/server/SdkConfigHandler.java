package standin.server;

import com.google.gson.JsonObject;

/**
 * Stand-in for the FPX SDK config server (ConfigTools.getRemoteConfig, POST {domain}/api/config):
 * answers server-data/sdk_config.json with this server's clock and the caller's address in
 * "extends".
 */
final class SdkConfigHandler extends AesApiHandler {
    private final ServerData data;

    SdkConfigHandler(WireCrypto.Codec codec, ServerData data) {
        super(codec);
        this.data = data;
    }

    @Override
    JsonObject answer(String path, JsonObject request) {
        if (!"/api/config".equals(path)) {
            return fail(ServerConstants.FP_UNSUPPORTED, "not offered by the stand-in server: " + path);
        }
        JsonObject config = data.object("sdk_config.json");
        JsonObject extendsInfo = new JsonObject();
        extendsInfo.addProperty("client_ip", ServerConstants.HOST);
        extendsInfo.addProperty("server_time", System.currentTimeMillis());
        config.add("extends", extendsInfo);
        return ok(config);
    }
}
