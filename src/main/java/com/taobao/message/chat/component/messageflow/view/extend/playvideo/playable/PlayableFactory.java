/*
 * Hands out the one shared InteractPlayable, so every caller gets the same object.
 */
package com.taobao.message.chat.component.messageflow.view.extend.playvideo.playable;

public class PlayableFactory {
    public static IPlayable getPlayable() {
        return InteractPlayable.playable();
    }
}
