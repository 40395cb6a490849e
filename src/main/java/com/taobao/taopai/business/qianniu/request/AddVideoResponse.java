package com.taobao.taopai.business.qianniu.request;

import mtopsdk.mtop.domain.BaseOutDo;

/** Response envelope of the video-create API. */
public class AddVideoResponse extends BaseOutDo {

    public AddVideoResultModel data;

    @Override
    public AddVideoResultModel getData() {
        return data;
    }
}
