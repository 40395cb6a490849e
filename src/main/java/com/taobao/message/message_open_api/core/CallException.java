package com.taobao.message.message_open_api.core;

import com.taobao.message.message_open_api.constant.ErrorCodes;

/** The failure of an open-API call: an error code (see ErrorCodes) and a message. */
public class CallException extends Exception {

    public String errCode;
    public String errMsg;
    /** Whether MonitorObserver also sends the failure to the monitor adapter's log (SLS); nothing turns it off. */
    public boolean needReportSLS = true;

    public CallException(String errMsg) {
        this(ErrorCodes.ERR_CODE_DEFAULT, errMsg);
    }

    public CallException(String errCode, String errMsg) {
        super(errMsg);
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    @Override
    public String toString() {
        return "CallException{errCode=" + errCode + ", errMsg=" + errMsg + "}";
    }
}
