/*
 * Response wrapper for the item list: getData narrows the inherited type to
 * ContentPublishItemListResponseData and returns null until setData runs.
 */
package com.taobao.pelrerix_opensdk.widget.msgcenter.business.mtop.getsharegoods;

import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;

public class ContentPublishItemListResponse extends NetBaseOutDo {
    private ContentPublishItemListResponseData data;

    @Override
    public ContentPublishItemListResponseData getData() {
        return data;
    }

    public void setData(ContentPublishItemListResponseData data) {
        this.data = data;
    }
}
