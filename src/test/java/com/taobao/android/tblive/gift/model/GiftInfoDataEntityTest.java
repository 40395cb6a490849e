/*
 * Both tests pass the same null second argument and third argument, so only the notice's JSON text
 * decides the outcome.
 */
package com.taobao.android.tblive.gift.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** A gift notice's giftEffectInfo becomes the gift entity; a notice without it gives none. */
public class GiftInfoDataEntityTest {

    @Test
    public void giftEffectInfoBecomesEntity() {
        TBLiveGiftEntity entity = GiftInfoDataEntity.transferToGiftEntity(
                "{\"giftEffectInfo\":{\"giftId\":\"g7\",\"transactionId\":\"t1\"}}", null, "12321");
        assertEquals("g7", entity.mGiftId);
        // Fields the entity has no own field for, such as transactionId, stay readable through
        // originGiftData.
        assertEquals("t1", entity.originGiftData.getString("transactionId"));
    }

    @Test
    public void noGiftEffectInfoGivesNoEntity() {
        assertNull(GiftInfoDataEntity.transferToGiftEntity("{\"other\":1}", null, "12321"));
    }
}
