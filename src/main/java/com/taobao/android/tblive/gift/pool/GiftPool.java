/*
 * Holds a bounded list of gifts for one priority level, with behaviour chosen by the pool's name.
 * add appends a gift, drops the first entry once capacity is exceeded, removes at most one
 * isDataValid() entry, then sorts by ascending price unless this is the self or video pool.
 * pollLastGift repeats that removal and then takes the last entry. size, add, pollLastGift,
 * findLargestCombo and clear all lock on the pool itself.
 */
package com.taobao.android.tblive.gift.pool;

import android.text.TextUtils;

import com.taobao.android.tblive.gift.PelreRixGiftConfig;
import com.taobao.android.tblive.gift.utils.GiftLogUtils;
import com.taobao.android.tblive.gift.model.TBLiveGiftEntity;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;

public class GiftPool {
    private final LinkedList<TBLiveGiftEntity> gifts;
    private final String poolName;
    /**
     * Source of the capacity; without it the pool holds up to 500 entries.
     */
    private PelreRixGiftConfig manager;

    public GiftPool(String poolName) {
        gifts = new LinkedList<>();
        this.poolName = poolName;
    }

    public void setManager(PelreRixGiftConfig manager) {
        this.manager = manager;
    }

    public String getPoolName() {
        return poolName;
    }

    public int size() {
        synchronized (this) {
            return gifts.size();
        }
    }

    public TBLiveGiftEntity pollLastGift() {
        synchronized (this) {
            TBLiveGiftEntity liveGiftEntity = null;
            if (gifts.size() > 0) {
                //过期礼物删除
                removeValidGift();
                // If the removal just above empties the list, pollLast returns null even though
                // the size check passed.
                liveGiftEntity = gifts.pollLast();
            }
            return liveGiftEntity;
        }
    }

    /**
     * 查找相同的comboId，将其中最大的comboNum礼物取出，删除所有相同的comboId
     *
     * @param comboId
     * @return 最大的comboNum gift
     */
    public TBLiveGiftEntity findLargestCombo(String comboId, int maxCombo) {
        synchronized (this) {
            TBLiveGiftEntity liveGiftEntity = null;
            for (TBLiveGiftEntity entity : gifts) {
                // An empty or null comboId matches nothing, so the result is null and no entries
                // are removed.
                if (!TextUtils.isEmpty(comboId) && comboId.equals(entity.mComboId)) {
                    // The comparison is strict. With maxCombo 3 and same-combo entries at 2, 5 and
                    // 4, the entry at 5 is returned; entries no higher than 3 give null.
                    if (entity.mComboNum > maxCombo) {
                        maxCombo = entity.mComboNum;
                        liveGiftEntity = entity;
                    }
                }
            }
            // Every entry of the combo is removed, including the one returned.
            removeCombo(comboId);
            return liveGiftEntity;
        }
    }

    private void removeCombo(String comboId) {
        synchronized (this) {
            Iterator<TBLiveGiftEntity> iterator = gifts.iterator();
            while (iterator.hasNext()) {
                TBLiveGiftEntity entity = iterator.next();
                if (!TextUtils.isEmpty(comboId) && comboId.equals(entity.mComboId)) {
                    iterator.remove();
                }
            }
        }
    }

    public void sortByPrice() {
        if (isSelfOrVideoPool()) {
            return;
        }

        GiftLogUtils.d("GiftPool", poolName + "| mGiftListSort");
        Collections.sort(gifts, new Comparator<TBLiveGiftEntity>() {
            @Override
            public int compare(TBLiveGiftEntity entity1, TBLiveGiftEntity entity2) {
                return Float.compare(entity1.mPrice, entity2.mPrice);
            }
        });
    }

    /**
     * Removes only the first entry whose isDataValid() is true, which is the cheapest such entry
     * in a sorted pool. The break right after the remove keeps the for-each from continuing over
     * the changed list.
     */
    private void removeValidGift() {
        // Only the high and low pools get past this check.
        if (isProtectedPool()) {
            return;
        }

        GiftLogUtils.d("GiftPool", poolName + "| deleteValidDataGift");
        for (TBLiveGiftEntity mGiftListGift : gifts) {
            if (mGiftListGift.isDataValid()) {
                gifts.remove(mGiftListGift);
                break;
            }
        }
    }

    public void add(TBLiveGiftEntity liveGiftEntity) {
        synchronized (this) {
            //数据为空
            if (liveGiftEntity == null) {
                return;
            }
            gifts.add(liveGiftEntity);
            //数据满
            if (gifts.size() > getCapacity()) {
                gifts.removeFirst();
            }
            //过期礼物删除
            removeValidGift();
            sortByPrice();
        }
    }

    private int getCapacity() {
        // The configured maximum is used as is whenever a show config exists.
        if (manager == null || manager.getGiftShowConfig() == null) {
            return 500;
        } else {
            return manager.getGiftShowConfig().getGiftPoolMaxSize();
        }
    }

    public void clear() {
        synchronized (this) {
            gifts.clear();
        }
    }

    public boolean isSelfOrVideoPool() {
        return "self_gift_pool".equals(getPoolName())
                || "video_gift_play_pool".equals(getPoolName());
    }

    public boolean isProtectedPool() {
        return "self_gift_pool".equals(poolName)
                || "ceiling_gift_pool".equals(poolName)
                || "video_gift_play_pool".equals(getPoolName());
    }
}
