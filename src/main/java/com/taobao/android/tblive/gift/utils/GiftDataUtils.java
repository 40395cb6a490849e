/*
 * Remembers the last saved combo count for each combo id, so callers can tell whether an incoming
 * combo entity lags behind one already played.
 */
package com.taobao.android.tblive.gift.utils;

import android.text.TextUtils;

import com.taobao.android.tblive.gift.model.TBLiveGiftEntity;

import java.util.HashMap;
import java.util.Map;

public class GiftDataUtils {

    /**
     * 记录播放过的连击礼物及其连击数
     */
    private static final Map<String, Integer> playedCombGift = new HashMap<>();

    public static void savePlayedCombo(TBLiveGiftEntity giftEntity) {
        if (giftEntity == null) {
            return;
        }
        // Past 200 entries the whole map is cleared before inserting, which bounds its size.
        if (playedCombGift.size() > 200) {
            clearComboCacheData();
        }

        // Empty ids and non-positive counts are skipped; a repeated id overwrites its count.
        if (!TextUtils.isEmpty(giftEntity.mComboId) && giftEntity.mComboNum > 0) {
            playedCombGift.put(giftEntity.mComboId, giftEntity.mComboNum);
        }
    }

    public static boolean comboHasPlayed(TBLiveGiftEntity giftEntity) {
        if (giftEntity == null) {
            return false;
        }
        if (playedCombGift.containsKey(giftEntity.mComboId)) {
            Integer data = playedCombGift.get(giftEntity.mComboId);
            // Strictly greater: a stored 5 makes an incoming 3 count as played, but not an
            // incoming 5.
            if (data != null && data > giftEntity.mComboNum) {
                return true;
            }
        }
        return false;
    }

    public static void clearComboCacheData() {
        playedCombGift.clear();
    }

    public static boolean isComboGift(TBLiveGiftEntity giftEntity) {
        return giftEntity != null && giftEntity.mGiftType == 2;
    }

}
