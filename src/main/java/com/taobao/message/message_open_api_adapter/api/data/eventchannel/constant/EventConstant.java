/*
 * Holds constants for the event channel: a log tag and the two key names, topic and data.
 */
package com.taobao.message.message_open_api_adapter.api.data.eventchannel.constant;

import kotlin.Metadata;

@Metadata
public final class EventConstant {

  /**
   * The constructor is private, so INSTANCE is the only instance.
   */
  private EventConstant() {
  }

  public static final EventConstant INSTANCE = new EventConstant();

  public static final String TAG = "api@channel";
  public static final String TOPIC = "topic";
  public static final String DATA = "data";
}
