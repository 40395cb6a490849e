/*
 * Response wrapper for the tab list: getData narrows the inherited type to
 * PublishTabListResponseData and returns null until setData runs.
 */
package com.taobao.pelrerix_opensdk.widget.msgcenter.business;

import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;

public class PublishTabListResponse extends NetBaseOutDo {
    private PublishTabListResponseData data;

    @Override
    public PublishTabListResponseData getData() {
        return data;
    }

    public void setData(PublishTabListResponseData data) {
        this.data = data;
    }
}
