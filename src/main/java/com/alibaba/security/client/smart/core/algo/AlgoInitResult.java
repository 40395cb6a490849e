package com.alibaba.security.client.smart.core.algo;

/** Outcome of starting an algorithm client: code 0 when ready, else the failure code and message. */
public class AlgoInitResult {
    public int code;
    public String msg;
}
