package com.taobao.taopai.business.request.music;

import mtopsdk.mtop.domain.BaseOutDo;

/** Response envelope of the music category API. */
public class FetchMusicCategoryResponse extends BaseOutDo {

    public MusicCategoryModel data;

    @Override
    public MusicCategoryModel getData() {
        return data;
    }
}
