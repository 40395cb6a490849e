/*
 * Gives the SDK a new FloatMiniLiveViewAdapter on every constructor() call, and reports version 1
 * as the adapter version it supports.
 */
package com.taobao.live4anchor.adapterImpl.floatwidget;

import com.taobao.taolive.sdk.adapter.smallwidow.IFloatMiniLiveViewAdapter;
import com.taobao.taolive.sdk.adapter.smallwidow.IFloatMiniLiveViewFactory;

public class FloatMiniLiveViewFactoryImpl implements IFloatMiniLiveViewFactory {

    @Override
    public IFloatMiniLiveViewAdapter constructor() {
        return new FloatMiniLiveViewAdapter();
    }

    @Override
    public int getIFloatMiniLiveViewAdapterVersion() {
        return 1;
    }
}
