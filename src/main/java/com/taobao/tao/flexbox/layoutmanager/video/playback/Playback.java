/*
 * Contract for the video backends: init configures from a VideoModel2, play and destroy act on a
 * view, listener returns the playback for chaining, and the rest report state. Empty state differs
 * between implementations, for example position returns -1 in InteractPlayback but 0 in
 * PlaybackHelper.
 */
package com.taobao.tao.flexbox.layoutmanager.video.playback;

import android.content.Context;
import android.view.View;

import com.taobao.tao.flexbox.layoutmanager.video.PlaybackListener;
import com.taobao.tao.flexbox.layoutmanager.video.params.DestroyParams;
import com.taobao.tao.flexbox.layoutmanager.video.params.VideoModel2;

public interface Playback {
	void init(Context context, int width, int height, VideoModel2 params);
	void play(View view);
	void destroy(DestroyParams params, View view);
	Playback listener(PlaybackListener listener);
	void seek(int time);
	int position();
	boolean playing();
	boolean paused();
	View videoView();
	void setVideoBackgroundColor(int color);
}
