/*
 * Same shape as MusicListLoadCallback; MusicListManager uses it for paged list loads and keyword
 * searches, passing the error string on failure.
 */
package com.taobao.taopai.business.music.list;

import com.taobao.taopai.business.music2.request.list.MusicInfo;

import java.util.List;

public interface MusicListRefreshCallback {

    void onMusicListLoaded(int currentPage, int totalPage, List<MusicInfo> musicInfoList);

    void onMusicListFailed(String message);

}
