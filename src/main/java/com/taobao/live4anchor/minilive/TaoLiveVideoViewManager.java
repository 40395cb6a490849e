package com.taobao.live4anchor.minilive;

import android.content.Context;

import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.data.VideoInfoConverter;
import com.valtebex.taolive.sdk.model.common.VideoInfo;

/**
 * Makes the players of the mini live.
 */
public class TaoLiveVideoViewManager {
    private static final TaoLiveVideoViewManager sInstance = new TaoLiveVideoViewManager();

    public static TaoLiveVideoViewManager getInstance() {
        return sInstance;
    }

    /**
     * A new player of the room's streams, started; scenarioType tells the player what it plays
     * for.
     */
    public TaoLiveMediaPlayer createVideoViewAndPlay(Context context, VideoInfo videoInfo, String utExtData, int scenarioType) {
        TaoLiveMediaPlayer player = new TaoLiveMediaPlayer();
        player.createInstance(context);
        player.setScenarioType(scenarioType);
        if (videoInfo.broadCaster != null) {
            player.setAccountId(videoInfo.broadCaster.accountId);
        }
        player.setDataSource(VideoInfoConverter.toMediaData(videoInfo), videoInfo.liveId);
        player.start();
        return player;
    }
}
