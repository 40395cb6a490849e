package com.taobao.message.kit.provider.listener;

import java.util.Map;

/**
 * Listener of a file upload: progress in percent, then either the uploaded file's URL with extra
 * information, or an error code and message.
 */
public interface FileUpdateListener {
    void onProgress(int percentage);

    void onFinish(String url, Map<String, Object> info);

    void onError(String code, String msg);
}
