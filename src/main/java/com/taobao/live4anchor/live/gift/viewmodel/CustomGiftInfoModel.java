/*
 * Counts the free sends left for one gift, starting at 1. reduce() lowers the count, passes the
 * new value to a weakly held listener, and clears selectable once none remain; isEnough() tells
 * whether another free send is possible.
 */
package com.taobao.live4anchor.live.gift.viewmodel;

import java.io.Serializable;
import java.lang.ref.WeakReference;

/**
 * 实现免费礼物的数量控制
 */
public class CustomGiftInfoModel implements Serializable {

    //当前剩余的免费礼物的数量
    public int mCurrentFreeGiftCount = 1;

    //剩余数量的监听器
    private WeakReference<OnModelChange> mListenerRef;

    public void setOnModelChangeListener(OnModelChange listener) {
        if (listener == null) {
            mListenerRef = null;
        }
        mListenerRef = new WeakReference<>(listener);
    }

    //可以赠送的次数
    public int totalSendCount;

    /**
     * Stops at zero but still notifies on every call; from 1, one call gives 0, then onReduce(0),
     * then selectable false.
     */
    public void reduce() {
        if (mCurrentFreeGiftCount > 0) {
            mCurrentFreeGiftCount--;
        }
        if (mListenerRef != null) {
            OnModelChange listener = mListenerRef.get();
            if (listener != null) {
                listener.onReduce(mCurrentFreeGiftCount);
            }
        }

        if (mCurrentFreeGiftCount < 1) {
            selectable = false;
        }
    }

    public boolean isEnough() {
        return mCurrentFreeGiftCount > 0;
    }

    public interface OnModelChange {
        void onReduce(int reduceCount);
    }

    //是否可选中
    public boolean selectable = true;

}
