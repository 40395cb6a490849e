/*
 * Callbacks through which the upload manager reports each upload's progress, failure and
 * completion, and the number of pending tasks.
 */
package com.taobao.taopai.business.module.upload;

import com.taobao.taopai.business.share.model.ShareVideoInfo;

public interface TaskListener {
    void onProgress(ShareVideoInfo video, int progress);

    void onError(ShareVideoInfo video, Throwable e);

    void onTaskCompleted(ShareVideoInfo video);

    void onTaskCountChanged(int size);
}
