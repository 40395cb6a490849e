/*
 * Reply class for the content-based cancel. getData returns the TimeMoveCancelContentResponseData
 * read by TimeMoveModel, or null if none was set.
 */
package com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemoveBusiness.cancelContenttimestamp;

import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;

public class TimeMoveCancelContentResponse extends NetBaseOutDo {

    private TimeMoveCancelContentResponseData data;

    @Override
    public TimeMoveCancelContentResponseData getData() {
        return data;
    }

    public void setData(TimeMoveCancelContentResponseData data) {
        this.data = data;
    }
}
