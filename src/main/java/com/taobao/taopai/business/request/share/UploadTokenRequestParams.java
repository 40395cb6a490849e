/*
 * Holds upload-token request parameters: a business code and an allowed duration string that
 * defaults to "36000".
 */
package com.taobao.taopai.business.request.share;

import java.io.Serializable;

public class UploadTokenRequestParams implements Serializable {
    public String bizcode;  //  业务标记，用户侧标记发起此次上传申请的业务
    public String duration = "36000";     // 可上传时长，默认36000

    public UploadTokenRequestParams() {
    }

    public UploadTokenRequestParams(String bizcode, String userId) {
        this.bizcode = bizcode;
    }
}
