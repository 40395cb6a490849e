/*
 * Holds the last message time and id cached for each conversation code, which are compared to
 * detect changed view maps.
 */
package com.taobao.message.datasdk.facade.inter.impl.all;

public class ConversationViewMapVersion {

  public long lastMsgTime;

  public String lastMsgId;

  public ConversationViewMapVersion(long lastMsgTime, String lastMsgId) {
    this.lastMsgTime = lastMsgTime;
    this.lastMsgId = lastMsgId;
  }
}
