// Stand-in for the IM SDK's runtime exception (com.alibaba.wxlib.exception.WXRuntimeException, part of the IM SDK
// core no file holds).
package com.alibaba.wxlib.exception;

public class WXRuntimeException extends RuntimeException {
    public WXRuntimeException(String message) {
        super(message);
    }
}
