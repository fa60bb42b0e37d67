/*
 * Drives the passport endpoints over HTTPS against a server started once before the tests and
 * stopped after them. Each call encrypts the JSON with the fpAccount codec and signs the plain
 * JSON with HMAC-SHA256 under that codec's secret. send posts the result with the AUTH and Sec-Tag
 * headers. call then asserts HTTP 200 and decrypts and parses the reply. The login test reads the
 * issued code from the server's account store, so send_code must run before any login.
 */
package standin.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * fp_account's passport as ApiUtil encodes its calls (AES/CBC body, AUTH = HMAC of the plain
 * JSON): a verification code is checked, so only the code sent logs in, and the session it gives
 * logs in again; a body signed with another secret is refused.
 */
public class AccountServerTest {
    private static StandInServer server;
    private static WireCrypto.Codec client;
    private final OkHttpClient http = new OkHttpClient();

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start();
        client = server.settings().fpAccount;
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void onlyTheSentCodeLogsInAndItsSessionLogsInAgain() throws Exception {
        String phone = "\"bind_type\":101,\"csc\":\"86\",\"mobile\":\"13800000000\"";
        assertEquals(0, call("/api/send_code", "{" + phone + ",\"code_type\":1}").get("code").getAsInt());
        // The store keys codes by "csc-mobile", so csc 86 and mobile 13800000000 give
        // "86-13800000000".
        String code = server.accounts().lastCode("86-13800000000");
        // Picks a code that surely differs from the real one: if the real code is 000000 the test
        // sends 111111, otherwise 000000.
        String wrong = code.equals("000000") ? "111111" : "000000";
        assertEquals(ServerConstants.FP_CODE_WRONG,
                call("/api/login", "{" + phone + ",\"code\":\"" + wrong + "\"}").get("code").getAsInt());

        JsonObject login = call("/api/login", "{" + phone + ",\"code\":\"" + code + "\"}");
        assertEquals(0, login.get("code").getAsInt());
        assertTrue(login.getAsJsonObject("data").get("is_new").getAsBoolean());
        String sessionKey = login.getAsJsonObject("data").get("session_key").getAsString();
        JsonObject again = call("/api/session_login", "{\"session_key\":\"" + sessionKey + "\"}");
        assertEquals(login.getAsJsonObject("data").get("fp_uid").getAsLong(),
                again.getAsJsonObject("data").get("fp_uid").getAsLong());
        // Sending the same code a second time is refused, so a code logs in only once.
        assertEquals(ServerConstants.FP_CODE_WRONG,
                call("/api/login", "{" + phone + ",\"code\":\"" + code + "\"}").get("code").getAsInt());
    }

    @Test
    public void aBodySignedWithAnotherSecretIsRefused() throws Exception {
        String json = "{\"bind_type\":102,\"email\":\"a@b.cn\",\"code_type\":1}";
        // The body is encrypted the right way and only the signature key differs. The server
        // answers this with HTTP 403 rather than a 200 carrying an error code.
        try (Response response = send("/api/send_code", client.encryptBody(json), WireCrypto.hmacSha256("other", json))) {
            assertEquals(403, response.code());
        }
    }

    private JsonObject call(String path, String json) throws Exception {
        try (Response response = send(path, client.encryptBody(json),
                WireCrypto.hmacSha256(client.secret, json))) {
            assertEquals(200, response.code());
            // The reply body comes back encrypted with the same codec, so it is decrypted before
            // parsing.
            return JsonParser.parseString(client.decryptBody(response.body().string())).getAsJsonObject();
        }
    }

    private Response send(String path, String body, String auth) throws Exception {
        // Sec-Tag is the app id with "-v1" appended, for example "<appId>-v1".
        return http.newCall(new Request.Builder().url(server.httpsBaseUrl() + "/passport" + path)
                .header("AUTH", auth).header("Sec-Tag", server.settings().appId + "-v1")
                .post(RequestBody.create(body, MediaType.parse("text/plain"))).build()).execute();
    }
}
