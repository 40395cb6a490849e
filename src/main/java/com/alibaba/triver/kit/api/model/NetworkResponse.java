package com.alibaba.triver.kit.api.model;

/**
 * What the network proxy answers for one request: whether it succeeded, the raw response body,
 * and the error code and message when it did not.
 */
public class NetworkResponse {
    public boolean success;
    public byte[] data;
    public String errorCode;
    public String errorMsg;
}
