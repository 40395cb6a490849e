/*
 * Records two changes on an EventModel through recordStoreChange and reads them back from
 * getStoreSenseableMap, keyed by EventModelKey constants.
 */
package com.taobao.message.eventengine.db.orm;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The change map of an event keeps each recorded field under its own key. */
@RunWith(RobolectricTestRunner.class)
public class EventModelKeyTest {

    @Test
    public void aNameChangeIsKeptApartFromTheEventId() {
        EventModel event = new EventModel();
        event.recordStoreChange(EventModelKey.EVENT_ID, "e1");
        event.recordStoreChange(EventModelKey.EVENT_NAME, "enterChat");

        // Two entries mean the keys differ; if EVENT_NAME used the same key as EVENT_ID, the
        // second call would overwrite the first and the size would be 1.
        assertEquals(2, event.getStoreSenseableMap().size());
        assertEquals("e1", event.getStoreSenseableMap().get(EventModelKey.EVENT_ID));
        assertEquals("enterChat", event.getStoreSenseableMap().get(EventModelKey.EVENT_NAME));
    }
}
