/*
 * Downloads one material through MaterialDownloadTask while showing a progress dialog, then
 * reports the result to an IDownloadCallback, tagged with the material type given to apply. The
 * constructor initializes MaterialCenter for the business line before any download starts. The
 * instance is itself the task's callback: progress updates the dialog text, while success or
 * failure hides the dialog and forwards the material id, plus the downloaded path on success.
 */
package com.taobao.taopai.business.record.preview;

import android.content.Context;

import com.taobao.taopai.business.image.edit.view.ProgressDialog;
import com.taobao.taopai.material.MaterialCenter;
import com.taobao.taopai.material.download.MaterialDownloadTask;
import com.taobao.taopai.material.filecache.MaterialFileHelper;
import com.taobao.taopai.material.request.materialfile.MaterialFileCallback;

import java.io.File;

class MaterialPreviewDownloader implements MaterialFileCallback {

    private ProgressDialog mProgressDialog;
    private IDownloadCallback mCallback;
    private MaterialDownloadTask mDownloadTask;
    private int mMaterialType;
    private String mBizLine;

    public interface IDownloadCallback {

        void onSuccess(int materialType, String materialId, String materialPath);

        void onFail(int materialType, String materialId);
    }

    public MaterialPreviewDownloader(Context context, String bizLine, IDownloadCallback callback) {
        mBizLine = bizLine;
        mCallback = callback;
        MaterialCenter.init(context, mBizLine);
        mProgressDialog = new ProgressDialog(context);
    }

    /**
     * Any cached file for this material is deleted first, so the download fetches a fresh copy.
     * The type is kept in a field, so results are always tagged with the type from the latest
     * apply call.
     */
    public void apply(int materialType, String materialId, String materialUrl) {
        mMaterialType = materialType;
        mDownloadTask = new MaterialDownloadTask(this);
        File cacheFile = new File(MaterialFileHelper.getCacheFilePath(materialId, 1,
                materialUrl));
        if (cacheFile.exists()) {
            cacheFile.delete();
        }
        mDownloadTask.start(mBizLine, materialId, materialUrl, 1, false);
        showLoading();
    }

    /**
     * Does nothing if apply was never called.
     */
    public void cancel() {
        if (mDownloadTask != null) {
            mDownloadTask.cancel();
        }
    }

    private void showLoading() {
        mProgressDialog.setMessage("加载中...");
        mProgressDialog.show();
    }

    @Override
    public void onSuccess(String materialId, String path) {
        mProgressDialog.hide();
        mCallback.onSuccess(mMaterialType, materialId, path);
    }

    @Override
    public void onProgress(String materialId, int progress) {
        // The percentage is appended to the loading text, so a progress of 40 shows text ending in
        // 40%.
        mProgressDialog.setMessage("加载中.." + progress + "%");
    }

    @Override
    public void onFail(String materialId, String errorCode, String errorMsg) {
        mProgressDialog.hide();
        mCallback.onFail(mMaterialType, materialId);
    }
}
