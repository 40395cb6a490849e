package com.taobao.android.dinamicx.exception;

/**
 * DinamicX's handling of an exception that its callers catch and go on after: the stack trace is
 * printed, nothing is thrown.
 */
public class DXExceptionUtil {

    public static void printStack(Throwable e) {
        if (e != null) {
            e.printStackTrace();
        }
    }
}
