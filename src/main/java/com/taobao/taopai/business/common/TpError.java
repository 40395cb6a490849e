/*
 * Holds an error's numeric type, code and message, and its fields stay public and mutable.
 */
package com.taobao.taopai.business.common;

public class TpError {

    public TpError(int errorType, String errorCode, String errorMsg) {
        this.errorType = errorType;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int errorType;
    public String errorCode;
    public String errorMsg;
}
