/*
 * Plain holder of one change record: an entry id, a map of changed values, the time of the change
 * and a database id. It has no logic; the boxed dbId can be null, while changedTime defaults to 0.
 */
package com.taobao.message.tree.db;

import java.util.Map;

public class ChangedRecoder {
    private String entryId;
    private Map<String,Object> changedMap;
    private long changedTime;
    private Long dbId;

    public String getEntryId() {
        return entryId;
    }

    public void setEntryId(String entryId) {
        this.entryId = entryId;
    }

    public Map<String, Object> getChangedMap() {
        return changedMap;
    }

    public void setChangedMap(Map<String, Object> changedMap) {
        this.changedMap = changedMap;
    }

    public long getChangedTime() {
        return changedTime;
    }

    public void setChangedTime(long changedTime) {
        this.changedTime = changedTime;
    }

    public Long getDbId() {
        return dbId;
    }

    public void setDbId(Long dbId) {
        this.dbId = dbId;
    }
}
