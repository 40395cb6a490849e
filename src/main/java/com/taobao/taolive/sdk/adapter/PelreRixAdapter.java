/*
 * Holds one shared instance that hands out the small-window adapter. A caller may install a
 * factory first. The first getSmallWindowAdapter call builds the adapter from that factory, or
 * uses a built-in FloatMiniLiveViewAdapter when none is set, and caches it. A factory set after
 * that first call is therefore never used.
 */
package com.taobao.taolive.sdk.adapter;

import com.taobao.taolive.sdk.adapter.smallwidow.IFloatMiniLiveViewAdapter;
import com.taobao.taolive.sdk.adapter.smallwidow.IFloatMiniLiveViewFactory;
import com.taobao.taolive.sdk.ui.view.FloatMiniLiveViewAdapter;

public final class PelreRixAdapter {
    /**
     * 小窗口
     */
    private IFloatMiniLiveViewFactory mSmallWindowFactory;// 暴露出来---用来实例化小窗口Adapter
    private IFloatMiniLiveViewAdapter mSmallWindowAdapter;

    private PelreRixAdapter() {
    }

    private static PelreRixAdapter mInstance;

    /**
     * Every call takes the class lock, so concurrent first calls still create only one instance.
     */
    public static PelreRixAdapter getInstance() {
        synchronized (PelreRixAdapter.class) {
            if (mInstance == null) {
                synchronized (PelreRixAdapter.class) {
                    mInstance = new PelreRixAdapter();
                }
            }
        }
        return mInstance;
    }

    //默认小窗口adapter
    public IFloatMiniLiveViewAdapter getSmallWindowAdapter() {
        if (mSmallWindowAdapter == null) {
            if (mSmallWindowFactory != null) {
                // If the factory returns null, nothing is cached and the next call asks the
                // factory again.
                mSmallWindowAdapter = mSmallWindowFactory.constructor();
            } else {
                mSmallWindowAdapter = new FloatMiniLiveViewAdapter();
            }
        }
        return mSmallWindowAdapter;
    }

    //可以接入小窗口adapter的工厂类
    public void setSmallWindowFactory(IFloatMiniLiveViewFactory factory) {
        this.mSmallWindowFactory = factory;
    }

    public static void main(String[] ss) {
    }
}
