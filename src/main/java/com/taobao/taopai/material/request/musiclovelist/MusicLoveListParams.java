/*
 * Carries the page number for a liked-music list query; the page size stays at 20, since nothing
 * here changes it.
 */
package com.taobao.taopai.material.request.musiclovelist;

import com.taobao.taopai.material.request.base.BaseMaterialParams;

public class MusicLoveListParams extends BaseMaterialParams {

    private int pageSize = 20;
    private int pageNum;

    public MusicLoveListParams(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getPageNum() {
        return pageNum;
    }
}
