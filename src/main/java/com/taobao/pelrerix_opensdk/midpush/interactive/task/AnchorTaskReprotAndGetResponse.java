package com.taobao.pelrerix_opensdk.midpush.interactive.task;

import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;

/**
 * Overrides getData with a narrower return type, so TaskFrame can cast the delivered object to
 * this class and read the typed data.
 */
public class AnchorTaskReprotAndGetResponse extends NetBaseOutDo {
    private AnchorTaskReprotAndGetResponseData data;

    @Override
    public AnchorTaskReprotAndGetResponseData getData() {
        return data;
    }

    public void setData(AnchorTaskReprotAndGetResponseData data) {
        this.data = data;
    }
}
