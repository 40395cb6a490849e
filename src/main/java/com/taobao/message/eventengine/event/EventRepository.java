/*
 * Persistence contract for client events: batch save, field-level updates from change records,
 * full and by-id reads, and batch removal.
 */
package com.taobao.message.eventengine.event;

import com.taobao.message.eventengine.core.ClientEvent;
import com.taobao.message.eventengine.db.ChangedRecoder;

import java.util.List;

public interface EventRepository {
    boolean save(List<ClientEvent> eventDos);

    public boolean update(List<ChangedRecoder> changeEvents);

    /**
     * get sorted events
     */
    public List<ClientEvent> getSortedEvent();

    /**
     * get events by event ids
     */
    public List<ClientEvent> getEventById(List<String> eventIds);

    /**
     * Events to remove are identified by their event id.
     */
    public boolean remove(List<ClientEvent> deleteEvents);
}
