package com.taobao.taopai.business.music2.request.list;

import mtopsdk.mtop.domain.BaseOutDo;

/** Response envelope of the liked-music list API. */
public class MusicListLikeResponse extends BaseOutDo {

    public MusicListLikeModel data;

    @Override
    public MusicListLikeModel getData() {
        return data;
    }
}
