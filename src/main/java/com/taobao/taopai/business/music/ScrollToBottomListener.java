package com.taobao.taopai.business.music;

/**
 * Told when a music list is scrolled to its last item, to load the next page. The list
 * (MusicListView) takes it as the MusicRetryListener it calls there.
 */
public interface ScrollToBottomListener extends MusicRetryListener {
}
