/*
 * Public entry point to the upload module. Creating it makes sure the shared task manager exists
 * in the app's task work directory, and its methods then forward to that manager.
 */
package com.taobao.taopai.business.module.upload;

import android.content.Context;

import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.taobao.taopai.tracking.PublishTracker;
import com.taobao.taopai.utils.TPFileUtils;
import com.taobao.taopai2.common.UTHelper;

import io.reactivex.Single;

public class UploadManagerClient {

    /**
     * 等待上传
     */
    public static final int           STATUS_WAITING = 0;
    /**
     * 正在上传
     */
    public static final int          STATUS_UPLOADING = 1;
    /**
     * 上传暂停
     */
    public static final int           STATUS_PAUSED   = 2;
    /**
     * 上传失败
     */
    public static final int           STATUS_FAILD    = 3;
    /**
     * 正在重试
     */
    public static final int         STATUS_RETRY      = 4;

    private final TaskManager impl;


    /**
     * 使用 实现类
     */
    public UploadManagerClient(Context context) {
        initialize(context);
        // get cannot be null here unless construction failed, because initialize ran just before.
        this.impl = TaskManager.get();
    }


    public void addLocalTask(ShareVideoInfo video, PublishTracker tracker) {
        impl.addLocalTaskForShareMain(video, tracker);
    }

    /**
     * Returns the upload stream without subscribing and without adding a task entry here. The
     * caller subscribes and receives the result.
     */
    public Single<ShareVideoInfo> newWeitaoUpload(ShareVideoInfo info, PublishTracker tracker) {
        return UploadObservables.forWeitao(impl, info, tracker);
    }

    /**
     * Can be called repeatedly: the manager is created only once, while statCodeHit runs on every
     * call.
     */
    public static void initialize(Context context) {
        TaskManager.initialize(TPFileUtils.getTaskManagerWorkDir(context));
        UTHelper.statCodeHit("UploadManagerClient");
    }

}
