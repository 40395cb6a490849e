/*
 * Callback contract exposing a single int position getter.
 */
package com.taobao.tixel.himalaya.business.common.view.pageradapter;

public interface ITitleListPagerAdapterCallBack {
    int getCurrentPos();
}
