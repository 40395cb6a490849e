/*
 * Uploads a local video file and then links it on the server, reporting to a QNBindVideoListener
 * and a TaskManager. uploadVideo copies the upload fields from ShareVideoInfo and the optional
 * goods item into fresh UploadParams, then runs them on one UploadVideoExecutor reused across
 * calls. UploadCallbackQianiuImpl carries the per-upload state: it forwards video progress to the
 * TaskManager, scaled to at most 99, and records the returned file id and URL on the video. It
 * then either creates a plain video record through DataService.addVideo when no item id is set, or
 * binds the item through bindGoods. Each DataService call is bracketed by PublishModuleTracker
 * start, success and error events.
 */
package com.taobao.taopai.business.module.upload;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.taopai.business.project.VideoTagInfo;
import com.taobao.taopai.business.qianniu.bind.QNBindVideoListener;
import com.taobao.taopai.business.qianniu.request.AddVideoParams;
import com.taobao.taopai.business.qianniu.upload.UploadParams;
import com.taobao.taopai.business.qianniu.upload.UploadVideoExecutor;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.taobao.taopai.business.ut.PublishModuleTracker;
import com.taobao.taopai.business.util.DateUtil;
import com.taobao.taopai.embed.UserSessionSupport;
import com.taobao.taopai.logging.Log;

import java.util.List;

/**
 * 千牛绑定视频上传与关联商品
 */
public class QNUploadManager {

    /**
     * Receives the scaled upload progress for each video through its callback.
     */
    private final TaskManager taskManager;
    /**
     * Created on first use and reused by later uploads.
     */
    private UploadVideoExecutor mUploadVideoExecutor;
    /**
     * Replaced on each uploadVideo call; each callback keeps its own reference to the params of
     * its upload.
     */
    private UploadParams uploadParams;

    public QNUploadManager(TaskManager taskManager) {
        this.taskManager = taskManager;
    }

    private QNBindVideoListener taskCallback;

    //商品信息，主商品信息可以为空，因为为沉淀视频，不绑定商品
    public void uploadVideo(GoodsListItemModel goodsListItemModel,
                            ShareVideoInfo shareVideoInfo,
                            List<VideoTagInfo> tagInfos,
                            QNBindVideoListener callback){
        taskCallback = callback;
        uploadParams = new UploadParams();
        //设置需要上传的参数
        uploadParams.mUploadVideoBizCode = shareVideoInfo.mUploadVideoBizCode;
        uploadParams.mBizType = shareVideoInfo.mBizType;
        uploadParams.mLocalVideoPath = shareVideoInfo.mLocalVideoPath;

        // With no goods item, item id, cover and title keep UploadParams' defaults. An empty item
        // id later selects the plain add-video request instead of goods binding.
        if(goodsListItemModel!=null){
            uploadParams.mItemId = goodsListItemModel.itemId;
            uploadParams.mCoverUrl = goodsListItemModel.picUrl;
            uploadParams.mTitle = goodsListItemModel.title;
        }

        if(mUploadVideoExecutor == null){
            mUploadVideoExecutor = new UploadVideoExecutor();
        }
        // A new callback is created per call, so separate uploads keep separate progress and video
        // state.
        mUploadVideoExecutor.execute(uploadParams, new UploadCallbackQianiuImpl(taskManager, shareVideoInfo, uploadParams, tagInfos, callback));
    }

    public static class UploadCallbackQianiuImpl implements UploadObservables.UploadCallback {

        private final TaskManager taskManager;
        ShareVideoInfo video;
        UploadParams uploadParams;
        QNBindVideoListener taskListener;
        private final List<VideoTagInfo> tagInfos;

        public UploadCallbackQianiuImpl(@NonNull TaskManager taskManager, @NonNull ShareVideoInfo video,
                                        UploadParams uploadParams, List<VideoTagInfo> videoTagInfos,
                                        QNBindVideoListener taskListener) {
            this.taskManager = taskManager;
            this.video = video;
            this.uploadParams = uploadParams;
            this.taskListener = taskListener;
            tagInfos = videoTagInfos;
        }

        @Override
        public void onVideoStart() {

        }

        @Override
        public void onVideoUploadCompleted(String fileId, String fileUrl) {
            Log.d("QNUpload","QNUploadManager onVideoUploadCompleted: ");
            // Completion forces 100, so the reported progress reaches its 99 ceiling before
            // binding starts.
            videoProgress = 100;
            updateProgress();
            // Stored on the video object before binding, so both are set when onCompleted or
            // onError receives it.
            video.fileId = fileId;
            video.fileUrl = fileUrl;
            bindRelation(fileId, tagInfos);
        }

        /**
         * Last raw video percentage from the uploader, 0–100.
         */
        int videoProgress;

        @Override
        public void onVideoProgress(int progress) {
            videoProgress = progress;
            updateProgress();
        }

        @Override
        public void onVideoError(Throwable error) {
            Log.d("QNUpload","QNUploadManager onVideoError()",error);
            // Failures of the upload itself reach the listener with no file id and no throwable.
            if(taskListener != null)
                taskListener.onError(video,null,null);
        }

        /**
         * Cover callbacks are ignored; the cover URL comes from the goods item's picUrl placed in
         * UploadParams.
         */
        @Override
        public void onCoverStart() {

        }

        @Override
        public void onCoverUploadCompleted(String imgUrl) {

        }

        @Override
        public void onCoverProgress(int progress) {

        }

        @Override
        public void onCoverError(Throwable error) {

        }

        public void onError() {
            Log.d("QNUpload","QNUploadManager onError() called with: ");
            if(taskListener != null)
                taskListener.onError(video,null,null);
        }

        /**
         * Progress goes to the TaskManager, not to taskListener.
         */
        public void onProgress(int progress) {
            Log.d("QNUpload","QNUploadManager onProgress() called with: progress = [" + progress + "]");
            taskManager.updateProgress(video, progress);
        }

        private void updateProgress() {
            // Scales to 99 percent and truncates, so 50 becomes 49 and 100 becomes 99, and the
            // task never shows 100 from here.
            int currProgress = (int)(videoProgress * 0.99);
            onProgress(currProgress);
        }

        private void bindRelation(String fileId,List<VideoTagInfo> tagInfos) {
            // Binding needs the params and a non-empty file id from the upload; otherwise the run
            // ends through onError.
            if (uploadParams == null || TextUtils.isEmpty(fileId)) {
                Log.w("QNUpload","bindRelation: fileId null");
                onError();
                return;
            }

            DataService dataService = DataService.newInstance(null);

            if(TextUtils.isEmpty(uploadParams.mItemId)){//不绑定商品
                //请求无商品Id接口
                PublishModuleTracker.TRACKER.onPublishStart(video,"AddVideo");
                // The add-video request uses a fixed description and group 0, with the current
                // time from DateUtil.now() as its title.
                AddVideoParams addVideoParams = new AddVideoParams();
                addVideoParams.fileId = fileId;
                addVideoParams.description = "千牛-淘拍";
                addVideoParams.groupId =0;
                addVideoParams.title = DateUtil.now();

                dataService.addVideo(addVideoParams).subscribe(addVideoResultModel -> {
                    if(taskListener != null)
                        taskListener.onCompleted(video,fileId);
                    PublishModuleTracker.TRACKER.onPublishSuccess(video,"AddVideo");
                },error -> {
                    // Here the listener gets both the file id and the error, whereas a bindGoods
                    // failure passes a null throwable.
                    if(taskListener != null)
                        taskListener.onError(video,addVideoParams.fileId,error);
                    PublishModuleTracker.TRACKER.onPublishError(video,"AddVideo",error);
                });
            }else{//绑定商品
                bindGoods(fileId, tagInfos);
            }
        }

        /**
         * 绑定商品
         */
        private void bindGoods(String fileId,List<VideoTagInfo> tagInfos) {
            PublishModuleTracker.TRACKER.onPublishStart(video,"BindGoods");
            Log.i("QNUpload","bindGoods: begin");
            DataService dataService = DataService.newInstance(null);
            // The current user's id from UserSessionSupport is sent along with the file id, params
            // and tags.
            String qnId = UserSessionSupport.getUserId();
            dataService.bindGoods(fileId ,uploadParams,tagInfos,qnId)
                    .subscribe(result -> {
                        Log.i("QNUpload","QNUploadManager onBindSuccess: ");
                        if(taskListener != null)
                            taskListener.onCompleted(video,fileId);
                        PublishModuleTracker.TRACKER.onPublishSuccess(video,"BindGoods");
                    },error -> {
                        // The bind error itself goes only to the tracker; the listener gets the
                        // file id with a null throwable.
                        Log.i("QNUpload","QNUploadManager onBindError: ");
                        if(taskListener != null)
                            taskListener.onError(video,fileId,null);
                        PublishModuleTracker.TRACKER.onPublishError(video,"BindGoods",error);
                    });
        }
    }
}
