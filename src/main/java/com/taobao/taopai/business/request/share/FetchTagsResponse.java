package com.taobao.taopai.business.request.share;

import com.taobao.taopai.business.bean.share.TagResultModel;

import mtopsdk.mtop.domain.BaseOutDo;

/** Response envelope of the video tag API. */
public class FetchTagsResponse extends BaseOutDo {

    public TagResultModel data;

    @Override
    public TagResultModel getData() {
        return data;
    }
}
