/*
 * Tracks the free sends left for a custom gift and whether it can still be picked. reduce spends
 * one and turns selectable off once none remain, e.g. from the default of 1 a single call leaves 0
 * and unselectable.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.gift.viewmodel;

import java.io.Serializable;
import java.lang.ref.WeakReference;

/**
 * @desc: 自定义赠送礼物需要的数据
 */
public class CustomGiftInfoModel implements Serializable {
    public int mCurrentFreeGiftCount = 1;// 剩余免费礼物数量
    public int totalSendCount; // 总赠送数量
    public boolean selectable = true;// 是否可选

    /**
     * Transient, so serialization leaves it out, and weak, so this model does not keep the
     * listener alive.
     */
    private transient WeakReference<OnModelChangeListener> mListenerRef;

    public interface OnModelChangeListener {
    }

    public void setOnModelChangeListener(OnModelChangeListener listener) {
        if (listener == null) {
            mListenerRef = null;
        }

        mListenerRef = new WeakReference<OnModelChangeListener>(listener);
    }

    public void reduce() {
        if (mCurrentFreeGiftCount > 0) {
            mCurrentFreeGiftCount--;
        }

        if (mListenerRef != null) {
            OnModelChangeListener listener = mListenerRef.get();
        }

        if (mCurrentFreeGiftCount <= 0) {
            selectable = false;
        }
    }

    public boolean isEnough() {
        return mCurrentFreeGiftCount > 0;
    }
}
