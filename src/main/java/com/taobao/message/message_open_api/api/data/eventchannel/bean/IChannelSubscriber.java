/*
 * Defines the callback contract for an event subscriber: it names one topic and receives lists of
 * ChannelEvent for it.
 */
package com.taobao.message.message_open_api.api.data.eventchannel.bean;

import java.util.List;

import kotlin.Metadata;

@Metadata
public interface IChannelSubscriber {
  /**
   * 监听的方法
   */
  void onEvent(List<ChannelEvent> event);

  /**
   * 监听的事件
   */
  String topic();
}
