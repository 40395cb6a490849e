/*
 * Pairs one playable with the component that shows it, plus the string index PlayableManager uses
 * to identify that video.
 */
package com.taobao.message.chat.component.messageflow.view.extend.playvideo;

import com.taobao.message.chat.component.messageflow.view.extend.playvideo.playable.IPlayable;
import com.taobao.message.chat.component.messageflow.view.extend.playvideo.widget.IPlayableComponent;

public class PlayableHolder {
    /* 当前播放的playable*/
    final IPlayable playable;
    /* 当前播放playabel的component*/
    final IPlayableComponent playableComponent;
    /**
     * Set after construction; compared with TextUtils.equals in isCurrentPlayable and used as the
     * key for saved playback positions.
     */
    String index;
    public PlayableHolder(IPlayable playable, IPlayableComponent playableComponent) {
        this.playable = playable;
        this.playableComponent = playableComponent;
    }
}
