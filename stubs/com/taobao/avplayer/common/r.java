// Stand-in for the video player's root view click hook under its short name (com.taobao.avplayer.common.r):
// asked first when the player view is clicked; true means the click is handled.
package com.taobao.avplayer.common;

public interface r {
    boolean hook();
}
