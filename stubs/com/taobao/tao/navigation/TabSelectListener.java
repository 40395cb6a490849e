// Stand-in for the host app's tab bar listener (com.taobao.tao.navigation.TabSelectListener, outside
// code): told the index and name of the tab the user selected.
package com.taobao.tao.navigation;

public interface TabSelectListener {

    void onTabSelected(int tabIndex, String tabName);
}
