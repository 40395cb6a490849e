/*
 * Serializable holder for one reminder: message code, title, summary, expiry time and message
 * time.
 */
package com.taobao.message.datasdk.ext.model.remind;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import java.io.Serializable;

public class RemindItem implements Serializable {
  public MsgCode msgCode;
  public String title;
  public String summary;
  public long expireTime;
  public long msgTime;
}
