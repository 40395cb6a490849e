// Stand-in for the Aliyun SLS log service Android SDK, as the monitor uploaders name it (vendored under com.taobao.taobao.message.monitor.upload.sls):
// the failure of a log request.
package com.taobao.taobao.message.monitor.upload.sls;

public class LogException extends Exception {

    private final String errorCode;

    public LogException(String errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "LogException(" + errorCode + ": " + getMessage() + ")";
    }
}
