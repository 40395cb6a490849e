package com.taobao.message.service.rx.service;

/**
 * The error an Rx service emits when the data SDK answers with a failure: the SDK's error code and
 * message (RxService.buildThrowable makes it; ChatPageTemplate reads both back).
 */
public class RxIllegalStateException extends IllegalStateException {
    private final String errorCode;
    private final String errorMsg;

    public RxIllegalStateException(String errorCode, String errorMsg) {
        super(errorCode + ":" + errorMsg);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
