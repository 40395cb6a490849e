package com.taobao.message.kit.provider.listener;

import java.util.Map;

/**
 * Progress and outcome of a file download: onFinish gives the local file's location.
 */
public interface FileDownloadListener {
    void onError(String code, String msg);

    void onProgress(int percentage);

    void onFinish(String urlLocation, Map<String, Object> extMap);
}
