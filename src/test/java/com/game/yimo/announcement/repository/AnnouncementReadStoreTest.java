/*
 * Checks AnnouncementReadStore, which keeps a JSON array of "id|tag" read keys through a Storage
 * backed by the test's stored string. Keys are matched against each snapshot of listed
 * announcements. Marks stay in memory until persistCurrentSnapshot writes only the keys of listed
 * announcements. Stored text the store cannot read counts as nothing read.
 */
package com.game.yimo.announcement.repository;

import com.game.yimo.announcement.model.AnnouncementSummary;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AnnouncementReadStoreTest {
    /**
     * Storage reads and writes this string, so the test can both seed it and inspect it.
     */
    private String stored;
    private final AnnouncementReadStore store = new AnnouncementReadStore(new AnnouncementReadStore.Storage() {
        @Override public String get() { return stored; }
        @Override public void put(String value) { stored = value; }
    });

    @Test
    public void readKeysFollowTheListedAnnouncements() {
        AnnouncementSummary news = summary("1", "新闻");
        AnnouncementSummary event = summary("2", "活动");
        AnnouncementSummary plain = summary("3", "");
        // Key 1 matches the news entry's id and tag. Key 3 belongs to the untagged announcement.
        // Key 9 belongs to no listed announcement.
        stored = "[\"1|新闻\",\"3|旧\",\"9|维护\"]";
        store.beginSnapshot(Arrays.asList(news, event, plain));
        // An untagged announcement is never new and drops the keys stored for its id at once.
        assertEquals("[\"1|新闻\",\"9|维护\"]", stored);
        // news has a stored key and event has none, so only event is new.
        assertFalse(store.isNew(news));
        assertTrue(store.isNew(event));
        assertFalse(store.isNew(plain));

        // A mark stays in memory until the snapshot is persisted, which keeps only listed keys.
        store.markRead(event);
        // event is now marked, news was already read, and plain is never new, so nothing is left
        // unread.
        assertFalse(store.hasNewAnnouncement());
        assertEquals("[\"1|新闻\",\"9|维护\"]", stored);
        store.persistCurrentSnapshot();
        // Key 9 is dropped because id 9 is not in the snapshot, and key 2 is added for event.
        assertEquals("[\"1|新闻\",\"2|活动\"]", stored);

        // A new tag is a new read key: the announcement is new again.
        store.beginSnapshot(Collections.singletonList(summary("1", "活动")));
        assertTrue(store.hasNewAnnouncement());
    }

    @Test
    public void unreadableStoredKeysCountAsNoneRead() {
        AnnouncementSummary news = summary("1", "新闻");
        assertFalse(store.hasNewAnnouncement());
        // null, empty text, an object, a truncated array, and non-JSON text each count as nothing
        // read.
        for (String raw : new String[]{null, "", "{\"1|新闻\":true}", "[\"1|新闻\"", "not json"}) {
            stored = raw;
            store.beginSnapshot(Collections.singletonList(news));
            assertTrue(raw, store.isNew(news));
        }
        // A non-string element is skipped, while the string key that follows still counts, so news
        // is read.
        stored = "[1,\"1|新闻\"]";
        store.beginSnapshot(Collections.singletonList(news));
        assertFalse(store.isNew(news));
    }

    private static AnnouncementSummary summary(String id, String tag) {
        return new AnnouncementSummary(id, "t" + id, "", "yimo", "zh-cn", tag);
    }
}
