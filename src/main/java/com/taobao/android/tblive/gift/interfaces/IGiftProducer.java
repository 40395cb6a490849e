/*
 * Gift source contract: init binds config, view and task executor; entities go in through
 * produceGift or produceVideoGift and come out through pool, poolComboGift or poolVideoGift.
 */
package com.taobao.android.tblive.gift.interfaces;

import com.taobao.android.tblive.gift.PelreRixGiftConfig;
import com.taobao.android.tblive.gift.model.TBLiveGiftEntity;

public interface IGiftProducer {

    void init(PelreRixGiftConfig giftConfig, IGiftView giftView, IGiftTaskExecutor giftTaskExecutor);

    void produceGift(TBLiveGiftEntity giftEntity);

    TBLiveGiftEntity pool();

    void produceVideoGift(TBLiveGiftEntity giftEntity, IGiftView giftView);

    TBLiveGiftEntity poolComboGift(TBLiveGiftEntity giftEntity);

    TBLiveGiftEntity poolVideoGift();
}
