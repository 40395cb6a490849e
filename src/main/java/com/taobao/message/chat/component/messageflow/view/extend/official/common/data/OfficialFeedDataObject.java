/*
 * Plain public-field record of a task id, tip, picture, URL and text, with no logic.
 */
package com.taobao.message.chat.component.messageflow.view.extend.official.common.data;

public class OfficialFeedDataObject {
  public Long taskId;
  public String tip;
  public String pic;
  public String url;
  public String text;
}
