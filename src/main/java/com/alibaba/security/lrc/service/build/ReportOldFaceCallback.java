/*
 * Result handler for old-face batch uploads: successes are ignored and failures are only logged.
 * The batch was already cleared from the pending list, so its faces are not sent again.
 */
package com.alibaba.security.lrc.service.build;

import com.alibaba.security.ccrc.common.log.Logging;

public class ReportOldFaceCallback implements UploadCallback {
    public final FaceInfoPool pool;

    public ReportOldFaceCallback(FaceInfoPool pool) {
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
