package com.taobao.taopai.business.music2.request.list;

/**
 * Request data of the liked-music list API: the page asked for and the list type.
 */
public class MusicListLikeParams {
    public int pageNo;
    public int type;

    public MusicListLikeParams(int pageNo, int type) {
        this.pageNo = pageNo;
        this.type = type;
    }
}
