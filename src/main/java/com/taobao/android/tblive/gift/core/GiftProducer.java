/*
 * Sorts incoming gifts into five GiftPool queues and hands them back out by priority. produceGift
 * routes each gift on the task executor: self gifts go to the self pool, level 1 to ceiling, level
 * 2 to high, and any other level to low. Video gifts go straight into their own pool. pool()
 * serves self, ceiling, high, then low, and returns nothing while the view is playing. init must
 * run before produceGift so that the executor and the capacity config are set.
 */
package com.taobao.android.tblive.gift.core;

import com.taobao.android.tblive.gift.PelreRixGiftConfig;
import com.taobao.android.tblive.gift.interfaces.IGiftProducer;
import com.taobao.android.tblive.gift.interfaces.IGiftTaskExecutor;
import com.taobao.android.tblive.gift.interfaces.IGiftView;
import com.taobao.android.tblive.gift.pool.GiftPool;
import com.taobao.android.tblive.gift.utils.GiftLogUtils;
import com.taobao.android.tblive.gift.model.TBLiveGiftEntity;

/**
 * 礼物生产者
 */
public class GiftProducer implements IGiftProducer {
    private static final String TAG = "GiftProducer";
    /**
     * Hand-off slot written under the producer's monitor just before mPoolProduceTask reads it;
     * afterwards it keeps holding the last gift produced.
     */
    private TBLiveGiftEntity produceGiftEntity;
    private IGiftView mGiftView;
    /**
     * GiftPool compares these exact names to decide whether a pool is price-sorted and whether it
     * drops isDataValid() entries, so the names set each pool's behaviour.
     */
    private final GiftPool ceilingLevelPool = new GiftPool("ceiling_gift_pool");
    private final GiftPool highLevelPool = new GiftPool("high_gift_pool");
    private final GiftPool lowLevelPool = new GiftPool("low_gift_pool");
    private final GiftPool selfLevelPool = new GiftPool("self_gift_pool");
    private final GiftPool videoGiftPlayPool = new GiftPool("video_gift_play_pool");
    private IGiftTaskExecutor mTaskExecutor;

    @Override
    public void init(PelreRixGiftConfig manager, IGiftView giftView, IGiftTaskExecutor executor) {
        GiftLogUtils.i(TAG, "produceGift init.");
        mTaskExecutor = executor;
        this.mGiftView = giftView;
        ceilingLevelPool.setManager(manager);
        highLevelPool.setManager(manager);
        lowLevelPool.setManager(manager);
        selfLevelPool.setManager(manager);
        videoGiftPlayPool.setManager(manager);
    }

    @Override
    public void produceGift(TBLiveGiftEntity liveGiftEntity) {
        if (liveGiftEntity == null) {
            return;
        }

        log("produceGift bigGift.", liveGiftEntity);
        mTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The lock stops another routing task from overwriting produceGiftEntity between
                // the assignment and mPoolProduceTask reading it.
                synchronized (GiftProducer.this) {
                    produceGiftEntity = liveGiftEntity;
                    mPoolProduceTask.run();
                }
            }
        });
    }

    @Override
    public TBLiveGiftEntity pool() {
        GiftLogUtils.i(TAG, "pool gift from Queue.");
        // While the view plays nothing is polled, so queued gifts wait rather than being dropped.
        if (mGiftView != null && mGiftView.isPlaying()) {
            GiftLogUtils.i(TAG, "pool mGiftView is null | gift is playing.");
            return null;
        }

        // The first non-empty pool answers even if its poll yields null. That happens in the high
        // or low pool when its only entry is removed for isDataValid() on the way out.
        if (selfLevelPool.size() != 0) {
            // The self pool is not sorted, so this returns the most recently added self gift.
            TBLiveGiftEntity liveGiftEntity = selfLevelPool.pollLastGift();
            log("selfLevelPool gift from Queue.", liveGiftEntity);
            return liveGiftEntity;
        }

        if (ceilingLevelPool.size() != 0) {
            TBLiveGiftEntity liveGiftEntity = ceilingLevelPool.pollLastGift();
            log("ceilingLevelPool gift from Queue.", liveGiftEntity);
            return liveGiftEntity;
        }

        if (highLevelPool.size() != 0) {
            // The high and low pools are kept in ascending price order, so the last entry is the
            // most expensive gift.
            TBLiveGiftEntity liveGiftEntity = highLevelPool.pollLastGift();
            log("highLevelPool gift from Queue.", liveGiftEntity);
            return liveGiftEntity;
        }

        if (lowLevelPool.size() != 0) {
            TBLiveGiftEntity liveGiftEntity = lowLevelPool.pollLastGift();
            log("lowLevelPool gift from Queue.", liveGiftEntity);
            return liveGiftEntity;
        }
        GiftLogUtils.i(TAG, "pool gift from Queue is null.");
        return null;
    }

    @Override
    public void produceVideoGift(TBLiveGiftEntity liveGiftEntity, IGiftView mGiftView) {
        if (liveGiftEntity == null) {
            return;
        }

        log("produceVideoGift.", liveGiftEntity);
        videoGiftPlayPool.add(liveGiftEntity);
    }

    @Override
    public TBLiveGiftEntity poolVideoGift() {
        GiftLogUtils.i(TAG, "poolVideoGift from Queue.");
        if (videoGiftPlayPool.size() != 0) {
            TBLiveGiftEntity liveGiftEntity = videoGiftPlayPool.pollLastGift();
            log("poolVideoGift from Queue.", liveGiftEntity);
            return liveGiftEntity;
        }
        return null;
    }

    @Override
    public TBLiveGiftEntity poolComboGift(TBLiveGiftEntity srcGift) {
        if (srcGift == null) {
            return null;
        }

        if (srcGift.mIsSelfGift) {
            log("self gift pool.", produceGiftEntity);
            return selfLevelPool.findLargestCombo(srcGift.mComboId, srcGift.mComboNum);
        }

        if (srcGift.mGiftLevel == 1) {
            log("ceilingLevel gift pool.", produceGiftEntity);
            return ceilingLevelPool.findLargestCombo(srcGift.mComboId, srcGift.mComboNum);
        }

        if (srcGift.mGiftLevel == 2) {
            log("highLevel gift pool.", produceGiftEntity);
            return highLevelPool.findLargestCombo(srcGift.mComboId, srcGift.mComboNum);
        }

        log("lowLevel gift pool.", produceGiftEntity);
        // Levels other than 1 and 2 fall through to the low pool, matching the routing in
        // mPoolProduceTask.
        return lowLevelPool.findLargestCombo(srcGift.mComboId, srcGift.mComboNum);
    }

    /**
     * Empties all five pools but leaves produceGiftEntity, the view and the executor as they are.
     */
    public void clear() {
        GiftLogUtils.i(TAG, "poolVideoGift queue clear.");
        ceilingLevelPool.clear();
        highLevelPool.clear();
        lowLevelPool.clear();
        selfLevelPool.clear();
        videoGiftPlayPool.clear();
    }

    private final Runnable mPoolProduceTask = new Runnable() {
        @Override
        public void run() {
            if (produceGiftEntity == null) {
                GiftLogUtils.i(TAG, "produceGiftEntity is null.");
                return;
            }

            // The self flag is checked before the level, so a self gift of any level lands in the
            // self pool.
            if (produceGiftEntity.mIsSelfGift) {
                log("self gift pool.", produceGiftEntity);
                selfLevelPool.add(produceGiftEntity);
                return;
            }

            if (produceGiftEntity.mGiftLevel == 1) {
                log("ceilingLevel gift pool.", produceGiftEntity);
                ceilingLevelPool.add(produceGiftEntity);
                return;
            }

            if (produceGiftEntity.mGiftLevel == 2) {
                log("highLevel gift pool.", produceGiftEntity);
                highLevelPool.add(produceGiftEntity);
                return;
            }

            log("lowLevel gift pool.", produceGiftEntity);
            lowLevelPool.add(produceGiftEntity);
        }
    };


    private void log(String content, TBLiveGiftEntity liveGiftEntity) {
        if (liveGiftEntity == null) {
            return;
        }

        GiftLogUtils.i(TAG, content + " url=" + liveGiftEntity.mAnimationMp4 +
                "| smallGift url: " + liveGiftEntity.mAnimationImg +
                "| giftId:" + liveGiftEntity.mGiftId
                + "| giftComboId=" + liveGiftEntity.mComboId);
    }
}
