/*
 * Bridges the core adapter layer's uploader interfaces onto the uploader library obtained from
 * UploaderCreator. uploadAsync wraps the caller's task in a library task, submits it, and relays
 * each library callback to the caller's listener, converting results and errors into the caller's
 * types. The task and result wrappers read through to the objects they wrap on every call, while
 * the error is copied field by field into a new object.
 */
package com.taobao.live4anchor.adapterImpl.uploader;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.mira.core.adapter.uploader.IMiraTaskListener;
import com.taobao.mira.core.adapter.uploader.IMiraTaskResult;
import com.taobao.mira.core.adapter.uploader.IMiraUploaderManager;
import com.taobao.mira.core.adapter.uploader.IMiraUploaderTask;
import com.taobao.mira.core.adapter.uploader.MiraTaskError;
import com.uploader.export.ITaskListener;
import com.uploader.export.ITaskResult;
import com.uploader.export.IUploaderManager;
import com.uploader.export.IUploaderTask;
import com.uploader.export.TaskError;
import com.uploader.export.UploaderCreator;

import java.util.Map;

public class TaoLiveUploaderManager implements IMiraUploaderManager {

    @Override
    public boolean uploadAsync(final IMiraUploaderTask iMiraUploaderTask, final IMiraTaskListener iMiraTaskListener, Handler handler) {
        IUploaderManager manager =  UploaderCreator.get();
        if (null == manager) {
            return false;
        }
        // Each callback below ignores the library task it receives and reports the caller's
        // original task object instead, so the listener always sees the same instance it
        // submitted.
        manager.uploadAsync(buildIUploaderTask(iMiraUploaderTask), new ITaskListener(){
            @Override
            public void onWait(IUploaderTask task) {
                iMiraTaskListener.onWait(iMiraUploaderTask);
            }

            @Override
            public void onStart(IUploaderTask task) {
                iMiraTaskListener.onStart(iMiraUploaderTask);
            }

            @Override
            public void onResume(IUploaderTask task) {
                iMiraTaskListener.onResume(iMiraUploaderTask);
            }

            @Override
            public void onPause(IUploaderTask task) {
                iMiraTaskListener.onPause(iMiraUploaderTask);
            }

            @Override
            public void onSuccess(IUploaderTask task, ITaskResult taskResult) {
                iMiraTaskListener.onSuccess(iMiraUploaderTask, buildIMiraTaskResult(taskResult));
            }

            @Override
            public void onFailure(IUploaderTask task, TaskError e) {
                iMiraTaskListener.onFailure(iMiraUploaderTask, buildMiraTaskError(e));
            }

            @Override
            public void onCancel(IUploaderTask task) {
                iMiraTaskListener.onCancel(iMiraUploaderTask);
            }

            @Override
            public void onProgress(IUploaderTask task, int progress) {
                iMiraTaskListener.onProgress(iMiraUploaderTask, progress);
            }
        }, handler);
        return true;
    }

    /**
     * Returns null for null input; otherwise returns a view whose getFileUrl asks the wrapped
     * library result each time it is called.
     */
    private IMiraTaskResult buildIMiraTaskResult(final ITaskResult taskResult) {
        if (null == taskResult) {
            return null;
        }
        return new IMiraTaskResult() {
            @Override
            public String getFileUrl() {
                return taskResult.getFileUrl();
            }
        };
    }

    /**
     * Copies code, info and subcode into a new MiraTaskError; null input yields null.
     */
    private MiraTaskError buildMiraTaskError(final TaskError e) {
        if (null == e) {
            return null;
        }
        MiraTaskError tbTaskError = new MiraTaskError();
        tbTaskError.code = e.code;
        tbTaskError.info = e.info;
        tbTaskError.subcode = e.subcode;
        return tbTaskError;
    }

    /**
     * A null task yields null, which uploadAsync then hands to the library as is. Each getter
     * calls the wrapped task only when the library asks, so it sees the task's values at that
     * moment.
     */
    private IUploaderTask buildIUploaderTask(final IMiraUploaderTask task) {
        if (null == task) {
            return null;
        }
        return new IUploaderTask() {
            @NonNull
            @Override
            public String getBizType() {
                return task.getBizType();
            }

            @NonNull
            @Override
            public String getFilePath() {
                return task.getFilePath();
            }

            @NonNull
            @Override
            public String getFileType() {
                return task.getFileType();
            }

            @Nullable
            @Override
            public Map<String, String> getMetaInfo() {
                return task.getMetaInfo();
            }
        };
    }
}
