/*
 * Response wrapper for the task sub-tab list: getData narrows the inherited type to
 * PublishTabTaskListResponseData and is null until setData runs.
 */
package com.taobao.pelrerix_opensdk.widget.msgcenter.business;

import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;

public class PublishTabTaskListResponse extends NetBaseOutDo {
    private PublishTabTaskListResponseData data;

    @Override
    public PublishTabTaskListResponseData getData() {
        return data;
    }

    public void setData(PublishTabTaskListResponseData data) {
        this.data = data;
    }
}
