package com.taobao.taopai.material.bean;

import com.taobao.taopai.business.music2.request.list.MusicInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of a music list: the music items (module) and the paging numbers.
 */
public class MusicListBean implements Serializable {

    public ArrayList<MusicInfo> module;
    public PageInfo mPageInfo;

    public List<MusicInfo> getMusicInfoList() {
        return module;
    }

    public static class PageInfo implements Serializable {
        public int currentPage;
        public int totalPage;
    }
}
