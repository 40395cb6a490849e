package com.taobao.taopai.business.qianniu.request;

import mtopsdk.mtop.domain.BaseOutDo;

/** Response envelope of the seller's goods list API. */
public class FetchGoodsListResponse extends BaseOutDo {

    public FetchGoodsResultModel data;

    @Override
    public FetchGoodsResultModel getData() {
        return data;
    }
}
