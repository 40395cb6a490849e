/*
 * Contract for event storage: single and batch insert, batch insert-or-replace, updating stored
 * rows by event id, querying with a limit, and deleting by event ids.
 */
package com.taobao.message.eventengine.db;

import com.taobao.message.eventengine.db.orm.EventModel;

import java.util.List;

public interface IEventDaoWrapper {

    public boolean add(final EventModel event);
    public boolean addBatch(final List<EventModel>  list);
    public boolean replaceBatch(final List<EventModel>  list);
    public boolean update(final List<EventModel> list);
    public List<EventModel> query(final EventModel event, final int limit, final List<String> eventIds);
    public boolean remove(final List<String> elist);
}
