/*
 * Tests the announcement repository against an in-memory remote that records each request name and
 * keeps its callback, so each test answers requests by hand in the order they were made. A list
 * request is recorded as "list" and a detail request as the announcement_id read from its request
 * JSON, which lets the tests check which details were fetched. Answers always go to the most
 * recently recorded callback, so each answer must follow the request it belongs to. The results
 * list collects either the screen data or the error passed to onFailure.
 */
package com.game.yimo.announcement.repository;

import com.game.yimo.announcement.model.AnnouncementScreenData;
import com.game.yimo.announcement.remote.AnnouncementJsonParser;
import com.game.yimo.announcement.remote.AnnouncementRemote;
import com.game.yimo.announcement.remote.RequestHandle;
import com.game.yimo.config.RuntimeConfiguration;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class AnnouncementRepositoryTest {
    /**
     * Three list entries a, b and c share one tag, so the order of detail fetches follows the list
     * order.
     */
    private static final String LIST = "{\"code\":0,\"data\":{\"list\":[{\"announcement_id\":\"a\",\"tag\":\"x\"},"
            + "{\"announcement_id\":\"b\",\"tag\":\"x\"},{\"announcement_id\":\"c\",\"tag\":\"x\"}]}}";
    private static final String PLAIN = "{\"code\":0,\"data\":{\"content\":[{\"text\":\"hi\"}]}}";
    /**
     * A detail with empty content and a media_list; in the first test this answers the request for
     * b, and loading ends there.
     */
    private static final String MAINTENANCE = "{\"code\":0,\"data\":{\"content\":[],"
            + "\"media_list\":[{\"media_id\":139,\"media_url\":\"https://m\"}]}}";

    private final List<String> requests = new ArrayList<>();
    private final List<AnnouncementRemote.Callback> answers = new ArrayList<>();
    private int cancels;
    private final List<Object> results = new ArrayList<>();

    /**
     * Each handle returned by the remote bumps cancels when cancelled, which is how the second
     * test sees repository.cancel reach the pending request.
     */
    private final AnnouncementRepository repository = new AnnouncementRepository(new AnnouncementRemote() {
        @Override public RequestHandle fetchList(String requestJson, Callback callback) {
            return request("list", callback);
        }

        @Override public RequestHandle fetchDetail(String requestJson, Callback callback) {
            return request(JsonParser.parseString(requestJson).getAsJsonObject().get("announcement_id").getAsString(), callback);
        }
    }, new AnnouncementJsonParser(), new RuntimeConfiguration.Announcement("https://127.0.0.1", "yimo", "c", "CN", "s"));

    private final AnnouncementRepository.Callback<AnnouncementScreenData> callback =
            new AnnouncementRepository.Callback<AnnouncementScreenData>() {
                @Override public void onSuccess(AnnouncementScreenData value) { results.add(value); }
                @Override public void onFailure(Throwable error) { results.add(error); }
            };

    @Test
    public void openStopsAtTheFirstMaintenanceDetail() {
        repository.loadForOpen("1.1.0", Locale.CHINA, callback);
        answer(LIST);
        answer(PLAIN);
        answer(MAINTENANCE);
        // Only a and b were fetched: the answer for b ends loading, so c is never requested, yet
        // the plain detail for a is kept in the result.
        assertEquals(List.of("list", "a", "b"), requests);
        AnnouncementScreenData data = (AnnouncementScreenData) results.get(0);
        assertEquals("b", data.getMaintenanceSummary().getAnnouncementId());
        assertNotNull(data.getDetail("a"));
        assertEquals(1, results.size());
    }

    @Test
    public void failuresReachTheCallerAndCancelledAnswersAreDropped() {
        repository.loadForOpen("1.1.0", Locale.CHINA, callback);
        answer(LIST);
        // This answers the first detail request, and a non-zero code there reaches the caller as
        // IllegalArgumentException.
        answer("{\"code\":1}");
        assertTrue(results.get(0) instanceof IllegalArgumentException);

        repository.loadForOpen("1.1.0", Locale.CHINA, callback);
        // A transport failure on the newest request reaches the caller as the same exception type.
        answers.get(answers.size() - 1).onFailure(new java.io.IOException("down"));
        assertTrue(results.get(1) instanceof java.io.IOException);

        repository.loadForOpen("1.1.0", Locale.CHINA, callback);
        // Only the one pending list request is cancelled, so cancels is 1; answering it afterwards
        // must add no result, which keeps the count at 2.
        repository.cancel();
        assertEquals(1, cancels);
        answer(LIST);
        assertEquals(2, results.size());
    }

    private RequestHandle request(String name, AnnouncementRemote.Callback callback) {
        requests.add(name);
        answers.add(callback);
        // The handle only counts cancellations; it stops nothing.
        return () -> cancels++;
    }

    private void answer(String body) {
        // Always the newest callback, so answers must come in request order.
        answers.get(answers.size() - 1).onSuccess(body);
    }
}
