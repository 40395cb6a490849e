/*
 * Holds one event-engine record and lets recorded changes be merged into it. The constructors or
 * setters fill the fields. restoreSenseableData then overwrites ext and the two times from a
 * change map keyed by EventModelKey names. It leaves id, eventId and eventName as they were.
 */
package com.taobao.message.eventengine.db.orm;

import java.util.Map;

/**
 * One stored client event of the event engine (table "event", see EventModelDao): its id, name,
 * ext (JSON text), creation and last change times. Changes recorded under the EventModelKey names
 * are applied by restoreSenseableData.
 */
public class EventModel extends ChangeSenseableModel {
    private Long id;
    private String eventId;
    private String eventName;
    private String ext;
    private long createTime;
    private long modifyTime;

    public EventModel() {
    }

    /**
     * Sets every field at once; the no-argument constructor instead leaves id and the strings null
     * and both times at 0.
     */
    public EventModel(Long id, String eventId, String eventName, String ext, long createTime, long modifyTime) {
        this.id = id;
        this.eventId = eventId;
        this.eventName = eventName;
        this.ext = ext;
        this.createTime = createTime;
        this.modifyTime = modifyTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    /** Applies the recorded changes: the event's data (ext) and its times. */
    @Override
    public void restoreSenseableData(Map<String, Object> map) {
        if (map == null) {
            return;
        }
        // containsKey, not a null check, decides this step. A DATA entry mapped to null clears
        // ext, while an absent key keeps it. Any other value is stored through String.valueOf, so
        // the Integer 5 becomes "5".
        if (map.containsKey(EventModelKey.DATA)) {
            Object data = map.get(EventModelKey.DATA);
            ext = data == null ? null : String.valueOf(data);
        }
        // A time changes only when its value is a Number, and instanceof is false for null, so a
        // missing, null or text value keeps the old time. longValue truncates a Double, so 1.5E12
        // becomes 1500000000000.
        if (map.get(EventModelKey.CREATE_TIME) instanceof Number) {
            createTime = ((Number) map.get(EventModelKey.CREATE_TIME)).longValue();
        }
        if (map.get(EventModelKey.MODIFY_TIME) instanceof Number) {
            modifyTime = ((Number) map.get(EventModelKey.MODIFY_TIME)).longValue();
        }
    }
}
