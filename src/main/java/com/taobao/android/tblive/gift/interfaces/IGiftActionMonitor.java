/*
 * Callbacks reporting each outcome of a gift entity's download and big-gift playback, one method
 * per outcome, each receiving the affected entity.
 */
package com.taobao.android.tblive.gift.interfaces;

import com.taobao.android.tblive.gift.model.TBLiveGiftEntity;

public interface IGiftActionMonitor {

    void onDownloadSuccess(TBLiveGiftEntity giftEntity);

    void onDownloadFail(TBLiveGiftEntity giftEntity, String errorCode, String errorMsg);

    void onBigGiftShow(TBLiveGiftEntity giftEntity);

    /**
     * Receives the current memory use together with the configured limit, both as ints.
     */
    void onBigGiftMemoryLimit(TBLiveGiftEntity giftEntity, int currUseMemory, int memoryLimit);

    void onBigGiftPlayError(TBLiveGiftEntity giftEntity);

    void onBigGiftNotSupport(TBLiveGiftEntity giftEntity);
}
