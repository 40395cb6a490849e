/*
 * Weex SDK instance that keeps a back-reference to the container owning it and records the time it
 * was constructed.
 */
package com.taobao.gardelix.framework.weex;

import android.content.Context;
import android.view.KeyEvent;

import com.taobao.weex.WXSDKInstance;

import java.util.ArrayList;
import java.util.List;

public class PelreRixWeexInstance extends WXSDKInstance implements ITBLiveDynamicLifecycle {
    private PelreRixWeexContainer mPelreRixWeexContainer;
    private List<ITBLiveDynamicLifecycle> mITBLiveDynamicLifecycles;
    /**
     * Wall-clock milliseconds captured when the instance is constructed, returned by
     * getCreatedTime.
     */
    private long mCreatedTime = System.currentTimeMillis();


    public PelreRixWeexInstance(Context context, PelreRixWeexContainer liveDynamicInstance) {
        super(context);
        mPelreRixWeexContainer = liveDynamicInstance;
        mITBLiveDynamicLifecycles = new ArrayList<>();
    }

    public PelreRixWeexContainer getPelreRixWeexContainer() {
        return this.mPelreRixWeexContainer;
    }

    public long getCreatedTime() {
        return this.mCreatedTime;
    }


    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * Returns false for every key, so container key dispatch never reports an event as handled.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
