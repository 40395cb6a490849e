package com.taobao.taopai.business.request.weitao;

import mtopsdk.mtop.domain.BaseOutDo;

/** Response envelope of the Weitao remain API. */
public class WeitaoRemainResponse extends BaseOutDo {

    public WeitaoRemainModel data;

    @Override
    public WeitaoRemainModel getData() {
        return data;
    }
}
