// Stand-in for the share SDK's com.ut.share.ShareResponse: what a share step reports to its
// listener (the platform, the outcome, the data shared and a message on failure).
package com.ut.share;

import com.ut.share.data.ShareData;

public class ShareResponse {

    /** The outcome of a share step. */
    public enum ErrorCode {
        ERR_START, ERR_SUCCESS, ERR_CANCEL, ERR_FAIL
    }

    public SharePlatform platform;
    public ErrorCode errorCode;
    public ShareData data;
    public String errorMessage;
}
