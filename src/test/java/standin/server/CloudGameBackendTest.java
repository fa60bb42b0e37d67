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
 * The backend's wire contract the cloud-game client rests on: a login ticket buys a bearer
 * session, a queued dispatch turns ready after its queue/status polls (4000 until then), a newer
 * session replaces the older one, and the account's data reaches the business codes.
 */
public class CloudGameBackendTest {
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
    public void queuedDispatchTurnsReadyAfterItsPollsAndANewSessionReplacesTheOld() throws Exception {
        JsonObject login = server.accounts().deviceLogin("queue-device");
        JsonObject queueTwice = new JsonObject();
        queueTwice.addProperty("queuePolls", 2);
        server.cloudGame().overrideAccount(login.get("account_id").getAsString(), queueTwice);
        String token = session(login.get("ticket").getAsString());

        JsonObject dispatched = post("dispatch", token, DISPATCH, 200);
        JsonObject sdkMsg = JsonParser.parseString(dispatched.getAsJsonObject("data").get("sdkMsg").getAsString())
                .getAsJsonObject();
        assertEquals("queuing", sdkMsg.get("identiType").getAsString());
        String ticket = "{\"requestId\":\"" + sdkMsg.get("requestId").getAsString()
                + "\",\"token\":\"" + sdkMsg.get("token").getAsString() + "\"}";
        assertEquals(4000, post("queue/status", token, ticket, 200).get("code").getAsInt());
        assertEquals(4000, post("queue/status", token, ticket, 200).get("code").getAsInt());
        JsonObject ready = post("queue/status", token, ticket, 200);
        assertEquals(200, ready.get("code").getAsInt());
        assertEquals("ready", JsonParser.parseString(ready.getAsJsonObject("data").get("sdkMsg").getAsString())
                .getAsJsonObject().get("identiType").getAsString());

        session(login.get("ticket").getAsString());
        assertEquals(ServerConstants.ERROR_SESSION_REPLACED,
                post("queryAvailableTime", token, "{}", 401).get("errorCode").getAsString());
        assertEquals(ServerConstants.ERROR_TICKET_INVALID,
                post("auth/session", null, "{\"ticket\":\"forged\"}", 401).get("errorCode").getAsString());
    }

    @Test
    public void accountDataReachesTheBusinessCodes() throws Exception {
        JsonObject login = server.accounts().deviceLogin("empty-device");
        String accountId = login.get("account_id").getAsString();
        String token = session(login.get("ticket").getAsString());
        JsonObject noTime = new JsonObject();
        noTime.addProperty("freeRemainingSeconds", 0);
        noTime.addProperty("paidRemainingSeconds", 0);
        server.cloudGame().overrideAccount(accountId, noTime);
        assertEquals(ServerConstants.CLOUD_INSUFFICIENT_TIME, post("dispatch", token, DISPATCH, 200).get("code").getAsInt());

        JsonObject saving = new JsonObject();
        saving.addProperty("dataSaving", true);
        server.cloudGame().overrideAccount(accountId, saving);
        assertEquals(ServerConstants.CLOUD_GAME_DATA_SAVING, post("dispatch", token, DISPATCH, 200).get("code").getAsInt());

        JsonObject maintenance = new JsonObject();
        maintenance.addProperty("enabled", true);
        maintenance.addProperty("endAt", 1796090400L);
        server.cloudGame().override("maintenance", maintenance);
        try {
            JsonObject refused = post("dispatch", token, DISPATCH, 503);
            assertEquals(ServerConstants.ERROR_MAINTENANCE, refused.get("errorCode").getAsString());
            assertEquals(1796090400L, refused.get("maintenanceEndAt").getAsLong());
        } finally {
            server.cloudGame().override("maintenance", null);
        }
    }

    private String session(String ticket) throws Exception {
        return post("auth/session", null, "{\"ticket\":\"" + ticket + "\"}", 200).get("sessionToken").getAsString();
    }

    private JsonObject post(String path, String token, String json, int status) throws Exception {
        Request.Builder request = new Request.Builder().url(server.httpsBaseUrl() + "/cloudgame/" + path)
                .post(RequestBody.create(json, MediaType.parse("application/json")));
        if (token != null) {
            request.header("Authorization", "Bearer " + token);
        }
        try (Response response = http.newCall(request.build()).execute()) {
            assertEquals(status, response.code());
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }
}
