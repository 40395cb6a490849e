package com.taobao.avplayer.common;

/**
 * Told when the player's root view is clicked.
 */
public interface IDWRootViewClickListener {
    void hook();
}
