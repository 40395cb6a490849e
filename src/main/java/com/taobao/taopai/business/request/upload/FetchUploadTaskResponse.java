package com.taobao.taopai.business.request.upload;

import mtopsdk.mtop.domain.BaseOutDo;

/** Response envelope of the upload task list API. */
public class FetchUploadTaskResponse extends BaseOutDo {

    public UploadTaskModel data;

    @Override
    public UploadTaskModel getData() {
        return data;
    }
}
