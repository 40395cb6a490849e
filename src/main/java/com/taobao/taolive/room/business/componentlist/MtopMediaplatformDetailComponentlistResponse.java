/*
 * Typed wrapper the network layer fills through setData; getData returns that data, or null until
 * setData has been called.
 */
package com.taobao.taolive.room.business.componentlist;

import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;

/**
 * Typed wrapper for the room's component list.
 */
public class MtopMediaplatformDetailComponentlistResponse extends NetBaseOutDo {

    private MtopMediaplatformDetailComponentlistResponseData data;

    @Override
    public MtopMediaplatformDetailComponentlistResponseData getData() {
        return data;
    }

    public void setData(MtopMediaplatformDetailComponentlistResponseData data) {
        this.data = data;
    }
}
