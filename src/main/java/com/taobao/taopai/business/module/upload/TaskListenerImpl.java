/*
 * Implements TaskListener with all four callbacks left empty, so a subclass can override only the
 * events it needs.
 */
package com.taobao.taopai.business.module.upload;

import com.taobao.taopai.business.share.model.ShareVideoInfo;

public class TaskListenerImpl implements TaskListener {

    @Override
    public void onTaskCountChanged(int count) {

    }

    @Override
    public void onTaskCompleted(ShareVideoInfo video) {

    }

    @Override
    public void onProgress(ShareVideoInfo video, int progress) {

    }

    @Override
    public void onError(ShareVideoInfo video, Throwable throwable) {

    }
}
