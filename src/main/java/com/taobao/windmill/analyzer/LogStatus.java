package com.taobao.windmill.analyzer;

/**
 * Whether the step a {@link LogModel} records succeeded.
 */
public enum LogStatus {
    SUCCESS,
    FAIL
}
