/*
 * Hands the live SDK a new TBMiniLiveWindowAdapter on each constructor call, so no window adapter
 * is shared, and declares adapter version 1.
 */
package com.taobao.live4anchor.adapterImpl.media;

import com.taobao.taolive.sdk.adapter.smallwidow.IFloatMiniLiveViewAdapter;
import com.taobao.taolive.sdk.adapter.smallwidow.IFloatMiniLiveViewFactory;

public class TBMiniLiveWindowFactory implements IFloatMiniLiveViewFactory {
    @Override
    public IFloatMiniLiveViewAdapter constructor() {
        return new TBMiniLiveWindowAdapter();
    }

    @Override
    public int getIFloatMiniLiveViewAdapterVersion() {
        return 1;
    }
}
