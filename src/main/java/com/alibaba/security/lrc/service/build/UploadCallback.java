/*
 * Receives the outcome of one upload: onSuccess gets the parsed response, and onFail gets an error
 * code and message.
 */
package com.alibaba.security.lrc.service.build;

public interface UploadCallback {

    void onSuccess(BaseUploadRequest request, Object res);

    void onFail(BaseUploadRequest request, String errorCode, String errorMsg);

}
