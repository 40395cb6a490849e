package com.taobao.alilive.interactive.adapter;

/**
 * Reports how a monitored point of the interactive layer went: a success, or a failure with its
 * message (and error code when there is one).
 */
public interface IStabilityAdapter {
    void commitSuccess(String module, String monitorPoint, String args);

    void commitFail(String module, String monitorPoint, String args, String errMsg);

    void commitFail(String module, String monitorPoint, String args, String errCode, String errMsg);
}
