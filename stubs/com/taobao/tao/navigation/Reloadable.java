// Stand-in for the host app's navigation contract (com.taobao.tao.navigation.Reloadable): a tab page the
// host's navigation bar asks to reload its data.
package com.taobao.tao.navigation;

public interface Reloadable {
    void reloadData();
}
