/*
 * Data for one sub point; displayName starts as an empty string rather than null, the others start
 * null.
 */
package com.taobao.message.chat.component.messageflow.view.extend.official.compat;

public class OfficialCompatSubPointDataObject {
  public String displayName = "";
  public String targetUrl;
  public String textColor;

  public String animationType = null;
}
