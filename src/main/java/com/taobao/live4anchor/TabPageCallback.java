package com.taobao.live4anchor;

/**
 * A main-screen tab page: the newer name of ITBLiveFragmentRefreshInterface (refreshData when its
 * tab is selected or reselected, onTabItemSelected with the selected tab's index).
 */
public interface TabPageCallback extends ITBLiveFragmentRefreshInterface {
}
