/*
 * Uploads a local video and then either registers it as a standalone video or binds it to a goods
 * item. uploadVideo copies the path and business codes from the share info, and the item id, cover
 * and title from the optional goods model, into UploadParams, then runs a reused upload executor.
 * The nested callback turns upload progress into task progress, and after the upload it picks the
 * next step from the item id: an add-video request when the id is empty, a goods binding
 * otherwise. Every failure path ends in taskListener.onError(null), and success ends in
 * taskListener.onCompleted(video).
 */
package com.taobao.taopai.business;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.media.upload.UploadTask;
import com.taobao.taopai.business.module.upload.GoodsListItemModel;
import com.taobao.taopai.business.module.upload.TaskManager;
import com.taobao.taopai.business.module.upload.UploadObservables;
import com.taobao.taopai.business.qianniu.bind.BindGoodsExecutor;
import com.taobao.taopai.business.qianniu.bind.BindGoodsListener;
import com.taobao.taopai.business.qianniu.bind.BindGoodsParams;
import com.taobao.taopai.business.qianniu.bind.BindResultModel;
import com.taobao.taopai.business.qianniu.bind.QNBindVideoListener;
import com.taobao.taopai.business.qianniu.request.AddVideoBusiness;
import com.taobao.taopai.business.qianniu.request.AddVideoParams;
import com.taobao.taopai.business.qianniu.request.AddVideoResultModel;
import com.taobao.taopai.business.qianniu.upload.UploadParams;
import com.taobao.taopai.business.qianniu.upload.UploadVideoExecutor;
import com.taobao.taopai.business.request.base.MtopRequestListener;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.taobao.taopai.business.util.DateUtil;
import com.uploader.export.ITaskResult;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * 千牛上传视频：
 * 1，ob直接上传视频
 * 2，视频->绑定关系
 */

public class QNUploadManager {
    /**
     * Stored on every uploadVideo call. The per-upload callback gets its own reference, so it is
     * not read here afterwards.
     */
    private QNBindVideoListener taskCallback;
    private UploadVideoExecutor mUploadVideoExecutor;
    private UploadParams uploadParams;

    public void uploadVideo(GoodsListItemModel model, ShareVideoInfo taskInfo, QNBindVideoListener callback) {
        taskCallback = callback;
        // A new UploadParams is made for each call. When model is null, the item id stays unset,
        // which later sends the flow down the add-video path.
        uploadParams = new UploadParams();
        uploadParams.mUploadVideoBizCode = taskInfo.mUploadVideoBizCode;
        uploadParams.mBizType = taskInfo.mBizType;
        uploadParams.mLocalVideoPath = taskInfo.mLocalVideoPath;
        if (model != null) {
            uploadParams.mItemId = model.itemId;
            uploadParams.mCoverUrl = model.picUrl;
            uploadParams.mTitle = model.title;
        }
        // The executor is created once and reused for later uploads by this manager.
        if (mUploadVideoExecutor == null) {
            mUploadVideoExecutor = new UploadVideoExecutor();
        }
        mUploadVideoExecutor.execute(uploadParams, new UploadCallbackQianiuImpl(taskInfo, uploadParams, callback));
    }

    /**
     * Handles one upload. Its fields carry the share info, the params and the listener from the
     * upload step through to the binding step.
     */
    public static class UploadCallbackQianiuImpl implements UploadObservables.UploadCallback {
        ShareVideoInfo video;
        UploadParams uploadParams;
        QNBindVideoListener taskListener;
        BindGoodsExecutor mBindGoodsExecutor;
        int videoProgress;

        public UploadCallbackQianiuImpl(@NonNull ShareVideoInfo video, UploadParams params, QNBindVideoListener taskListener) {
            this.video = video;
            uploadParams = params;
            this.taskListener = taskListener;
        }

        @Override
        public void onVideoUploadCompleted(UploadTask.Result result) {
            Log.d("qnupload", "QNUploadManager onVideoUploadCompleted: ");
            // Completion forces the raw progress to 100, which is reported as 99. The add or bind
            // step then ends in onCompleted or onError.
            videoProgress = 100;
            updateProgress();
            bindRelation(result);
        }

        @Override
        public void onVideoProgress(int progress) {
            videoProgress = progress;
            updateProgress();
        }

        @Override
        public void onVideoError(String msg) {
            Log.d("qnupload", "QNUploadManager onVideoError() called with: msg = [" + msg + "]");
            if (taskListener != null) {
                // An upload failure does not go on to any binding step; the listener only gets
                // onError with a null argument.
                taskListener.onError(null);
            }
        }

        @Override
        public void onCoverUploadCompleted(ITaskResult result) {

        }

        @Override
        public void onCoverProgress(int progress) {

        }

        @Override
        public void onCoverError(String msg) {

        }


        @Override
        public void onSuccess() {
            // Only logs; completion is reported from the add or bind step instead.
            Log.d("qnupload", " QNUploadManager onSuccess() called with: ");

        }


        @Override
        public void onError() {
            Log.d("qnupload", "QNUploadManager onError() called with: ");
            if (taskListener != null) {
                taskListener.onError(null);
            }
        }

        @Override
        public void onProgress(int progress) {
            Log.d("qnupload", "QNUploadManager onProgress() called with: progress = [" + progress + "]");
            // The progress is stored per task in the shared TaskManager, keyed by the share info.
            TaskManager.get().updateProgress(video, progress);
        }

        private void updateProgress() {
            //最大99，所以乘以0.99
            int currProgress = (int) (videoProgress * (0.99));
            onProgress(currProgress);
        }

        private void bindRelation(UploadTask.Result result) {
            // If there are no params or no upload result, there is no file id to use, so the task
            // fails at once.
            if (uploadParams == null || result == null) {
                Log.w("qnupload", "bindRelation: if null");
                onError();
                return;
            }
            //如果itemId空，直接添加视频
            if (TextUtils.isEmpty(uploadParams.mItemId)) {
                AddVideoBusiness business = new AddVideoBusiness();
                AddVideoParams params = new AddVideoParams();
                params.fileId = result.fileId;
                params.description = "千牛-淘拍";
                // The video is added with a fixed description, group 0 and a title from
                // DateUtil.now(). A system failure and a business failure both go to onError.
                params.groupId = 0;
                params.title = DateUtil.now();
                MtopRequestListener<AddVideoResultModel> listener = new MtopRequestListener<AddVideoResultModel>() {
                    @Override
                    public void onSystemFailure(MtopResponse mtopResponse) {
                        onError();
                    }

                    @Override
                    public void onSuccess(AddVideoResultModel response) {
                        if (taskListener != null) {
                            taskListener.onCompleted(video);
                        }
                    }

                    @Override
                    public void onFailure(MtopResponse response) {
                        onError();
                    }
                };
                business.setListener(listener);
                // The same listener is both set on the business and passed to execute.
                business.execute(params, listener);
            } else {
                //如果有itemId，发起bindGoods的流程
                bindGoods(result);
            }
        }


        private void bindGoods(UploadTask.Result result) {
            Log.e("qnupload", "bindGoods: begin");
            // The binding uses the uploaded file id together with the item id, title and cover
            // taken from the goods model in uploadVideo.
            BindGoodsParams bindGoodsParams = new BindGoodsParams();
            bindGoodsParams.fileId = result.fileId;
            bindGoodsParams.itemId = uploadParams.mItemId;
            bindGoodsParams.title = uploadParams.mTitle;
            bindGoodsParams.cover = uploadParams.mCoverUrl;

            // The bind executor is created on first use and kept for this callback's lifetime.
            if (mBindGoodsExecutor == null) {
                mBindGoodsExecutor = new BindGoodsExecutor();
            }
            mBindGoodsExecutor.execute(bindGoodsParams, new BindGoodsListener() {
                @Override
                public void onBindSuccess(BindResultModel response) {
                    Log.e("qnupload", "QNUploadManager onBindSuccess: ");
                    if (taskListener != null) {
                        taskListener.onCompleted(video);
                    }
                }

                @Override
                public void onBindError() {
                    Log.e("qnupload", "QNUploadManager onBindError: ");
                    onError();
                }
            });

        }

    }
}
