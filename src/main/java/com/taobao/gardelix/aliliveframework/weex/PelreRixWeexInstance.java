/*
 * A Weex SDK instance bound to one PelreRixWeexContainer, which creates it, forwards lifecycle
 * calls to it and destroys it. Visibility changes fan out to its list of listeners in insertion
 * order, the other lifecycle callbacks do nothing, and key events are never consumed.
 */
package com.taobao.gardelix.aliliveframework.weex;

import com.taobao.alilive.aliliveframework.weex.ITBLiveDynamicLifecycle;

import android.content.Context;
import android.view.KeyEvent;

import com.taobao.weex.WXSDKInstance;

import java.util.ArrayList;
import java.util.List;

public class PelreRixWeexInstance extends WXSDKInstance implements ITBLiveDynamicLifecycle {
    //weex Container类
    private PelreRixWeexContainer mPelreRixWeexContainer;
    //ITBLiveDynamicLifecycle集合
    private List<ITBLiveDynamicLifecycle> mITBLiveDynamicLifecycles;
    //创建的时间
    private long mCreatedTime = System.currentTimeMillis();

    public PelreRixWeexInstance(Context context, PelreRixWeexContainer weexContainer) {
        super(context);
        mPelreRixWeexContainer = weexContainer;
        mITBLiveDynamicLifecycles = new ArrayList<ITBLiveDynamicLifecycle>();
    }

    public PelreRixWeexContainer getPelreRixWeexContainer() {
        return mPelreRixWeexContainer;
    }

    public long getCreatedTime() {
        return mCreatedTime;
    }


    @Override
    public void destroy() {
        super.destroy();

    }

    @Override
    public void onCreate() {
        //do nothing
    }

    @Override
    public void onResume() {
        //do nothing
    }

    @Override
    public void onVisible() {
        // The size is read once before the loop, so listeners added during dispatch are called
        // only on the next change.
        int size = mITBLiveDynamicLifecycles.size();
        for (int i = 0; i < size; i++) {
            mITBLiveDynamicLifecycles.get(i).onVisible();
        }
    }

    @Override
    public void onInvisible() {
        int size = mITBLiveDynamicLifecycles.size();
        for (int i = 0; i < size; i++) {
            mITBLiveDynamicLifecycles.get(i).onInvisible();
        }
    }

    @Override
    public void onPause() {
        //do nothing
    }

    @Override
    public void onStop() {
        //do nothing
    }

    @Override
    public void onDestroy() {
        //do nothing
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // weex不处理按键事件
        return false;
    }
}
