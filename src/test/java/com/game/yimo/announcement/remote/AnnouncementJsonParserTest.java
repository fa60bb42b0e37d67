/*
 * Checks AnnouncementJsonParser. A list response yields at most ten summaries. A detail response
 * gives ordered content items, a numeric end time, and media links. Each malformed document makes
 * either parse method throw IllegalArgumentException.
 */
package com.game.yimo.announcement.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.game.yimo.announcement.model.AnnouncementContentItem;
import com.game.yimo.announcement.model.AnnouncementDetail;
import com.game.yimo.announcement.model.AnnouncementSummary;

import org.junit.Test;

import java.util.List;

public class AnnouncementJsonParserTest {
    private final AnnouncementJsonParser parser = new AnnouncementJsonParser();

    @Test
    public void goodDocuments() {
        // Builds a list of 12 entries with ids 0 to 11, comma-separated, to show the cap of ten.
        StringBuilder list = new StringBuilder("{\"code\":0,\"data\":{\"list\":[");
        for (int i = 0; i < 12; i++) {
            list.append(i == 0 ? "" : ",").append("{\"announcement_id\":").append(i).append(",\"title\":\"t").append(i).append("\"}");
        }
        List<AnnouncementSummary> summaries = parser.parseList(list.append("]}}").toString());
        assertEquals(10, summaries.size());
        // A numeric announcement_id comes back as a string, so id 3 reads "3".
        assertEquals("3", summaries.get(3).getAnnouncementId());

        // content as an encoded string; the subtitle comes first, an item with neither text nor
        // image is dropped.
        AnnouncementDetail detail = parser.parseDetail("{\"code\":0,\"data\":{\"title\":\"T\",\"sub_title\":\"S\","
                + "\"end_time\":\"1700000000\",\"content\":\"[{\\\"text\\\":\\\"hello\\\"},{},"
                + "{\\\"img\\\":\\\"http://i/1.png\\\",\\\"img_extend\\\":\\\"0\\\"}]\","
                + "\"media_list\":[{\"media_id\":\"2\",\"media_url\":\"http://m\"}]}}", "a1");
        assertEquals("a1", detail.getAnnouncementId());
        assertEquals(1700000000L, detail.getEndTime());
        assertEquals(3, detail.getContent().size());
        // Three items remain: the subtitle built from sub_title, the text "hello", and the image,
        // whose img_extend "0" gives LARGE_IMAGE. The empty object is dropped.
        assertEquals(AnnouncementContentItem.Type.SUBTITLE, detail.getContent().get(0).getType());
        assertEquals("hello", detail.getContent().get(1).getValue());
        assertEquals(AnnouncementContentItem.Type.LARGE_IMAGE, detail.getContent().get(2).getType());
        assertEquals(2, detail.getMediaLinks().get(0).getMediaId());
        assertTrue(detail.isMaintenance());
    }

    @Test
    public void badDocumentsAreRejected() {
        // Rejected lists are: text that is not JSON, a nonzero code, a missing code, a missing
        // list, and an entry without announcement_id.
        assertListRejected("not json");
        assertListRejected("{\"code\":1,\"data\":{\"list\":[]}}");
        assertListRejected("{\"data\":{\"list\":[]}}");
        assertListRejected("{\"code\":0,\"data\":{}}");
        assertListRejected("{\"code\":0,\"data\":{\"list\":[{\"title\":\"no id\"}]}}");
        // Rejected details are: content given as an object, a non-numeric media_id, and a
        // non-numeric end_time.
        assertDetailRejected("{\"code\":0,\"data\":{\"content\":{\"text\":\"x\"}}}");
        assertDetailRejected("{\"code\":0,\"data\":{\"media_list\":[{\"media_id\":\"x\"}]}}");
        assertDetailRejected("{\"code\":0,\"data\":{\"end_time\":\"soon\"}}");
    }

    private void assertListRejected(String json) {
        try {
            parser.parseList(json);
            // fail throws an AssertionError, which the IllegalArgumentException catch does not
            // swallow, so an accepted document fails the test.
            fail("accepted " + json);
        } catch (IllegalArgumentException expected) {
            // Rejected as a whole.
        }
    }

    private void assertDetailRejected(String json) {
        try {
            parser.parseDetail(json, "id");
            fail("accepted " + json);
        } catch (IllegalArgumentException expected) {
            // Rejected as a whole.
        }
    }
}
