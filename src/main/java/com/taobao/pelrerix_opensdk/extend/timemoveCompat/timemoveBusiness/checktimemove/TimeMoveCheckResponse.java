/*
 * Response wrapper for the check call; getData narrows the base return type to
 * TimeMoveCheckResponseData and returns what setData last stored, null before that.
 */
package com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemoveBusiness.checktimemove;

import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;

public class TimeMoveCheckResponse extends NetBaseOutDo {
    private TimeMoveCheckResponseData data;

    @Override
    public TimeMoveCheckResponseData getData() {
        return data;
    }

    public void setData(TimeMoveCheckResponseData data) {
        this.data = data;
    }
}
