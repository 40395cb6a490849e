/*
 * Holds the music id and vendor type that identify which item to remove from favourites. Both are
 * set once in the constructor and have no setters.
 */
package com.taobao.taopai.material.request.musicunlove;

import com.taobao.taopai.material.request.base.BaseMaterialParams;

public class MusicUnLoveParams extends BaseMaterialParams {

    private String musicId;
    private int vendorType;

    public MusicUnLoveParams(String musicId, int vendorType) {
        this.musicId = musicId;
        this.vendorType = vendorType;
    }

    public String getMusicId() {
        return musicId;
    }

    public int getVendorType() {
        return vendorType;
    }
}
