/*
 * Drives the cloud-game endpoints over HTTPS against a server started once for the class. Tickets
 * come from the server's account store through deviceLogin, which skips the passport. session
 * trades a ticket for a bearer token at auth/session. post sends JSON with that token, asserts the
 * expected HTTP status and parses every reply as JSON, error replies included.
 */
package standin.server;

import static org.junit.Assert.assertEquals;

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
 * The backend's wire contract the cloud-game client rests on, where no client test covers it
 * (GameDispatchCoordinatorTest and PlayerAvailableTimePollerTest take the queue, maintenance and
 * no-time codes through the app's own classes): a login ticket buys a bearer session, a newer
 * session replaces the older one, and the account's data reaches the game-data-saving code.
 */
public class CloudGameBackendTest {
    /**
     * A fixed dispatch request; only the account's data decides the answer in these tests.
     */
    private static final String DISPATCH = "{\"node\":\"n1\",\"bizData\":\"b\",\"resolution\":\"1920x1080\","
            + "\"codecType\":\"h264\",\"bitRate\":\"8000\",\"fps\":\"60\"}";
    private static StandInServer server;
    private final OkHttpClient http = new OkHttpClient();

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void aNewSessionReplacesTheOldAndAForgedTicketIsRefused() throws Exception {
        JsonObject login = server.accounts().deviceLogin("replace-device");
        String token = session(login.get("ticket").getAsString());
        // Expects both HTTP 200 and a body code of 200 for a live session.
        assertEquals(200, post("queryAvailableTime", token, "{}", 200).get("code").getAsInt());

        // The same ticket is exchanged again, so it can be reused. The new session makes the first
        // token fail with 401 and ERROR_SESSION_REPLACED.
        session(login.get("ticket").getAsString());
        assertEquals(ServerConstants.ERROR_SESSION_REPLACED,
                post("queryAvailableTime", token, "{}", 401).get("errorCode").getAsString());
        // auth/session is called without a bearer token; an unknown ticket gets 401 and
        // ERROR_TICKET_INVALID.
        assertEquals(ServerConstants.ERROR_TICKET_INVALID,
                post("auth/session", null, "{\"ticket\":\"forged\"}", 401).get("errorCode").getAsString());
    }

    @Test
    public void accountDataReachesTheGameDataSavingCode() throws Exception {
        JsonObject login = server.accounts().deviceLogin("saving-device");
        String token = session(login.get("ticket").getAsString());
        JsonObject saving = new JsonObject();
        saving.addProperty("dataSaving", true);
        // Overrides this account's data with dataSaving true. Dispatch then still answers HTTP
        // 200, but with the CLOUD_GAME_DATA_SAVING code.
        server.cloudGame().overrideAccount(login.get("account_id").getAsString(), saving);
        assertEquals(ServerConstants.CLOUD_GAME_DATA_SAVING, post("dispatch", token, DISPATCH, 200).get("code").getAsInt());
    }

    private String session(String ticket) throws Exception {
        return post("auth/session", null, "{\"ticket\":\"" + ticket + "\"}", 200).get("sessionToken").getAsString();
    }

    private JsonObject post(String path, String token, String json, int status) throws Exception {
        Request.Builder request = new Request.Builder().url(server.httpsBaseUrl() + "/cloudgame/" + path)
                .post(RequestBody.create(json, MediaType.parse("application/json")));
        // A null token is used only for auth/session, which is called before any session exists.
        if (token != null) {
            request.header("Authorization", "Bearer " + token);
        }
        try (Response response = http.newCall(request.build()).execute()) {
            // The status is asserted before parsing, so a wrong status fails here rather than on a
            // missing field.
            assertEquals(status, response.code());
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }
}
