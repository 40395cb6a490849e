package com.taobao.messagesdkwrapper.messagesdk.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * Outcome of a message SDK call: error code 0 is success; a server error passes its own code and
 * message through.
 */
@Keep
public class ResultCode implements Serializable {
    public int errorCode = 0;
    public int errSubCode = 0;
    public String errMsg;
    public String passthroughErrorCode;
    public String passthroughError;

    public ResultCode() {
    }

    public ResultCode(int errCode, int errSubCode) {
        this.errorCode = errCode;
        this.errSubCode = errSubCode;
    }

    public boolean isOK() {
        return errorCode == 0;
    }

    @Override
    public String toString() {
        return "ResultCode{errorCode=" + errorCode + ", errSubCode=" + errSubCode + ", errMsg='" + errMsg
                + "', passthroughErrorCode='" + passthroughErrorCode + "', passthroughError='" + passthroughError + "'}";
    }
}
