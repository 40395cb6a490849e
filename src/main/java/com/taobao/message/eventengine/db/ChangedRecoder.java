/*
 * Holds one change record: a boxed database id that can be null, the id of the changed entry, a
 * map of changed fields and the change time. Only getters and setters.
 */
package com.taobao.message.eventengine.db;

import java.util.Map;

public class ChangedRecoder {
  private Long dbId;
  private String entryId;
  private Map<String,Object> changedMap;
  private long changedTime;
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
