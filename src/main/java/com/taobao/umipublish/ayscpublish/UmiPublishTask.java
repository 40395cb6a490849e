/*
 * APublishTask over UmiPublishData that records the video-merge result reported by the service and
 * pushes status updates to the TNode page. setVideoMergeState updates a UmiPublishStatus and the
 * shared data, then onPrePublishChange posts a page message on the main thread. cancelUploadTask
 * cancels the upload tasks held in the map, marks the task canceled and calls the base cancel;
 * after that, page notifications stop.
 */
package com.taobao.umipublish.ayscpublish;

import android.os.Handler;
import android.os.Looper;

import com.taobao.android.publisher.service.export.ayscpublish.core.APublishTask;
import com.taobao.tao.flexbox.layoutmanager.core.TNodeEngine;
import com.taobao.umipublish.ayscpublish.monitor.UmiPublishMonitor;
import com.taobao.umipublish.tnode.submit.SubmitUtStat;
import com.taobao.umipublish.tnode.submit.upload.UploadTask;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class UmiPublishTask extends APublishTask<UmiPublishData> {
    public static final String TAG = "UmiPublishTask";

    //UMI页面对应的TNode引擎
    private TNodeEngine mTNodeEngine;
    //当前异步发布任务的视频合成状态
    private volatile AtomicInteger mVideoMergeState = new AtomicInteger(1);
    /**
     * Counted down on success or failure, but only when it has been set.
     */
    private CountDownLatch mVideoMergeCountDownLatch;

    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    private SubmitUtStat mSubmitUtStat = new SubmitUtStat();
    private UmiPublishStatus mUmiPublishStatus = new UmiPublishStatus();

    private AtomicBoolean isCanceled = new AtomicBoolean(false);
    private Map<String, UploadTask> mUploadTaskMap = new ConcurrentHashMap<>();

    public UmiPublishTask(TNodeEngine engine, UmiPublishData publishData) {
        super(publishData, publishData.isVideoType() ? 4 : 1);
        mTNodeEngine = engine;
    }

    public void onPrePublishChange() {
        if (isCanceled.get()) {
            return;
        }

        // The engine is messaged from the main thread, and toJSONObject runs inside the Runnable,
        // so the page gets the status as it stands when the post runs.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mTNodeEngine.sendMessage(0, mTNodeEngine.getRoot(), "onPrePublishChange", null, mUmiPublishStatus.toJSONObject(), null);
            }
        });
    }

    public void cancelUploadTask() {
        // Each upload is cancelled and the map is cleared, so a repeated call does not cancel
        // uploads twice; the canceled flag is still set each time.
        if (mUploadTaskMap.size() > 0) {
            for (Map.Entry<String, UploadTask> taskEntry : mUploadTaskMap.entrySet()) {
                UploadTask task = taskEntry.getValue();
                if (task != null) {
                    task.cancel();
                }
            }
            mUploadTaskMap.clear();
        }

        isCanceled.set(true);
        cancel();
    }

    public void setVideoMergeState(VideoMergeState videoMergeState) {
        // The step is set for every incoming state, including values not handled below.
        mUmiPublishStatus.setPrePublishStep("videoMerge");
        // 0: 失败, 4: 成功, 2: 合成中
        if (videoMergeState.state == 0) {
            UmiPublishMonitor.logE(TAG, "视频合成失败:" + videoMergeState.errMsg);
            mVideoMergeState.compareAndSet(1, 0);
            mUmiPublishStatus.setErrorMessage("视频合成失败 " + videoMergeState.errMsg);
            UmiPublishMonitor.getInstance().editVideoExportFail(videoMergeState.errMsg);
            if (mVideoMergeCountDownLatch != null) {
                mVideoMergeCountDownLatch.countDown();
            }
        } else if (videoMergeState.state == 4) {
            UmiPublishMonitor.logE(TAG, "视频合成成功:" + videoMergeState.outputPath);
            mPublishData.videoPath = videoMergeState.outputPath;
            mVideoMergeState.compareAndSet(1, 4);
            mUmiPublishStatus.setProgress(100);
            mUmiPublishStatus.setMergedVideoUrl(mPublishData.videoPath);
            if (mVideoMergeCountDownLatch != null) {
                mVideoMergeCountDownLatch.countDown();
            }
            //记录原视频与合成视频的映射
            mPublishData.updateFileMap(mPublishData.getSourceVideoUrl(), mPublishData.videoPath);
        } else if (videoMergeState.state == 2) {
            //更新进度
            mUmiPublishStatus.setProgress((int) (videoMergeState.progress * 100));
            UmiPublishMonitor.logE(TAG, "视频合成中:" + videoMergeState.progress);
        }
        //通知到TNode页面
        onPrePublishChange();
    }
}
