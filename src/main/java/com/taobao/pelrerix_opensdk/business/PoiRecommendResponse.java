/*
 * Response wrapper whose getData narrows the return type to PoiRecommendResponseData. The data
 * stays null until setData is called.
 */
package com.taobao.pelrerix_opensdk.business;

import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;

public class PoiRecommendResponse extends NetBaseOutDo {

    private PoiRecommendResponseData data;

    @Override
    public PoiRecommendResponseData getData() {
        return data;
    }

    public void setData(PoiRecommendResponseData data) {
        this.data = data;
    }

}
