package com.taobao.taobaoavsdk.widget.media;

import android.content.Context;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The live video view of the audio/video SDK; players tell its start and pause listeners when
 * playback starts or pauses.
 */
public class TaoLiveVideoView extends FrameLayout {

    public interface OnStartListener {
        void onStart(IMediaPlayer mp);
    }

    public interface OnPauseListener {
        void onPause(IMediaPlayer mp);
    }

    public TaoLiveVideoView(Context context) {
        super(context);
    }
}
