/*
 * Declares the listener a gift item uses to report that an entity was shown or disappeared, and to
 * hand back an entity once a combo ends.
 */
package com.taobao.android.tblive.gift.interfaces;

import com.taobao.android.tblive.gift.model.TBLiveGiftEntity;

public interface IGiftItem {

    interface IShowListener {

        void onShow(TBLiveGiftEntity giftEntity);

        /**
         * @param comboId  连击Id
         * @param userId   连击Id所属的用户Id
         * @param giftEntity 连击结束后，需要驱动下一个连击礼物事件的Gift
         */
        void poolComboGift(String comboId, String userId, TBLiveGiftEntity giftEntity);

        /**
         * 礼物item内部消失的回调
         */
        void onDisappear(TBLiveGiftEntity giftEntity);
    }
}
