package com.taobao.taopai.business.request.recordtag;

import mtopsdk.mtop.domain.BaseOutDo;

/** Response envelope of the record-material tag API. */
public class TagListResponse extends BaseOutDo {

    public TagListModel data;

    @Override
    public TagListModel getData() {
        return data;
    }
}
