package com.taobao.taopai.business.music2.request.list;

import java.io.Serializable;
import java.util.List;

/** One page of the liked-music list: its songs, its page number and the number of pages. */
public class MusicListLikeModel implements Serializable {
    public int pageNo;
    public int maxPage;
    public List<MusicInfo> model;
}
