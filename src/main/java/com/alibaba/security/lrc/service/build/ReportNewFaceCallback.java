/*
 * Result handler for single new-face uploads: successes are ignored, and failures are logged under
 * the FaceInfoPool tag with code and message, with no retry.
 */
package com.alibaba.security.lrc.service.build;

import com.alibaba.security.ccrc.common.log.Logging;

public class ReportNewFaceCallback implements UploadCallback {
    public final FaceInfoPool pool;

    public ReportNewFaceCallback(FaceInfoPool pool) {
        this.pool = pool;
    }

    @Override
    public void onSuccess(BaseUploadRequest request, Object res) {
    }

    @Override
    public void onFail(BaseUploadRequest request, String errorCode, String errorMsg) {
        Logging.e(FaceInfoPool.TAG, "onFail: " + errorCode + " errorMsg: " + errorMsg);
    }
}
