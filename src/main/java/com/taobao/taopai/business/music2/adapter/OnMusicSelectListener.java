package com.taobao.taopai.business.music2.adapter;

import com.taobao.taopai.business.music2.request.list.MusicInfo;

/**
 * A music row's taps: the row itself (select and preview) and its "use" button (take the track).
 */
public interface OnMusicSelectListener {
    void itemSelected(int currentPos, MusicInfo musicInfo);

    void musicSelected(int currentPos, MusicInfo musicInfo);
}
