package com.taobao.taopai.business.music;

import com.taobao.taopai.business.request.music.MusicListModel;

/**
 * A music row was selected (selected true) or its selection was taken back (false).
 */
public interface IItemSelected {
    void musicSelected(boolean selected, int position, MusicListModel.MusicInfo musicInfo);
}
