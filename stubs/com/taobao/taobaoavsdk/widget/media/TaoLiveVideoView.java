// Stand-in for the audio/video SDK's video view com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView
// (outside code): its start and pause callbacks. No player engine stands behind it.
package com.taobao.taobaoavsdk.widget.media;

import android.content.Context;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.IMediaPlayer;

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
