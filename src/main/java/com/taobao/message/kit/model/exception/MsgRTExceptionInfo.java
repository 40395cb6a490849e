/*
 * Carries the details of one runtime error: an MsgErrorCode, the function and exception text where
 * it arose, extra string parameters and a trace id. It is a plain mutable holder, filled through
 * setters and read through getters, and toString joins all fields for logging.
 */
package com.taobao.message.kit.model.exception;

import java.util.Map;

/**
 * @ClassName: MsgRTExceptionInfo
 * @Description: 线上异常
 */
public class MsgRTExceptionInfo {

    private MsgErrorCode mErrCode;
    private String mFunction;
    private String mException;
    private Map<String, String> mExtParams;
    /**
     * Starts as "-1" until setTraceId is called, so getTraceId returns null only if null is passed
     * in.
     */
    private String traceId = "-1";

    public String getTraceId() {
        return traceId;
    }

    public MsgErrorCode getmErrCode() {
        return mErrCode;
    }

    public String getmFunction() {
        return mFunction;
    }

    public String getmException() {
        return mException;
    }

    public Map<String, String> getmExtParams() {
        return mExtParams;
    }

    /**
     * The value passed in becomes the trace id.
     */
    public void setTraceId(String msgOperationId) {
        this.traceId = msgOperationId;
    }

    public void setmErrCode(MsgErrorCode mErrCode) {
        this.mErrCode = mErrCode;
    }

    public void setmFunction(String mFunction) {
        this.mFunction = mFunction;
    }

    public void setmException(String mException) {
        this.mException = mException;
    }

    /**
     * Stores the caller's map itself, so later changes the caller makes show through
     * getmExtParams.
     */
    public void setmExtParams(Map<String, String> mExtParams) {
        this.mExtParams = mExtParams;
    }

    @Override
    public String toString() {
        // Nested values print through their own toString, so the error code appears in
        // MsgErrorCode's full form.
        return "MsgRTExceptionInfo{" +
                "traceId='" + traceId + '\'' +
                ", mErrCode=" + mErrCode +
                ", mFunction='" + mFunction + '\'' +
                ", mException='" + mException + '\'' +
                ", mExtParams=" + mExtParams +
                '}';
    }
}
