package com.taobao.messagesdkwrapper.messagesdk.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * Result of a message SDK call: errorCode 0 means success, errSubCode carries detail, and a
 * server error that the SDK passes through keeps the server's own code and text.
 */
@Keep
public class ResultCode implements Serializable {

    public static final int ErrorCode_OK = 0;

    public int errorCode = ErrorCode_OK;
    public int errSubCode = 0;
    public String errMsg;
    public String passthroughErrorCode;
    public String passthroughError;

    public ResultCode() {
    }

    public ResultCode(int errorCode, int errSubCode) {
        this.errorCode = errorCode;
        this.errSubCode = errSubCode;
    }

    public boolean isOK() {
        return errorCode == ErrorCode_OK;
    }

    @Override
    public String toString() {
        return "ResultCode{errorCode=" + errorCode + ", errSubCode=" + errSubCode + ", errMsg='" + errMsg
                + "', passthroughErrorCode='" + passthroughErrorCode + "', passthroughError='" + passthroughError + "'}";
    }
}
