/*
 * Runs DbManagerImpl's save, update, query and delete calls on ReportEvent rows under the BI
 * database config. A single test runs the whole sequence, so each step sees the rows the earlier
 * steps left behind.
 */
package com.obterex.sdk.core.orm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.obterex.sdk.attribution.bean.ReportEvent;
import com.obterex.sdk.core.orm.config.DbConfigs;
import com.obterex.sdk.core.orm.sqlite.WhereBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DbManagerImplTest {

    /**
     * Builds an unsaved row whose data is a small JSON object holding its tag; it has no id until
     * saveOrUpdate stores it.
     */
    private static ReportEvent event(String tag, boolean immediately) {
        ReportEvent event = new ReportEvent();
        event.setTag(tag);
        event.setEventData("{\"tag\":\"" + tag + "\"}");
        event.setImmediately(immediately);
        return event;
    }

    @Test
    public void savesUpdatesFindsAndDeletes() throws Exception {
        DbManagerImpl.initDB(RuntimeEnvironment.getApplication());
        // A second initDB on the same context must not fail or reset anything the later steps
        // depend on.
        DbManagerImpl.initDB(RuntimeEnvironment.getApplication());
        DbManager db = DbManagerImpl.getInstance(DbConfigs.BI.getConfig());

        ReportEvent first = event("a", false);
        db.saveOrUpdate(first);
        db.saveOrUpdate(event("b", true));
        db.saveOrUpdate(event("c", false));
        // A positive id shows that saveOrUpdate wrote the generated key back into the object.
        assertTrue(first.getId() > 0);

        first.setEventData("updated");
        // The object now has an id, so this save updates the row; the count below stays at 3.
        db.saveOrUpdate(first);
        assertEquals(3, db.findAll(ReportEvent.class).size());

        // Sorted by "id" and limited to 2, newest first: "c", then "b". The immediately flag
        // survives the round trip.
        List<ReportEvent> last = db.findLast(ReportEvent.class, "id", 2);
        assertEquals("c", last.get(0).getTag());
        assertEquals("b", last.get(1).getTag());
        assertTrue(last.get(1).isImmediately());

        // "event_tag" is the column that stores the tag; findFirst returns the updated "a" row.
        ReportEvent found = db.selector(ReportEvent.class).where("event_tag", "=", "a").findFirst();
        assertEquals("updated", found.getEventData());

        db.delete(found);
        // Deletes by condition rather than by object; after both deletes only "c" remains, and a
        // lookup for "a" gives null.
        db.delete(ReportEvent.class, WhereBuilder.b("event_tag", "=", "b"));
        assertNull(db.selector(ReportEvent.class).where("event_tag", "=", "a").findFirst());
        assertEquals(1, db.findAll(ReportEvent.class).size());
    }
}
