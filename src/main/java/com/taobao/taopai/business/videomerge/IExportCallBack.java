package com.taobao.taopai.business.videomerge;

/**
 * Events of one merge export: progress as a fraction, the finished video's path, or the failure.
 */
interface IExportCallBack {
    void onProgress(float progress);

    void onComplete(String videoPath);

    void onError(Exception e);
}
