/*
 * Starts an asynchronous video upload described by an UploadParams and relays the uploader's
 * callbacks to one UploadCallback. execute stores the params and callback in fields, builds a
 * video task from the local path and biz code, and registers this object as the task listener
 * together with a Handler on the main looper. On success, the file id is read from the biz result
 * JSON and reported with the file URL. Failure and cancel both go to onVideoError, and progress is
 * forwarded unchanged. Because execute overwrites the fields, calling it again before earlier
 * callbacks arrive sends them to the newer callback.
 */
package com.taobao.taopai.business.qianniu.upload;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.taobao.taopai.business.module.upload.UploadObservables;
import com.taobao.taopai.business.module.upload.UploaderTask;
import com.taobao.taopai.business.module.upload.UploaderTaskException;
import com.taobao.taopai.logging.Log;
import com.uploader.export.ITaskListener;
import com.uploader.export.ITaskResult;
import com.uploader.export.IUploaderTask;
import com.uploader.export.TaskError;
import com.uploader.export.UploaderCreator;

import java.util.HashMap;
import java.util.concurrent.CancellationException;

public class UploadVideoExecutor implements ITaskListener {
    private UploadParams mUploadParams;
    private UploadObservables.UploadCallback mListener;
    private String mVideoFileId;
    private String mVideoUrl;

    /**
     * uploadParams must not be null, since its fields are read right away to build the task.
     */
    public void execute(UploadParams uploadParams, final UploadObservables.UploadCallback uploadCallback) {
        mUploadParams = uploadParams;
        mListener = uploadCallback;

        UploaderTask.Builder taskBuilder;
        taskBuilder = UploaderTask.newVideo();
        taskBuilder.setFilePath(mUploadParams.mLocalVideoPath);
        taskBuilder.setBizType(mUploadParams.mUploadVideoBizCode);
        UploaderTask uploaderTask = taskBuilder.get();
        UploaderCreator.get().uploadAsync(uploaderTask, this, new Handler(Looper.getMainLooper()));
    }


    /**
     * Waiting, start, resume and pause events are not forwarded to the callback.
     */
    @Override
    public void onWait(IUploaderTask iUploaderTask) {

    }

    @Override
    public void onStart(IUploaderTask iUploaderTask) {

    }

    @Override
    public void onResume(IUploaderTask iUploaderTask) {

    }

    @Override
    public void onPause(IUploaderTask iUploaderTask) {

    }

    @Override
    public void onSuccess(IUploaderTask iUploaderTask, ITaskResult iTaskResult) {
        Log.v("Upload", "onUploadComplete:video " + mListener);

        // Only the mediaCloudFileId key of the parsed biz result is used. If parsing yields null,
        // mVideoFileId keeps whatever value it held before.
        HashMap<String, String> vFileId = JSON.parseObject(iTaskResult.getBizResult(), new TypeReference<HashMap<String, String>>() {
        });
        if (vFileId != null) {
            mVideoFileId = vFileId.get("mediaCloudFileId");
        }
        mVideoUrl = iTaskResult.getFileUrl();

        if (mListener == null) {
            return;
        }

        UploadResultModel resultModel = new UploadResultModel(mVideoFileId, mVideoUrl);
        resultModel.mItemId = mUploadParams.mItemId;
        resultModel.mCoverUrl = mUploadParams.mCoverUrl;
        resultModel.mTitle = mUploadParams.mTitle;

        if (null != mListener)
            mListener.onVideoUploadCompleted(mVideoFileId, mVideoUrl);
    }

    @Override
    public void onFailure(IUploaderTask iUploaderTask, TaskError taskError) {
        Log.v("Upload", "onUploadFailed:video " + mListener);

        // The uploader's TaskError is wrapped in UploaderTaskException so it fits the callback's
        // exception-based error path.
        if (null != mListener)
            mListener.onVideoError(new UploaderTaskException(taskError));
    }

    @Override
    public void onCancel(IUploaderTask iUploaderTask) {
        Log.v("Upload", "onUploadCancelled:video " + mListener);

        // Cancellation uses the same error path as failure, so callers tell the two apart by
        // exception type.
        if (null != mListener)
            mListener.onVideoError(new CancellationException());
    }

    @Override
    public void onProgress(IUploaderTask iUploaderTask, int i) {
        Log.v("Upload", "onUploading:video " + mListener + ",pro=" + i);

        if (null != mListener)
            mListener.onVideoProgress(i);
    }
}
