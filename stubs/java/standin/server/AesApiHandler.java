package standin.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.security.GeneralSecurityException;

/**
 * Stand-in for the SDK servers' common envelope: the request body is AES'd JSON signed in the AUTH
 * header; the answer {code, msg, data} goes back AES'd with the same key. A body that does not
 * decrypt answers 400 and a wrong signature 403, both as plain JSON {code, msg}. Where two client
 * encoders of the tree reach one server (FPX account: fp_account's ApiUtil and fpx.core's
 * FunRequestHelper), each codec is tried and the answer goes back under the one that matched.
 */
abstract class AesApiHandler implements HttpHandler {
    private final WireCrypto.Codec[] codecs;

    AesApiHandler(WireCrypto.Codec... codecs) {
        this.codecs = codecs;
    }

    /** Answers one call; path is below the handler's context, e.g. "/api/login". */
    abstract JsonObject answer(String path, JsonObject request) throws IOException;

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!Exchanges.requirePost(exchange)) {
            return;
        }
        String body = Exchanges.readText(exchange);
        String auth = exchange.getRequestHeaders().getFirst("AUTH");
        String plain = null;
        WireCrypto.Codec codec = null;
        boolean decrypted = false;
        for (WireCrypto.Codec candidate : codecs) {
            try {
                String text = candidate.decryptBody(body);
                decrypted = true;
                if (candidate.signatureMatches(auth, text)) {
                    plain = text;
                    codec = candidate;
                    break;
                }
            } catch (GeneralSecurityException | RuntimeException e) {
                // not this codec
            }
        }
        if (codec == null) {
            Exchanges.sendJson(exchange, decrypted ? 403 : 400, Exchanges.envelope("code",
                    ServerConstants.FP_SIGNATURE_BAD,
                    decrypted ? "AUTH signature does not match" : "request body does not decrypt"));
            return;
        }
        JsonObject request = Exchanges.parseObject(plain);
        JsonObject answer = request == null
                ? Exchanges.envelope("code", ServerConstants.FP_UNSUPPORTED, "request is not a JSON object")
                : answer(Exchanges.subPath(exchange), request);
        try {
            Exchanges.sendText(exchange, 200, "text/plain; charset=utf-8", codec.encryptBody(answer.toString()));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    static JsonObject ok(JsonObject data) {
        JsonObject body = Exchanges.envelope("code", ServerConstants.FP_OK, "ok");
        if (data != null) {
            body.add("data", data);
        }
        return body;
    }

    /** A success of the FPX servers: code 1. */
    static JsonObject okFpx(JsonObject data) {
        JsonObject body = ok(data);
        body.addProperty("code", ServerConstants.FPX_OK);
        return body;
    }

    static JsonObject fail(int code, String msg) {
        return Exchanges.envelope("code", code, msg);
    }
}
