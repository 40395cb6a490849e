package com.taobao.taopai.business.request.upload;

/**
 * Request data of the upload task list API (mtop.taobao.media.content.query): one page of the
 * user's uploaded videos, pages counted from 1. Sent as JSON, field by field; the reply's page block
 * (UploadTaskModel.UploadVO) names the same pageNum.
 */
public class FetchUploadTaskParams {
    public int pageNum;

    public FetchUploadTaskParams(int pageNum) {
        this.pageNum = pageNum;
    }
}
