package com.taobao.pelrerix_plugin.stream;

/**
 * Result of LocalMediaManager2.startAacEncoding: the local file's audio written as an AAC file.
 */
public interface AACEventListener {

    void onAACEncodeFinished(String path);

    void onAACEncodeFailed(String path, String reason);
}
