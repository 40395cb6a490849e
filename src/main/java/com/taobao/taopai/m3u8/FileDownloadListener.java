/*
 * Receives one file download's saved path, a failure code and message, or progress.
 */
package com.taobao.taopai.m3u8;

public interface

FileDownloadListener {

    void onSuccess(String targetFilePath);

    void onFail(String code, String errorMsg);

    void onProgress(int progress);
}
