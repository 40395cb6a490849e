/*
 * Receives a path on success, or a string code and message on failure.
 */
package com.taobao.taopai.m3u8;

public interface M3u8Callback {
    void onSuccess(String path); // 这个路径是一个本地文件路径
    void onError(String errCode, String errorMsg);
}
