// Stand-in for the host app's tab bar listener (com.taobao.tao.navigation.ITBOnTabChangeListener,
// outside code): told the index and label of the tab that became current.
package com.taobao.tao.navigation;

public interface ITBOnTabChangeListener {

    void onTabChanged(int index, String label);
}
