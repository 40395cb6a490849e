/*
 * Plain holder of a logo, a name and an action URL, with public fields and no logic.
 */
package com.taobao.message.chat.component.messageflow.view.extend.official.common.data;

public class OfficialFeedBottomDataObject {
  public String logo;
  public String name;
  public String actionUrl;
}
