/*
 * Holds the decoded liked-music list as a MusicListBean, and getData narrows BaseOutDo's return
 * type so callers need no cast.
 */
package com.taobao.taopai.material.request.musiclovelist;

import com.taobao.taopai.material.bean.MusicListBean;

import mtopsdk.mtop.domain.BaseOutDo;

public class MusicLoveListResponse extends BaseOutDo {

    private MusicListBean data;

    @Override
    public MusicListBean getData() {
        return data;
    }

    public void setData(MusicListBean data) {
        this.data = data;
    }
}
