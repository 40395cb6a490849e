/*
 * Minimal view contract exposing only whether it is currently playing.
 */
package com.taobao.android.tblive.gift.interfaces;

public interface IGiftView {

    boolean isPlaying();

}
