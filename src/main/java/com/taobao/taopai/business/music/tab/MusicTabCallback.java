package com.taobao.taopai.business.music.tab;

/** Told when a track's like state changes on one music tab, so the other tabs can follow. */
public interface MusicTabCallback {

    void onLikeChanged(String musicId, boolean result);
}
