/*
 * Three page animation kinds, each paired with the lower-case string that getType returns.
 */
package com.taobao.message.chat.component.messageflow.view.extend.official.compat;

public enum PageAnimationType {
  BOTTOM("bottom"),
  RIGHT("right"),
  FADE("fade");
  private String type;

  PageAnimationType(String type) {
    this.type = type;
  }

  public String getType() {
    return type;
  }
}
