package com.taobao.avplayer;

/**
 * Registered on a video to hear when one loop of a looping video completes.
 */
public interface IDWVideoLoopCompleteListener {
}
