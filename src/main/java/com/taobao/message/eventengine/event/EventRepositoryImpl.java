/*
 * Stores client events through the IEventDaoWrapper registered in ModuleManager under this
 * repository's identifier, converting them with DBModelConvert. It also keeps an in-memory cache
 * of events keyed by event id. Reads fill the cache, while save, update and remove evict the
 * affected ids before writing, so the next read of those ids goes to the database. Cached entries
 * are the same ClientEvent instances handed to callers, so any change a caller makes to a returned
 * event shows up in later cache hits.
 */
package com.taobao.message.eventengine.event;

import android.text.TextUtils;

import com.taobao.message.tree.ModuleManager;
import com.taobao.message.eventengine.core.ClientEvent;
import com.taobao.message.eventengine.db.ChangedRecoder;
import com.taobao.message.eventengine.db.IEventDaoWrapper;
import com.taobao.message.eventengine.db.orm.EventModel;
import com.taobao.message.eventengine.db.orm.EventModelKey;
import com.taobao.message.kit.util.TimeStamp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EventRepositoryImpl implements EventRepository {
    private String mIdentifier;
    /**
     * Keyed by event id; entries are added only by getSortedEvent and getEventById.
     */
    private Map<String, ClientEvent> mCache = new ConcurrentHashMap<>();

    public EventRepositoryImpl(String identifier) {
        this.mIdentifier = identifier;
    }

    @Override
    public boolean save(List<ClientEvent> eventDos) {
        // A null list counts as success, with nothing written.
        if (eventDos == null) {
            return true;
        }
        for (ClientEvent event:eventDos) {
            if (event != null && event.getEventId() != null) {
                mCache.remove(event.getEventId());
            }
        }
        // Every element of the list is passed to the converter, which skips null elements. An
        // empty list reaches replaceBatch as null.
        return ModuleManager.getInstance().get(IEventDaoWrapper.class, mIdentifier).
                replaceBatch(DBModelConvert.listParseFolderDoToFolderModel(eventDos));
    }

    @Override
    public boolean update(List<ChangedRecoder> changeEvents) {
        if (changeEvents == null) {
            return true;
        }
        List<EventModel> updateEvents = new ArrayList<>();
        for (ChangedRecoder changedRecoder:changeEvents) {
            // A null record or one without an entry id is skipped for the update, though a
            // non-null empty id is still evicted from the cache.
            String eventId = changedRecoder == null ? null : changedRecoder.getEntryId();
            if (eventId != null) {
                mCache.remove(eventId);
            }
            if (changedRecoder != null && !TextUtils.isEmpty(eventId)) {
                Map<String, Object> changeMap = new HashMap<>();
                changeMap.put(EventModelKey.EVENT_ID, changedRecoder.getEntryId());
                changeMap.put(EventModelKey.MODIFY_TIME, TimeStamp.getCurrentTimeStamp());
                // Entries from the changed map are added last, so they override the eventId and
                // modifyTime values put above when they use the same keys.
                changeMap.putAll(changedRecoder.getChangedMap());
                EventModel updateModel = new EventModel();
                updateModel.setEventId(eventId);
                updateModel.setStoreSenseableMap(changeMap);//设置进去，需要修改哪些内容
                updateEvents.add(updateModel);
            }
        }
        return ModuleManager.getInstance().get(IEventDaoWrapper.class, mIdentifier).update(updateEvents);
    }

    /**
     * get sorted events
     */
    @Override
    public List<ClientEvent> getSortedEvent() {
        EventModel eventQueryReult = new EventModel();
        // The returned list is the query result in reverse order, because the list converter walks
        // it backwards; each returned event is cached.
        List<EventModel> eventModels = ModuleManager.getInstance().get(IEventDaoWrapper.class, mIdentifier).query(eventQueryReult, -1, null);
        List<ClientEvent> events =  DBModelConvert.listParseEventModelToEventDo(eventModels);
        if (events != null) {
            for (ClientEvent event:events) {
                if (event != null) {
                    mCache.put(event.getEventId(), event);
                }
            }
        }
        return events;
    }

    /**
     * get events by event ids
     */
    @Override
    public List<ClientEvent> getEventById(List<String> eventIds) {
        Map<String, ClientEvent> map = new HashMap<>();
        List<String> needQuery = new ArrayList<>();
        // eventIds must not be null. Ids already in the cache are served from it, and only the
        // remaining ids are queried.
        for(String id:eventIds){
            if(mCache.containsKey(id)){
                map.put(id,mCache.get(id));
            }else {
                needQuery.add(id);
            }
        }

        if(!needQuery.isEmpty()){
            EventModel eventQueryReult = new EventModel();
            List<EventModel> eventModels = ModuleManager.getInstance().get(IEventDaoWrapper.class, mIdentifier).query(eventQueryReult, -1, needQuery);
            List<ClientEvent> events =  DBModelConvert.listParseEventModelToEventDo(eventModels);
            if (events != null) {
                for (ClientEvent event:events) {
                    if (event != null) {
                        mCache.put(event.getEventId(), event);
                        map.put(event.getEventId(),event);
                    }
                }
            }
        }
        // The result follows the order of eventIds: ids found nowhere are left out, and an id
        // listed twice appears twice.
        List<ClientEvent> result = new ArrayList<>();
        for (String id:eventIds){
            if(map.containsKey(id)){
                result.add(map.get(id));
            }
        }
        return result;
    }

    @Override
    public boolean remove(List<ClientEvent> deleteEvents) {
        List<String> removeds = new ArrayList<>();
        for (ClientEvent event:deleteEvents) {
            removeds.add(event.getEventId());
            if (event.getEventId() != null) {
                mCache.remove(event.getEventId());
            }
        }
        ModuleManager.getInstance().get(IEventDaoWrapper.class, mIdentifier).remove(removeds);
        // Always returns false regardless of the database outcome; removed ids are evicted from
        // mCache.
        return false;
    }
}
