package com.taobao.taopai.business.module.upload;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.taopai.business.bean.upload.TaskModel;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.taobao.taopai.file.TaopaiFiles;
import com.taobao.taopai.tracking.MissionListener;
import com.taobao.taopai2.trace.PerformanceTracker;

import io.reactivex.Single;

import java.util.List;

/**
 * Facade over the shared UploadTarget.
 */
public class UploadClient {
    private final UploadTarget taskManager;

    /**
     * These values must match UploadTarget's status constants.
     */
    public static final int STATUS_WAITING = 0;               // 正在排队
    public static final int STATUS_UPLOADING = 1;             // 正在上传
    public static final int STATUS_PAUSED = 2;                // 暂停上传
    public static final int STATUS_FAILD = 3;                 // 上传失败
    public static final int STATUS_RETRY = 4;

    /**
     * This method caches a current task ,and start uploading task
     *
     * @param videoInfo which is the entity that you want stash.
     * @param listener  which is callback for upload task
     */
    public void upload(ShareVideoInfo videoInfo, MissionListener listener) {
        // Persists the task, tracks it in the shared list and starts it at once.
        taskManager.enqueue(videoInfo, listener);
    }

    public void addTaskListener(TaskListener listener) {
        taskManager.addTaskListener(listener);
    }

    public void removeTaskListener(TaskListener listener) {
        taskManager.removeTaskListener(listener);
    }

    public List<TaskModel> getTasks() {
        return taskManager.getTasks();
    }

    /**
     * The tasks as the upload page shows them: one object per task, keyed by its local video path
     * (the key its progress component is given).
     */
    public JSONArray transform(List<TaskModel> tasks) {
        JSONArray array = new JSONArray();
        for (TaskModel task : tasks) {
            JSONObject item = new JSONObject();
            item.put("taskKey", task.video.mLocalVideoPath);
            item.put("videoCoverPath", task.video.mLocalVideoCoverPath);
            item.put("title", task.video.mTitle);
            item.put("status", task.status);
            item.put("progress", task.progress);
            array.add(item);
        }
        return array;
    }

    public void persist() {
        taskManager.saveTasks();
    }

    public void retry(TaskModel task) {
        taskManager.restartTask(task);
    }

    public Single<ShareVideoInfo> uploadAsync(ShareVideoInfo videoInfo, MissionListener listener) {
        // Creates no task file or list entry, and nothing starts until the caller subscribes.
        return UploadObservables.createWeitaoUploadObservable(taskManager, videoInfo, listener);
    }

    /** No go-hi publish API stands in the tree: the publish fails, as a refused request does. */
    public Single<ShareVideoInfo> newGoHiUpload(ShareVideoInfo videoInfo) {
        return Single.error(new UnsupportedOperationException("no go-hi publish service"));
    }

    /** No material publish API stands in the tree: the publish fails, as a refused request does. */
    public Single<ShareVideoInfo> newMaterialUpload(ShareVideoInfo videoInfo, MissionListener listener) {
        return Single.error(new UnsupportedOperationException("no material publish service"));
    }

    /** A material video (videoType 1) goes into the same local task queue as any other. */
    public void addLocalTaskForMaterial(ShareVideoInfo videoInfo, MissionListener listener) {
        upload(videoInfo, listener);
    }


    /**
     * Initializes the shared upload task manager in the draft directory.
     *
     * @param context which is some component's context should not be null object.
     */
    public static void initialize(Context context) {
        UploadTarget.init(TaopaiFiles.getDraftDir(context));
        PerformanceTracker.mark("UploadManagerClient");
    }

    public UploadClient(Context context) {
        // initialize must run before getInstance, or taskManager is null. Later contexts reuse the
        // directory from the first call.
        initialize(context);
        taskManager = UploadTarget.getInstance();
    }
}
