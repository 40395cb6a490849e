package com.taobao.taopai.business.music.tab;

/** Switches the music picker between its two tabs: recommended music and the user's liked music. */
public interface MusicTabSwitcher {

    void showRecommendTab();

    void showLikeTab();
}
