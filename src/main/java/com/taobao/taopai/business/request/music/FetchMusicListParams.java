package com.taobao.taopai.business.request.music;

/**
 * Request data of the music list API: one page of the songs of a category (type), pages counted
 * from 1. Sent as JSON, field by field.
 */
public class FetchMusicListParams {
    public long typeId;
    public int pageNo;

    public FetchMusicListParams(long typeId, int pageNo) {
        this.typeId = typeId;
        this.pageNo = pageNo;
    }
}
