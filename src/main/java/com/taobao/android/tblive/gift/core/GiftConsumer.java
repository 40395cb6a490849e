/*
 * Pulls one gift at a time from a producer on a task executor and hands it to a listener, dropping
 * some gifts along the way. startConsume sets the consuming flag and submits the pooling task.
 * That task polls once, filters the result and calls onGiftPooled. It clears the flag on every
 * exit path, including a thrown exception.
 */
package com.taobao.android.tblive.gift.core;

import com.taobao.android.tblive.gift.interfaces.IGiftConsumer;
import com.taobao.android.tblive.gift.interfaces.IGiftProducer;
import com.taobao.android.tblive.gift.interfaces.IGiftTaskExecutor;
import com.taobao.android.tblive.gift.utils.GiftLogUtils;
import com.taobao.android.tblive.gift.model.TBLiveGiftEntity;

/**
 * 礼物消费者
 */
public class GiftConsumer implements IGiftConsumer {
    private static final String TAG = "GiftConsumer";
    private final IGiftProducer mGiftProducer;
    private final IGiftTaskExecutor mTaskExecutor;
    private final ConsumerListener mListener;
    /**
     * Set by startConsume and cleared by stopConsume or by the pooling task when its single poll
     * ends.
     */
    private boolean isConsuming; //是否正在消费

    /**
     * One instance is reused for every startConsume call, and each run polls exactly once, so
     * getting the next gift needs another startConsume.
     */
    private final Runnable mPoolTask = new Runnable() {
        @Override
        public void run() {
            try {
                GiftLogUtils.i(TAG, "startConsume | start run");
                TBLiveGiftEntity giftEntity = mGiftProducer.pool();
                if (giftEntity != null) {
                    // A gift that is not the viewer's own, has level 2 or 3, and reports
                    // isDataValid() true is dropped here without reaching the listener.
                    if (!giftEntity.mIsSelfGift
                            && (giftEntity.mGiftLevel == 2
                            || giftEntity.mGiftLevel == 3)
                            && giftEntity.isDataValid()) {
                        GiftLogUtils.i(TAG, "startConsume | gift expired. url=" + giftEntity.mAnimationMp4 +
                                "| smallGift url: " + giftEntity.mAnimationImg +
                                "| giftId:" + giftEntity.mGiftId
                                + "| giftComboId=" + giftEntity.mComboId);
                        isConsuming = false;
                        return;
                    }

                    if (mListener != null) {
                        GiftLogUtils.i(TAG, "startConsume | " +
                                "gift onGiftPooled. url=" + giftEntity.mAnimationMp4 +
                                "| smallGift url: " + giftEntity.mAnimationImg +
                                "| giftId:" + giftEntity.mGiftId
                                + "| giftComboId=" + giftEntity.mComboId
                        );
                        mListener.onGiftPooled(giftEntity);
                    }
                } else {
                    // A null from the producer, for example while its view is playing or its pools
                    // are empty, ends the run and clears the flag so the caller can retry.
                    GiftLogUtils.i(TAG, "startConsume | start run giftEntity is null.");
                    isConsuming = false;
                    return;
                }
                GiftLogUtils.i(TAG, "startConsume | end run");
            } catch (Exception e) {
                // Exceptions from the producer or the listener are logged and swallowed, so the
                // flag below is still cleared.
                GiftLogUtils.e(TAG, "startConsume | exception", e);
            }

            isConsuming = false;
        }
    };

    public GiftConsumer(ConsumerListener mListener,
                        IGiftProducer mGiftProducer,
                        IGiftTaskExecutor mTaskExecutor) {
        this.mListener = mListener;
        this.mGiftProducer = mGiftProducer;
        this.mTaskExecutor = mTaskExecutor;
    }

    @Override
    public void startConsume() {
        if (mGiftProducer == null) {
            return;
        }

        isConsuming = true;
        GiftLogUtils.i(TAG, "startConsume");
        if (mTaskExecutor != null) {
            mTaskExecutor.execute(mPoolTask);
        }
    }

    @Override
    public void stopConsume() {
        GiftLogUtils.i(TAG, "stopConsume");
        // Only clears the flag; a pooling task already given to the executor still runs.
        isConsuming = false;
    }

    @Override
    public boolean isConsuming() {
        return isConsuming;
    }

    @Override
    public void destroy() {
        stopConsume();
        GiftLogUtils.i(TAG, "destroy");
    }

    public interface ConsumerListener {
        void onGiftPooled(TBLiveGiftEntity giftEntity);
    }
}
