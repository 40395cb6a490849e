/*
 * Plain public-field holder for an image URL, title, action URL and tip title.
 */
package com.taobao.message.chat.component.messageflow.view.extend.official.common.data;

public class OfficialFeedRecommandDataObject {
  public String imageUrl;

  public String title;

  public String actionUrl;

  public String tipTitle;
}
