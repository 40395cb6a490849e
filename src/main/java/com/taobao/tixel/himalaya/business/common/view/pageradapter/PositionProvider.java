/*
 * Reports the selected page index, so the pager adapter knows which page to resume.
 */
package com.taobao.tixel.himalaya.business.common.view.pageradapter;

public interface PositionProvider {

  /**
   * 取得当前选择的下标
   */
  int getCurrentPos();
}
