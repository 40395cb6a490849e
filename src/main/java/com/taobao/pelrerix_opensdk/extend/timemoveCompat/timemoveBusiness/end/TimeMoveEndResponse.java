/*
 * Response wrapper for the end call; getData narrows the base type to TimeMoveEndResponseData and
 * returns what setData last stored.
 */
package com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemoveBusiness.end;

import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;

public class TimeMoveEndResponse extends NetBaseOutDo {
    private TimeMoveEndResponseData data;

    @Override
    public TimeMoveEndResponseData getData() {
        return data;
    }

    public void setData(TimeMoveEndResponseData data) {
        this.data = data;
    }
}
