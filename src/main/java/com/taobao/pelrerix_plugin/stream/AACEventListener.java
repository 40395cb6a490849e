package com.taobao.pelrerix_plugin.stream;

/**
 * Result of LocalMediaManager2.startAacEncoding: the local file's audio written as an AAC file,
 * or no path when the encode failed.
 */
public interface AACEventListener {

    void onAacComplate(String path);
}
