package com.taobao.umipublish.tnode.submit.upload;

import com.uploader.export.ITaskResult;
import com.uploader.export.IUploaderTask;
import com.uploader.export.TaskError;
import com.uploader.export.UploaderCreator;

import java.util.ArrayList;
import java.util.List;

/**
 * Uploads a set of files: each task's own listener hears its events; the overall listener hears the start,
 * success once every task succeeded, or the first failure (the other tasks are then cancelled).
 */
public class MultiUploadTask {

    public interface IMultiTaskUploadListener {
        void onStart(List<UploadTask> tasks);

        void onSuccess();

        void onFail(IUploaderTask task, TaskError error);
    }

    private final List<UploadTask> mTasks = new ArrayList<>();
    private IMultiTaskUploadListener mListener;
    private int mDone;
    private boolean mFailed;

    public void addTask(UploadTask task) {
        mTasks.add(task);
    }

    public void setTaskListener(IMultiTaskUploadListener listener) {
        mListener = listener;
    }

    public void start() {
        if (mListener != null) {
            mListener.onStart(mTasks);
        }
        if (mTasks.isEmpty()) {
            if (mListener != null) {
                mListener.onSuccess();
            }
            return;
        }
        for (final UploadTask task : mTasks) {
            UploaderCreator.get().uploadAsync(task, new TaskListenerWrapper() {
                @Override
                public void onSuccess(IUploaderTask uploaderTask, ITaskResult result) {
                    if (mFailed || task.isCanceled()) {
                        return;
                    }
                    if (task.getTaskListener() != null) {
                        task.getTaskListener().onSuccess(uploaderTask, result);
                    }
                    if (++mDone == mTasks.size() && mListener != null) {
                        mListener.onSuccess();
                    }
                }

                @Override
                public void onFailure(IUploaderTask uploaderTask, TaskError error) {
                    if (mFailed || task.isCanceled()) {
                        return;
                    }
                    mFailed = true;
                    if (task.getTaskListener() != null) {
                        task.getTaskListener().onFailure(uploaderTask, error);
                    }
                    for (UploadTask other : mTasks) {
                        other.cancel();
                    }
                    if (mListener != null) {
                        mListener.onFail(uploaderTask, error);
                    }
                }
            }, null);
        }
    }
}
