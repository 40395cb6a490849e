/*
 * mtop response wrapper whose getData override narrows the return type to
 * PoiRecommendResponseData; data stays null until setData is called.
 */
package com.taobao.live4anchor.live.business;

import mtopsdk.mtop.domain.BaseOutDo;

public class PoiRecommendResponse extends BaseOutDo {


    private PoiRecommendResponseData data;

    @Override
    public PoiRecommendResponseData getData() {
        return data;
    }

    public void setData(PoiRecommendResponseData data) {
        this.data = data;
    }
}
