/*
 * A Weex SDK instance that remembers the WeexRenderer owning it and the time it was created.
 */
package com.taobao.alilive.framework.weex;

import android.content.Context;
import android.view.KeyEvent;

import com.taobao.gardelix.framework.weex.WeexEventListener;
import com.taobao.weex.WXSDKInstance;

import java.util.ArrayList;
import java.util.List;

public class WeexInstance extends WXSDKInstance implements WeexEventListener {
    private WeexRenderer container;
    private List<WeexEventListener> listeners;
    private long createTime;

    public WeexInstance(Context context, WeexRenderer container) {
        super(context);
        // Wall-clock milliseconds at construction, returned by getCreateTime.
        createTime = System.currentTimeMillis();
        this.container = container;
        listeners = new ArrayList<>();
    }

    public WeexRenderer getContainer() {
        return container;
    }

    public long getCreateTime() {
        return createTime;
    }


    @Override
    public void destroy() {
        super.destroy();

    }

    /**
     * Returns false for every key, so WeexRenderer.dispatchKeyEvent never reports a key as handled
     * through this instance.
     */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        return false;
    }
}
