/*
 * Runs the event cache end to end against a real database file under the app cache directory. It
 * opens the store, bulk-inserts events of two priorities through the DAO, then checks counts, the
 * row cap on reads, that fields read back as written, deletion by array and by list, and clearing.
 * Every assertion depends on the rows left by the steps before it, so the steps cannot be
 * reordered or split into separate tests without new counts.
 */
package com.lenovo.lps.reaper.sdk.db.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lenovo.lps.reaper.sdk.db.Event;
import com.lenovo.lps.reaper.sdk.util.DbConstants;
import com.lenovo.lps.reaper.sdk.util.Priority;
import com.lenovo.lps.reaper.sdk.util.PriorityLevel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EventStoreTest {

    /**
     * Builds count events of one priority; the fourth argument joins level and index, e.g.
     * "LV1-3", so each event differs from the others of its level.
     */
    private static Event[] events(PriorityLevel level, int count) {
        Event[] events = new Event[count];
        for (int i = 0; i < count; i++) {
            events[i] = new Event("pkg", "key", "cat", level + "-" + i, "l", i, "u", 7, level, null);
        }
        return events;
    }

    @Test
    public void queriesByPriorityLimitAndDelete() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "reaper-db");
        EventStore store = new EventStore(RuntimeEnvironment.getApplication(), dir.getPath());
        store.open();
        // open() has to create the file named by DbConstants inside the directory passed to the
        // constructor, not in the default database location.
        assertTrue(new File(dir, DbConstants.getDatabaseName()).isFile());
        store.getEventDao().insertInTx(events(PriorityLevel.LV0, 5));
        store.getEventDao().insertInTx(events(PriorityLevel.LV1, 320));
        assertEquals(5, store.countByPriority(Priority.LV0));
        assertEquals(320, store.countByPriority(Priority.LV1));
        assertEquals(325, store.countAll());
        Event[] lv0 = store.getEventsByPriority(Priority.LV0);
        assertEquals(5, lv0.length);
        assertEquals(PriorityLevel.LV0, lv0[4].getPriority());
        // 320 LV1 rows exist but 300 come back, so a read is capped at 300 rows; getEvents with no
        // priority hits the same cap though 325 rows are stored.
        assertEquals(300, store.getEventsByPriority(Priority.LV1).length);
        assertEquals(300, store.getEvents().length);
        // a stored event reads back as it was written
        assertEquals(events(PriorityLevel.LV0, 1)[0].toString(), lv0[0].toString());
        store.deleteEvents(lv0);
        store.deleteEvents(Arrays.asList(store.getEventsByPriority(Priority.LV1)));
        assertEquals(0, store.countByPriority(Priority.LV0));
        // 5 LV0 rows plus the 300 LV1 rows that were fetched are deleted, so 325 - 305 = 20
        // remain: deletes remove only the rows passed in.
        assertEquals(20, store.countAll());
        store.clearAll();
        assertEquals(0, store.countAll());
    }
}
