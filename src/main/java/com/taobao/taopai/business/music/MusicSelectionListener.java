/*
 * Receives a click on a music item with its list position and info.
 */
package com.taobao.taopai.business.music;

import com.taobao.taopai.business.music2.request.list.MusicInfo;

public interface MusicSelectionListener {

    void onMusicItemClick(int position, MusicInfo musicInfo);

}
