package com.alibaba.triver.kit.api.model;

/**
 * An error a mini-app load or render reports: its code and message.
 */
public class ErrorInfo {
    public String errorCode;
    public String errorMsg;
}
