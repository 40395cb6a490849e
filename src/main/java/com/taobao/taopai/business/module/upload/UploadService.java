/*
 * Uploads a video, plus its cover image when one is given, in response to a start command, and
 * reports the outcome through broadcasts, since nothing can bind to it. onStartCommand reads the
 * path, biz code and cover from intent extras, and drops the command when the action, path or biz
 * code is empty. For the video action it calls startUpload, which builds one upload Single per
 * file through DataService and zips them. The zipped results become a ShareVideoInfo sent in a
 * completion broadcast, while video progress and failures go out as separate broadcasts.
 */
package com.taobao.taopai.business.module.upload;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.taobao.taopai.log.Logger;
import com.uploader.a.e;

import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class UploadService extends Service {

    /**
     * Returning null refuses binding, so callers reach this service only through start commands
     * and hear back only through broadcasts.
     */
    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return super.onStartCommand(intent, flags, startId);
        }
        ShareVideoInfo video = new ShareVideoInfo();
        video.mLocalVideoPath = intent.getStringExtra("filePath"); //原始视频文件
        video.mUploadVideoBizCode = intent.getStringExtra("bizcode");
        video.mLocalVideoCoverPath = intent.getStringExtra("coverImage"); //封面

        // Both the video path and the biz code are required; the cover is optional and may be
        // empty.
        if (TextUtils.isEmpty(video.mLocalVideoPath) ||
                TextUtils.isEmpty(video.mUploadVideoBizCode)) {
            return super.onStartCommand(intent, flags, startId);
        }

        // Only this action starts work; any other non-empty action is ignored, and every branch
        // returns Service's default start result.
        switch (action) {
            case "com.taobao.taopai.service.upload.video":
                startUpload(video);
                break;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Per-file errors, the zip error and result-parsing errors all use this one action with the
     * message under the same extra key, so one failed run can produce several error broadcasts.
     */
    private void sendErrorBroadcast(String throwable) {
        Intent intent = new Intent("action_upload_error");
        intent.putExtra("param_upload_error_msg", throwable);
        sendBroadcast(intent);
    }

    private void startUpload(final ShareVideoInfo video) {
        DataService dataService = DataService.newInstance(this);
        // onStartCommand guarantees a video path, so the video task is always added first and the
        // cover second; handleResults depends on this order.
        List<Single<e>> uploadTasks = new ArrayList<>(8);
        if (!TextUtils.isEmpty(video.mLocalVideoPath)) {
            Single<e> task = dataService.sendVideo(video.mLocalVideoPath, video.mUploadVideoBizCode, new Observer() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Object o) {
                    handleProgress((Integer) o);
                }

                public void handleProgress(Integer progress) {
                    String str = "progress" + progress;

                    // 通过Broadcast发送进度信息
                    Intent intent = new Intent("action_upload_progress");
                    intent.putExtra("param_upload_progress", progress);
                    sendBroadcast(intent);
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onError(Throwable e) {
                    sendErrorBroadcast(e.toString());
                }
            });
            uploadTasks.add(task);
        }
        if (!TextUtils.isEmpty(video.mLocalVideoCoverPath)) {
            Single<e> task = dataService.sendImage(video.mLocalVideoCoverPath, new Observer() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Object o) {
                    // Cover progress is received but not broadcast, so receivers see progress for
                    // the video only.
                    handleProgress((Integer) o);
                }

                public void handleProgress(Integer progress) {

                    String str = String.valueOf(progress);
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onError(Throwable e) {
                    sendErrorBroadcast(e.toString());
                }
            });
            uploadTasks.add(task);
        }

        // zip waits until every upload succeeds and fails on the first error, so a failed cover
        // also loses the video result.
        Single.zip(uploadTasks, new Function<Object[], e[]>() {
            @Override
            public e[] apply(Object[] o) throws Exception {
                return toResultArray(o);
            }

            // Copies each zipped value into a typed array, keeping the order of uploadTasks.
            public e[] toResultArray(Object[] arr) throws Exception {
                e[] result = new e[arr.length];
                for (int i = 0; i < arr.length; i++) {
                    result[i] = (e) arr[i];
                }
                return result;
            }
        })
                .subscribe(new Consumer<e[]>() {
                    public void handleResults(e[] fs) throws Exception {
                        try {
                            ShareVideoInfo shareVideoInfo = new ShareVideoInfo();
                            try {
                                // With one result only fileId is filled; with two, as for a video
                                // with a cover, coverUrl also comes from fs[1].
                                if (fs.length == 0) {
                                    sendErrorBroadcast("results length = 0");
                                    return;
                                }
                                if (fs.length > 0) {
                                    // The text from the first result's a() is parsed as JSON into
                                    // UploadBizResult; a null parse leaves fileId as an empty
                                    // string.
                                    UploadBizResult bizResult = JSON.parseObject(fs[0].a(), UploadBizResult.class);
                                    shareVideoInfo.fileId = bizResult != null ? bizResult.mediaCloudFileId : "";
                                }
                                if (fs.length >= 2) {
                                    shareVideoInfo.coverUrl = fs[1].b();
                                }
                            } catch (Throwable e) {
                                sendErrorBroadcast(e.toString());
                            }

                            Intent intent = new Intent("action_upload_complete");
                            intent.putExtra("param_upload_result", JSON.toJSONString(shareVideoInfo));
                            sendBroadcast(intent);
                        } catch (Throwable e) {
                            Logger.warnMessage("UniPublish", e.toString());
                        }
                    }

                    @Override
                    public void accept(e[] fs) throws Exception {
                        handleResults(fs);
                    }
                }, new Consumer<Throwable>() {
                    public void handleError(Throwable throwable) throws Exception {
                        // Reached when any zipped upload fails.
                        sendErrorBroadcast(throwable.toString()); //上传失败
                    }

                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleError(throwable);
                    }
                });
    }
}
