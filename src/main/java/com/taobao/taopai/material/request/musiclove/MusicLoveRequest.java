package com.taobao.taopai.material.request.musiclove;

import com.taobao.taopai.material.request.base.BaseMaterialParams;

/** Likes one music (its id and vendor type). */
public class MusicLoveRequest extends BaseMaterialParams {

    private final String musicId;
    private final int vendorType;

    public MusicLoveRequest(String musicId, int vendorType) {
        this.musicId = musicId;
        this.vendorType = vendorType;
    }
}
