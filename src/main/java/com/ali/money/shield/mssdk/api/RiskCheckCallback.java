package com.ali.money.shield.mssdk.api;

/**
 * Mssdk扫描结果回调接口
 */
public interface RiskCheckCallback {
}
