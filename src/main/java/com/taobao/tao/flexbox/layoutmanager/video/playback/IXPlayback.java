/*
 * Contract for a video playback backend. init receives the screen size and the VideoAttrs, and
 * play and destroy act on the container view. listener registers the receiver of events and
 * returns the playback so calls can be chained.
 */
package com.taobao.tao.flexbox.layoutmanager.video.playback;

import android.content.Context;
import android.view.View;

import com.taobao.tao.flexbox.layoutmanager.video.XPlaybackListener;
import com.taobao.tao.flexbox.layoutmanager.video.attrs.VideoAttrs;
import com.taobao.tao.flexbox.layoutmanager.video.attrs.VideoDestroyAttrs;

public interface IXPlayback {

    View videoView();

    /**
     * Init the playback
     */
    void init(Context context, int screenWidth, int screenHeigth, VideoAttrs value);

    void play(View container);

    void destroy(VideoDestroyAttrs attrs, View container);

    boolean paused();

    boolean playing();

    int position();

    void seek(int position);

    void setVideoBackgroundColor(int color);

    IXPlayback listener(XPlaybackListener listener);

}
