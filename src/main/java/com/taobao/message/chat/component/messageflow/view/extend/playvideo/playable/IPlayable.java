/*
 * Contract for a playable video. setListener returns the playable for chaining, and init sets it
 * up with a size and PlayableAttrs. After that, play, seek, position, the background colour and
 * the playing and paused queries act on it until destroy.
 */
package com.taobao.message.chat.component.messageflow.view.extend.playvideo.playable;

import android.content.Context;
import android.view.View;

import com.taobao.message.chat.component.messageflow.view.extend.playvideo.attrs.PlayableAttrs;
import com.taobao.message.chat.component.messageflow.view.extend.playvideo.callback.EventListener;

public interface IPlayable {
    IPlayable setListener(EventListener listener);
    void init(Context context, int width, int height, PlayableAttrs attrs);
    void play();
    void destroy();
    int position();
    void seek(int seekTime);
    View getPlayableView();

    void setPlayableBackgroundColor(int color);
    boolean playing();
    boolean paused();
}
