package com.taobao.taopai.business.music2.request.like;

import mtopsdk.mtop.domain.BaseOutDo;

/** Response envelope of the music like and unlike APIs. */
public class MusicLikeResponse extends BaseOutDo {

    public MusicLikeModel data;

    @Override
    public MusicLikeModel getData() {
        return data;
    }
}
