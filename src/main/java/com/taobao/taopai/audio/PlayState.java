/*
 * Integer constants for a media player's state: uninitialised, preparing, playing and paused.
 */
package com.taobao.taopai.audio;

public interface PlayState {
    int MPS_UNINIT = 0x00;
    int MPS_PREPARE = 0x01;
    int MPS_PLAYING = 0x02;
    int MPS_PAUSE = 0x03;
}
