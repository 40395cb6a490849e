/*
 * Writes EventModel rows through EventDaoWrapperImpl, one at a time with add and in bulk with
 * addBatch. It reads them back with query, which takes a model to match, an int and an optional
 * list of event ids. It also checks that an event without a name is refused and that remove
 * deletes by id.
 */
package com.taobao.message.eventengine.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taobao.message.eventengine.db.orm.EventModel;
import com.taobao.message.kit.util.Env;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The event engine's store: events written to its sqlite table are read back by id, oldest first. */
@RunWith(RobolectricTestRunner.class)
public class EventDaoWrapperImplTest {
    private EventDaoWrapperImpl store;

    @Before
    public void setUp() {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        // A store is opened per account id; the second test opens another store under its own id.
        store = new EventDaoWrapperImpl("acc-events");
    }

    @Test
    public void storedEventsAreReadBackByIdOldestFirst() {
        assertTrue(store.add(new EventModel(null, "e2", "enterChat", "{\"k\":1}", 200L, 200L)));
        assertTrue(store.addBatch(Arrays.asList(new EventModel(null, "e1", "login", null, 100L, 100L),
                new EventModel(null, "e3", "leave", null, 300L, 300L))));

        // Only e2 and e1 are requested and e3 is left out; e1 comes back first although e2 is
        // listed first, so the order does not follow the id list.
        List<EventModel> read = store.query(new EventModel(), 0, Arrays.asList("e2", "e1"));

        assertEquals(2, read.size());
        assertEquals("e1", read.get(0).getEventId());
        assertEquals("enterChat", read.get(1).getEventName());
        assertEquals("{\"k\":1}", read.get(1).getExt());
    }

    @Test
    public void eventWithoutNameIsRefusedAndRemoveDeletesByIds() {
        store = new EventDaoWrapperImpl("acc-events-2");
        // A null event name makes add return false, so e9 is never written.
        assertFalse(store.add(new EventModel(null, "e9", null, null, 1L, 1L)));
        store.add(new EventModel(null, "e4", "a", null, 1L, 1L));
        store.add(new EventModel(null, "e5", "b", null, 2L, 2L));

        // remove takes a list of event ids and reports success for e4.
        assertTrue(store.remove(Collections.singletonList("e4")));

        EventModel byId = new EventModel();
        byId.setEventId("e4");
        // A query by a model with only eventId e4 set finds nothing after the removal.
        assertTrue(store.query(byId, 0, null).isEmpty());
        // An empty model with -1 and no id list returns every remaining event, here only e5.
        assertEquals(1, store.query(new EventModel(), -1, null).size());
    }
}
