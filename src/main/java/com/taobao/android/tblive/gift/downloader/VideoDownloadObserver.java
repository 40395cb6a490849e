/*
 * Callback contract for the result of a gift video download: a file path on success, or an error
 * code and message.
 */
package com.taobao.android.tblive.gift.downloader;

import com.taobao.android.tblive.gift.model.TBLiveGiftEntity;

public interface VideoDownloadObserver {
    void onDownloadCompletion(final TBLiveGiftEntity giftEntity, String filePath);

    void onDownloadError(final TBLiveGiftEntity giftEntity, String errorCode, String errMsg);

}
