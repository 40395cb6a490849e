/*
 * Typed response for the PK info query; getData narrows the base data to PKInfoResponseData.
 */
package com.taobao.taolive.room.business.pk;

import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;

public class PKInfoResponse extends NetBaseOutDo {

    private PKInfoResponseData data;

    @Override
    public PKInfoResponseData getData() {
        return data;
    }

    public void setData(PKInfoResponseData data) {
        this.data = data;
    }
}
