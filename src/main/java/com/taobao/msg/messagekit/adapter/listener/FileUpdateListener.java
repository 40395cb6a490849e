package com.taobao.msg.messagekit.adapter.listener;

import java.util.Map;

/**
 * Progress and outcome of a file upload: onFinish gives the file's URL.
 */
public interface FileUpdateListener {
    void onError(String code, String msg);

    void onProgress(int percentage);

    void onFinish(String fileURL, Map<String, Object> info);
}
