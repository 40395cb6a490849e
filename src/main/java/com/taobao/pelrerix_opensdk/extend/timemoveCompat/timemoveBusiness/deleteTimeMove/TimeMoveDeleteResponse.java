/*
 * Response wrapper for the delete call; getData narrows the base type to
 * TimeMoveDeleteResponseData and returns what setData last stored.
 */
package com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemoveBusiness.deleteTimeMove;

import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;

public class TimeMoveDeleteResponse extends NetBaseOutDo {
    private TimeMoveDeleteResponseData data;

    @Override
    public TimeMoveDeleteResponseData getData() {
        return data;
    }

    public void setData(TimeMoveDeleteResponseData data) {
        this.data = data;
    }
}
