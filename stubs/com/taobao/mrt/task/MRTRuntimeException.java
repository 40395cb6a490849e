// Stand-in for the on-device AI runtime's com.taobao.mrt.task.MRTRuntimeException: a failure of the runtime, with its
// error code.
package com.taobao.mrt.task;

public class MRTRuntimeException extends Exception {
    public int errorCode;

    public MRTRuntimeException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }
}
