/*
 * Response wrapper for the gen call; getData narrows the base type to TimeMoveGenResponseData and
 * returns what setData last stored.
 */
package com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemoveBusiness.gentimemove;

import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;

public class TimeMoveGenResponse extends NetBaseOutDo {
    private TimeMoveGenResponseData data;

    @Override
    public TimeMoveGenResponseData getData() {
        return data;
    }

    public void setData(TimeMoveGenResponseData data) {
        this.data = data;
    }
}
