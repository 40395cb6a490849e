/*
 * Typed MTOP out-object for the music detail call: getData overrides the BaseOutDo method with a
 * MusicItemBean return, so MusicUrlBusiness reads the item without a cast.
 */
package com.taobao.taopai.material.request.musicurl;

import com.taobao.taopai2.material.musicdetail.MusicItemBean;

import mtopsdk.mtop.domain.BaseOutDo;

public class MusicUrlResponse extends BaseOutDo {

    private MusicItemBean data;

    @Override
    public MusicItemBean getData() {
        return data;
    }

    public void setData(MusicItemBean data) {
        this.data = data;
    }
}
