package com.taobao.mira.core.adapter.uploader;

/** Progress of one mira upload task, from waiting to success or failure. */
public interface IMiraTaskListener {
    void onWait(IMiraUploaderTask task);

    void onStart(IMiraUploaderTask task);

    void onProgress(IMiraUploaderTask task, int progress);

    void onPause(IMiraUploaderTask task);

    void onResume(IMiraUploaderTask task);

    void onCancel(IMiraUploaderTask task);

    void onSuccess(IMiraUploaderTask task, IMiraTaskResult result);

    void onFailure(IMiraUploaderTask task, MiraTaskError error);
}
