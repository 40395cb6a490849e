/*
 * Callback contract for gift video playback: it reports start, finish and errors with a message,
 * each with the gift entity.
 */
package com.taobao.android.tblive.gift.biggift;

import com.taobao.android.tblive.gift.model.TBLiveGiftEntity;

/**
 * 视频播放观察者
 */
public interface IVideoPlayObserver {

    void onFinish(final TBLiveGiftEntity model);

    void onStart(final TBLiveGiftEntity model);

    void onPlayError(String errorMsg, final TBLiveGiftEntity model);
}
