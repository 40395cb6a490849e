/*
 * Callback contract for fetch tasks: start, success with output path, failure with code, and
 * progress.
 */
package com.taobao.taopai.m3u8;

public interface TaskListener {

    int ERROR_DOWNLOAD = 1;
    int ERROR_TRANSCODE = 2;

    //开始时进度
    int PROGRESS_BEGIN = 0;
    //结束时进度
    int PROGRESS_END = 100;

    void onStart();

    void onSucced(String path);

    void onFailed(int errorCode, String msg);

    void onProgress(float offset);
}
