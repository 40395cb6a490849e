/*
 * Receives play and stop events for a music item, with its list position and info.
 */
package com.taobao.taopai.business.music;

import com.taobao.taopai.business.music2.request.list.MusicInfo;

public interface MusicItemListener{
    void onMusicItemPlay(int position, MusicInfo musicInfo);
    void onMusicItemStop(int position, MusicInfo musicInfo);
}
