/*
 * Receives playback events, each tagged with the caller's list position.
 */
package com.taobao.taopai.business.music.player;

public interface PlayerCallback {

    void onPrepared(int pos);

    void onStart(int pos);

    void onStop(int pos);

    void onProgress(int pos,long millis);
}
