package com.taobao.taopai.business.module.upload;

/**
 * The upload server's business result for an uploaded file (JSON): the media cloud's id of the
 * file.
 */
public class UploadBizResult {
    public String mediaCloudFileId;
}
