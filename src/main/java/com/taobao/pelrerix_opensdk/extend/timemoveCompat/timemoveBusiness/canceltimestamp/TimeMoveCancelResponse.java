/*
 * Reply class for the item cancel. getData hands TimeMoveModel its TimeMoveCancelResponseData, or
 * null when no data was set.
 */
package com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemoveBusiness.canceltimestamp;

import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;

public class TimeMoveCancelResponse extends NetBaseOutDo {

    private TimeMoveCancelResponseData data;

    @Override
    public TimeMoveCancelResponseData getData() {
        return data;
    }

    public void setData(TimeMoveCancelResponseData data) {
        this.data = data;
    }
}
