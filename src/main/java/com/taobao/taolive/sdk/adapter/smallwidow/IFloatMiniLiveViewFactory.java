/*
 * Builds IFloatMiniLiveViewAdapter instances and reports the adapter version it provides.
 */
package com.taobao.taolive.sdk.adapter.smallwidow;

public interface IFloatMiniLiveViewFactory {
    IFloatMiniLiveViewAdapter constructor();

    int getIFloatMiniLiveViewAdapterVersion();
}
