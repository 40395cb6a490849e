package com.taobao.umipublish.tnode.submit.upload;

import com.uploader.export.ITaskListener;
import com.uploader.export.ITaskResult;
import com.uploader.export.IUploaderTask;
import com.uploader.export.TaskError;

/** An upload listener that ignores every event; callers override the ones they need. */
public class TaskListenerWrapper implements ITaskListener {
    @Override
    public void onWait(IUploaderTask task) {
    }

    @Override
    public void onStart(IUploaderTask task) {
    }

    @Override
    public void onResume(IUploaderTask task) {
    }

    @Override
    public void onPause(IUploaderTask task) {
    }

    @Override
    public void onSuccess(IUploaderTask task, ITaskResult result) {
    }

    @Override
    public void onFailure(IUploaderTask task, TaskError error) {
    }

    @Override
    public void onCancel(IUploaderTask task) {
    }

    @Override
    public void onProgress(IUploaderTask task, int progress) {
    }
}
