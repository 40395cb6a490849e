/*
 * Plain event record passed through the dispatcher, holding a name, id, timestamp, service type
 * and a free-form ext map. Each setter returns the same instance, so an event can be built in one
 * chained expression.
 */
package com.taobao.message.eventengine.core;

import java.util.Map;

public class ClientEvent {
  private String eventName;
  private String eventId;
  private long eventTime;
  private String serviceType;
  /**
   * The map is stored by reference, not copied. Merge strategies read one of its keys to group
   * events.
   */
  private Map<String, Object> ext;

  public String getEventName() {
    return eventName;
  }

  public ClientEvent setEventName(String eventName) {
    this.eventName = eventName;
    return this;
  }

  public String getEventId() {
    return eventId;
  }

  public ClientEvent setEventId(String eventId) {
    this.eventId = eventId;
    return this;
  }

  public long getEventTime() {
    return eventTime;
  }

  public ClientEvent setEventTime(long eventTime) {
    this.eventTime = eventTime;
    return this;
  }

  public String getServiceType() {
    return serviceType;
  }

  public ClientEvent setServiceType(String serviceType) {
    this.serviceType = serviceType;
    return this;
  }

  public Map<String, Object> getExt() {
    return ext;
  }

  public ClientEvent setExt(Map<String, Object> ext) {
    this.ext = ext;
    return this;
  }
}
