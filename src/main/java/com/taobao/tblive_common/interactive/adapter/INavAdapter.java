/*
 * Callback that routes a URL to the host app's navigation.
 */
package com.taobao.tblive_common.interactive.adapter;

public interface INavAdapter {
    void navToUrl(String url);

}
