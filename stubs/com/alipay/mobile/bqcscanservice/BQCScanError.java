// Stand-in for the scan service's error report (com.alipay.mobile.bqcscanservice.BQCScanError).
package com.alipay.mobile.bqcscanservice;

public class BQCScanError {
    public enum ErrorType {
        CameraOpenError
    }

    public final ErrorType type;
    public final String msg;

    public BQCScanError(ErrorType type, String msg) {
        this.type = type;
        this.msg = msg;
    }
}
