/*
 * Checks the combo record in GiftDataUtils: after a combo is saved, a later gift of that combo
 * counts as played only if its count is lower, and only type 2 counts as a combo.
 */
package com.taobao.android.tblive.gift.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taobao.android.tblive.gift.model.TBLiveGiftEntity;

import org.junit.After;
import org.junit.Test;

public class GiftDataUtilsTest {

    private static TBLiveGiftEntity gift(String comboId, int comboNum, int type) {
        TBLiveGiftEntity g = new TBLiveGiftEntity();
        g.mComboId = comboId;
        g.mComboNum = comboNum;
        g.mGiftType = type;
        return g;
    }

    /**
     * The record is reached through static calls, so it is cleared after every test to keep saved
     * combos from carrying over into the next one.
     */
    @After
    public void clear() {
        GiftDataUtils.clearComboCacheData();
    }

    @Test
    public void comboCountsAsPlayedOnlyBelowTheRecordedCount() {
        GiftDataUtils.savePlayedCombo(gift("c1", 5, 2));
        // With 5 recorded for c1, a count of 4 counts as played and 5 itself does not, and c2,
        // which was never saved, does not either.
        assertTrue(GiftDataUtils.comboHasPlayed(gift("c1", 4, 2)));
        assertFalse(GiftDataUtils.comboHasPlayed(gift("c1", 5, 2)));
        assertFalse(GiftDataUtils.comboHasPlayed(gift("c2", 1, 2)));
        // no count, nothing recorded
        GiftDataUtils.savePlayedCombo(gift("c3", 0, 2));
        assertFalse(GiftDataUtils.comboHasPlayed(gift("c3", -1, 2)));
        assertTrue(GiftDataUtils.isComboGift(gift("c1", 1, 2)));
        assertFalse(GiftDataUtils.isComboGift(gift("c1", 1, 1)));
    }
}
