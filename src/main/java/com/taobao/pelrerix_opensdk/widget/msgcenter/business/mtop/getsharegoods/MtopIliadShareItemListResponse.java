/*
 * Response wrapper for the share item list: getData narrows the inherited type to
 * MtopIliadShareItemListResponseData and returns null until setData runs.
 */
package com.taobao.pelrerix_opensdk.widget.msgcenter.business.mtop.getsharegoods;

import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;

public class MtopIliadShareItemListResponse extends NetBaseOutDo {
    private MtopIliadShareItemListResponseData data;

    @Override
    public MtopIliadShareItemListResponseData getData() {
        return data;
    }

    public void setData(MtopIliadShareItemListResponseData data) {
        this.data = data;
    }
}
