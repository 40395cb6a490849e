/*
 * Plain holder for one request outcome: data on success, and code, message and extra on failure.
 */
package com.alibaba.triver.kit.api.request;

public class AppInfoResult<T, D> {
    // request结果（成功/失败）
    public boolean success;
    // 失败时错误码
    public String errorCode;
    // 失败时错误信息
    public String errorMsg;
    // 错误时附加数据
    public D extra;
    // 成功时返回数据
    public T data;
}
