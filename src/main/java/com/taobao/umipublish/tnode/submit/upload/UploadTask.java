package com.taobao.umipublish.tnode.submit.upload;

import com.uploader.export.ITaskListener;
import com.uploader.export.IUploaderTask;

import java.io.File;
import java.util.Map;

/** One file of a publish to upload; a cancelled task's results are no longer wanted. */
public class UploadTask implements IUploaderTask {
    private String mFilePath;
    private String mFileType;
    private String mBizType;
    private volatile boolean mCanceled;
    private ITaskListener mTaskListener;

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public void setFileType(String fileType) {
        mFileType = fileType;
    }

    public void setBizType(String bizType) {
        mBizType = bizType;
    }

    @Override
    public String getFilePath() {
        return mFilePath;
    }

    @Override
    public String getFileType() {
        return mFileType;
    }

    @Override
    public String getBizType() {
        return mBizType;
    }

    @Override
    public Map<String, String> getMetaInfo() {
        return null;
    }

    public long getFileSize() {
        return mFilePath == null ? 0 : new File(mFilePath).length();
    }

    public void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    /** Told of this file's own upload events (its result is written back into the form). */
    public void setTaskListener(ITaskListener listener) {
        mTaskListener = listener;
    }

    public ITaskListener getTaskListener() {
        return mTaskListener;
    }
}
