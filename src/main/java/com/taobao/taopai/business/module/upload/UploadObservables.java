/*
 * Builds RxJava Singles that upload a short video and its cover and then publish them, reporting
 * through UploadListener, MissionListener and UploadTracker. The Weitao path subscribes to the
 * video and cover uploads together, waits for both to succeed, then saves the video record. Each
 * step writes its results into the same ShareVideoInfo, which later steps read and which every
 * Single finally emits. UploadProgressTracker sits between the two listener types and turns video
 * and cover progress into one weighted figure sent to the UploadTarget. The submit path instead
 * hands the whole job to a single DataService.submitVideo call.
 */
package com.taobao.taopai.business.module.upload;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.request.share.ShareInfo;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.taobao.taopai.business.ut.UploadTracker;
import com.taobao.taopai.log.Logger;
import com.taobao.taopai.tracking.MissionListener;
import com.taobao.taopai2.trace.PerformanceTracker;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleSource;

public class UploadObservables {
    /**
     * 创建上传淘宝视频的Observable
     * 1.视频上传
     * 2.图片上传
     * 3.数据保存，拿到 VideoId
     */
    public static Single<ShareVideoInfo> createWeitaoUploadObservable(
            final UploadTarget uploadTarget,
            final ShareVideoInfo shareInfo,
            final MissionListener callback) {
        PerformanceTracker.mark("UploadObservables_forWeitao");

        final DataService network = DataService.newInstance(null);

        // One tracker receives the events of both uploads, so it can combine video and cover
        // progress into a single value for uploadTarget.
        final UploadProgressTracker uploadTracker = new UploadProgressTracker(uploadTarget, shareInfo,
                callback);

        // Both builders run now, at assembly time, so onVideoStart and, when a cover is uploaded,
        // onCoverStart fire before anything subscribes.
        final Single<ShareVideoInfo> videoUpload = createVideoUploadObservable(shareInfo, uploadTracker);
        final Single<ShareVideoInfo> coverUpload = createCoverUploadObservable(shareInfo, uploadTracker);

        // zip calls the lambda only once both uploads succeed; if either fails, zip fails with
        // that error and the save step is never built. Both inputs are the same shareInfo, already
        // holding fileId, fileUrl and coverUrl, so the lambda ignores them.
        return Single.zip(videoUpload, coverUpload, (videoInfo, coverInfo) -> {
            return network.saveVideo(shareInfo)//保存视频信息
                    .map(videoSaveResult -> {
                        // The videoId from the save result is written back into shareInfo, which
                        // is the value this Single emits.
                        shareInfo.videoId = videoSaveResult.videoId;
                        return shareInfo;
                    }).doOnSubscribe(disposable -> {
                        // Publish start, failure and success are reported only around the save
                        // step; an upload failure before it reaches the callback through the
                        // tracker as onVideoUploadError or onImageUploadError instead.
                        UploadTracker.TRACKER.onPublishStart(shareInfo, "Weitao");
                        if (callback != null) {
                            callback.onPublishStart();
                        }
                    }).doOnError(throwable -> {
                        UploadTracker.TRACKER.onPublishFailed(shareInfo, "Weitao", throwable);
                        if (callback != null) {
                            callback.onPublishError(throwable);
                        }
                    }).doOnSuccess(videoSaveResult -> {
                        UploadTracker.TRACKER.onPublishSucceed(videoSaveResult, "Weitao");
                        // 成功回调
                        if (callback != null) {
                            callback.onPublishSuccess(videoSaveResult.videoId);
                        }
                    });
        }).flatMap(new Function<Single<ShareVideoInfo>, SingleSource<? extends ShareVideoInfo>>() {
            @Override
            public SingleSource<? extends ShareVideoInfo> apply(Single<ShareVideoInfo> observable) {
                return observable;
            }
        });
    }

    /**
     * 创建上传视频的服务请求Observable
     */
    public static Single<ShareVideoInfo> createVideoUploadObservable(final ShareVideoInfo shareInfo,
                                                                final UploadListener callback) {
        // Stays null when there is no callback, so sendVideo then gets no progress observer.
        Observer<Integer> onUploadProgress = null;

        if (callback != null) {
            // The subject turns the Integer progress values sendVideo pushes into onVideoProgress
            // calls, and an error pushed into it into onVideoError.
            final PublishSubject<Integer> progressSubject = PublishSubject.create();
            progressSubject
                    .subscribe(ProgressConsumer.create(callback), throwable -> callback.onVideoError(throwable));
            onUploadProgress = progressSubject;
        }

        // Fires as soon as the Single is built, not when it is subscribed.
        if (callback != null)
            callback.onVideoStart();

        return DataService.newInstance(null)
                .sendVideo(shareInfo.mLocalVideoPath, shareInfo.mUploadVideoBizCode, onUploadProgress)
                .map(fileUploadResult -> {
                    // The string from a() is parsed as JSON into UploadBizResult; if that yields
                    // null, fileId is set to null instead of failing the stream.
                    UploadBizResult bizResult = JSON.parseObject(fileUploadResult.a(), UploadBizResult.class);
                    shareInfo.fileId = bizResult != null ? bizResult.mediaCloudFileId : null;
                    shareInfo.fileUrl = fileUploadResult.b();
                    return shareInfo;
                }).doOnSubscribe(disposable -> {
                    UploadTracker.TRACKER.onVideoUploadStart(shareInfo);
                }).doOnSuccess(shareInfo1 -> {
                    if (callback != null)
                        callback.onVideoUploaded(shareInfo1.fileId, shareInfo1.fileUrl);
                    UploadTracker.TRACKER.onVideoUploadSucceed(shareInfo);
                }).doOnError(throwable -> {
                    UploadTracker.TRACKER.onVideoUploadFailed(shareInfo, throwable);
                    if (callback != null) {
                        callback.onVideoError(throwable);
                    }
                });
    }

    private static Single<ShareVideoInfo> createCoverUploadObservable(
            final ShareVideoInfo shareInfo,
            final UploadListener callback) {
        // With uploadCover false no request is made: coverUrl becomes an empty string and an
        // already-succeeded Single is returned, so the Weitao zip waits only for the video. No
        // cover tracking or listener callbacks fire in this case.
        if (!shareInfo.uploadCover) {
            shareInfo.coverUrl = "";
            return Single.just(shareInfo);
        }

        Observer<Integer> onCoverUploadProgress = null;

        if (callback != null) {
            // Same progress bridge as for the video, routed to onCoverProgress and onCoverError2.
            final PublishSubject<Integer> subject = PublishSubject.create();
            subject.subscribe(CoverProgressConsumer.create(callback), throwable -> {
                callback.onCoverError2(throwable);
            });
            onCoverUploadProgress = subject;
        }

        // Read once here, so sendImage and the failure tracker both use this path even if
        // shareInfo changes afterwards.
        final String localCoverPath = shareInfo.mLocalVideoCoverPath;

        if (callback != null)
            callback.onCoverStart();

        return DataService.newInstance(null)
                .sendImage(localCoverPath, onCoverUploadProgress)
                .map(fileUploadResult -> {
                    // Only coverUrl is taken from the upload result, from b().
                    shareInfo.coverUrl = fileUploadResult.b();
                    return shareInfo;
                }).doOnSubscribe(new Consumer<io.reactivex.disposables.Disposable>() {
                    @Override
                    public void accept(io.reactivex.disposables.Disposable disposable) {
                        UploadTracker.TRACKER.onCoverUploadStart(shareInfo);
                    }
                }).doOnError(throwable -> {
                    UploadTracker.TRACKER.onCoverUploadFailed(shareInfo, throwable, localCoverPath);
                    if (callback != null)
                        callback.onCoverError2(throwable);
                }).doOnSuccess(new Consumer<ShareVideoInfo>() {
                    @Override
                    public void accept(ShareVideoInfo shareVideoInfo) {
                        // shareVideoInfo and shareInfo are the same object here, since map returns
                        // shareInfo.
                        UploadTracker.TRACKER.onCoverUploadSucceed(shareInfo);
                        if (callback != null)
                            callback.onCoverUploaded(shareInfo.coverUrl);
                    }
                });
    }

    /**
     * 创建发布Observable
     */
    public static Single<ShareVideoInfo> createSubmitObservable(
            final ShareVideoInfo shareInfo,
            @Nullable final MissionListener callback) {
        // A null or empty title falls back to contentBitCode as the name sent with the submission.
        String share2Name = shareInfo.mTitle;
        if (TextUtils.isEmpty(share2Name))
            share2Name = shareInfo.contentBitCode;
        // Unlike the Weitao path, the local paths and codes go to DataService in one submitVideo
        // call, with the transformer built below to report publish events.
        return new DataService()
                .submitVideo(share2Name,
                        shareInfo.mLocalVideoPath,
                        shareInfo.mLocalVideoCoverPath,
                        shareInfo.mUploadVideoBizCode,
                        "m_tb_svideo_preimg",
                        shareInfo.contentBitCode,
                        createVideoProgressSource(shareInfo, callback),
                        createCoverProgressSource(shareInfo, callback),
                        createSubmitTransformer(shareInfo, callback))
                .map(new Function<ShareInfo, ShareVideoInfo>() {
            @Override
            public ShareVideoInfo apply(ShareInfo share) {
                shareInfo.fileId = share.bizCode;
                shareInfo.fileUrl = share.fileId;
                shareInfo.coverUrl = share.title;
                shareInfo.videoId = share.snapshotUrl;
                return shareInfo;
            }
        });
    }

    /**
     * Returns null when there is no callback; otherwise a function that wraps the submit Single so
     * subscription, success and error become onPublishStart, onPublishSuccess with the result's
     * bizCode, and onPublishError through ErrorConsumer.
     */
    private static Function<Single<ShareInfo>, SingleSource<ShareInfo>> createSubmitTransformer(
            @NonNull final ShareVideoInfo shareInfo,
            @Nullable final MissionListener callback) {
        if (callback == null) {
            return null;
        } else {
            return new Function<Single<ShareInfo>, SingleSource<ShareInfo>>() {
                @Override
                public Single<ShareInfo> apply(Single<ShareInfo> shareInfoObservable) {
                    return shareInfoObservable
                            .doOnSubscribe(disposable -> callback.onPublishStart())
                            .doOnSuccess(shareInfo -> callback.onPublishSuccess(shareInfo.bizCode))
                            .doOnError(ErrorConsumer.create(callback));

                }
            };
        }
    }

    private static Observer<Integer> createVideoProgressSource(@NonNull
                                                                final ShareVideoInfo shareInfo, @Nullable final MissionListener callback) {
        if (callback == null) {
            return null;
        } else {
            return null;
        }
    }

    private static Observer<Integer> createCoverProgressSource(
            @NonNull final ShareVideoInfo shareInfo,
            @Nullable final MissionListener callback) {
        if (callback == null) {
            return null;
        } else {
            return null;
        }
    }

    /**
     * Stage events for the two uploads, raised by createVideoUploadObservable and
     * createCoverUploadObservable: start at assembly time, then progress values, then uploaded or
     * error.
     */
    public interface UploadListener {
        void onVideoStart();

        void onVideoProgress(int progress);

        void onVideoUploaded(String fileId, String url);

        void onVideoError(Throwable t);

        void onCoverStart();

        void onCoverProgress(int proress);

        void onCoverUploaded(String url);

        void onCoverError2(Throwable t);
    }

    /**
     * Adapts UploadListener events to a MissionListener, which may be null, and feeds combined
     * video and cover progress to uploadTarget. A new instance is made for each Weitao upload, so
     * both progress fields start at 0 each time.
     */
    public static class UploadProgressTracker implements UploadListener {
        ShareVideoInfo shareInfo;

        // 视频上传进度
        int videoProgress = 0;
        // 封面上传进度
        int coverProgress = 0;

        private MissionListener callback;
        private final UploadTarget uploadTarget;

        public UploadProgressTracker(@NonNull final UploadTarget uploadTarget,
                                     @NonNull final ShareVideoInfo shareInfo,
                                     MissionListener callback) {
            this.uploadTarget = uploadTarget;
            this.shareInfo = shareInfo;
            this.callback = callback;
        }

        @Override
        public void onVideoStart() {
            if (callback != null) {
                callback.onVideoUploadStart(shareInfo.mLocalVideoPath);
            }
        }

        @Override
        public void onVideoUploaded(String fileId, String url) {
            // Forced to 100 so the combined value reaches its top even if the last progress event
            // reported less.
            videoProgress = 100;
            updateProgress();

            if (callback != null)
                callback.onVideoUploaded(shareInfo.mLocalVideoPath, url, fileId);
        }

        @Override
        public void onVideoProgress(int progress) {
            String message = "视频上传进度 progress = [" + progress + "]";
            // Each event replaces the stored value and recomputes the combined figure at once.
            videoProgress = progress;
            updateProgress();
        }

        @Override
        public void onVideoError(Throwable t) {
            // The error is logged here whether or not a MissionListener is set.
            Logger.errorWithCause("TaoPai_mj", "视频上传失败", t);
            if (callback != null)
                callback.onVideoUploadError(t);
        }

        @Override
        public void onCoverStart() {
            if (callback != null)
                callback.onImageUploadStart(shareInfo.mLocalVideoCoverPath);
        }

        @Override
        public void onCoverUploaded(String url) {
            // Same as onVideoUploaded: the cover share is forced to its full value before the
            // combined figure is sent.
            coverProgress = 100;
            updateProgress();
            if (callback != null)
                callback.onImageUploaded(shareInfo.mLocalVideoCoverPath, url);
        }

        @Override
        public void onCoverProgress(int progress) {
            String message = "封面上传进度 progress = [" + progress + "]";
            coverProgress = progress;
            updateProgress();
        }

        @Override
        public void onCoverError2(Throwable t) {
            Logger.errorWithCause("TaoPai_mj", "封面上传失败 onCoverError() called", t);
            if (callback != null)
                callback.onImageUploadError(t);
        }

        /**
         * Public, so a caller can send a value straight to uploadTarget without the weighting in
         * updateProgress.
         */
        public void reportProgress(int progress) {
            uploadTarget.notifyProgress(shareInfo, progress);
        }

        /**
         * Each call reads both progress fields and reports once; synchronized keeps two concurrent
         * callers from interleaving those reads and reports.
         */
        private synchronized void updateProgress() {
            // 负值为特殊状态，直接上报
            if (videoProgress == -1
                    || videoProgress == -2) {
                reportProgress(videoProgress);
                return;
            }
            // Weights are 0.69 for video and 0.30 for cover, truncated by the int cast: video 40
            // with cover 100 gives 27.6 + 30.0 = 57.6, reported as 57, and both at 100 give 99.
            int progress = (int) ((videoProgress * 0.69) + (coverProgress * 0.30));
            Logger.debug("TaoPai_mj", "updateProgress: %d-%d-%d", videoProgress, coverProgress, progress);
            reportProgress(progress);
        }
    }
}
