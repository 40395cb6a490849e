package com.taobao.taopai.material.bean;

import com.taobao.taopai2.material.musicdetail.MusicItemBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of a music list: the music items (module) and the paging numbers.
 */
public class MusicListBean implements Serializable {

    public ArrayList<MusicItemBean> module;
    public PageInfo mPageInfo;

    public List<MusicItemBean> getMusicInfoList() {
        return module;
    }

    public static class PageInfo implements Serializable {
        public int currentPage;
        public int totalPage;
    }
}
