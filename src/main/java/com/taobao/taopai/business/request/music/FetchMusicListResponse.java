package com.taobao.taopai.business.request.music;

import mtopsdk.mtop.domain.BaseOutDo;

/** Response envelope of the music list API; its data is one page of songs. */
public class FetchMusicListResponse extends BaseOutDo {

    public MusicListModel data;

    @Override
    public MusicListModel getData() {
        return data;
    }
}
