package com.taobao.taopai.material.request.musiclist;

import com.taobao.taopai.material.request.base.BaseMaterialParams;

/**
 * A page of a music list: a list type of a vendor, or a keyword search (page, keywords).
 */
public class MusicListRequest extends BaseMaterialParams {

    private final int type;
    private final int vendorType;
    private final int pageIndex;
    private final String keywords;

    public MusicListRequest(int vendorType, int type) {
        this(type, vendorType, 1, null);
    }

    public MusicListRequest(int type, int vendorType, int pageIndex, String keywords) {
        this.type = type;
        this.vendorType = vendorType;
        this.pageIndex = pageIndex;
        this.keywords = keywords;
    }
}
