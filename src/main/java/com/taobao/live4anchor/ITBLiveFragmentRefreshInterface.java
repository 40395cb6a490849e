/*
 * Lets a tab fragment be told to reload its data and when a tab is selected.
 */
package com.taobao.live4anchor;

public interface ITBLiveFragmentRefreshInterface {

  /**
   * 刷新数据
   * @param showLoading 是否显示loading
   * */
  void refreshData(boolean showLoading);

  void onTabItemSelected(int position);
}
