package com.taobao.taopai.business.request.topic;

import mtopsdk.mtop.domain.BaseOutDo;

/** Response envelope of the goods detail API. */
public class GoodsDetailResponse extends BaseOutDo {

    public GoodsDetailModel data;

    @Override
    public GoodsDetailModel getData() {
        return data;
    }
}
