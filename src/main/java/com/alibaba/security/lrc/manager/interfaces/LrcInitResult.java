package com.alibaba.security.lrc.manager.interfaces;

import com.alibaba.security.ccrc.common.keep.WKeep;

/** Outcome of starting the live content-risk service: whether it is ready, and why not. */
@WKeep
public class LrcInitResult {
    public final boolean success;
    public final String errorMsg;

    public LrcInitResult(boolean success, String errorMsg) {
        this.success = success;
        this.errorMsg = errorMsg;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
