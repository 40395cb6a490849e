/*
 * Keeps one process-wide list of video upload tasks and saves each task as a serialized file in a
 * work directory, so unfinished uploads outlast a restart. initialize must run first. It builds
 * the single instance, which reloads every readable cache file as a task marked for retry. A new
 * local task is cached, put at the head of the list and handed to UploadObservables.forWeitao. Its
 * TaskSubscriber then deletes the cache file and list entry on success, or marks the task failed
 * on error. Progress, errors, completions and task counts go out to each entry of the listener
 * list.
 */
package com.taobao.taopai.business.module.upload;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.taopai.business.bean.upload.TaskModel;
import com.taobao.taopai.business.project.VideoTagInfo;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.taobao.taopai.business.util.Encrypt;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.tracking.session.PublishTracker;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

class TaskManager {

    /**
     * Values written to TaskModel.status in this class: uploading when an upload starts, failed
     * when it errors, and retry for tasks reloaded from cache.
     */
    public static final int STATUS_WAITING = 0;
    public static final int STATUS_UPLOADING = 1;
    public static final int STATUS_PAUSED = 2;
    public static final int STATUS_FAILD = 3;
    public static final int STATUS_RETRY = 4;

    /**
     * Newest tasks sit at index 0, and reloaded tasks are appended in the order listFiles returns
     * them. Each single call on these wrappers is synchronized, but loops over them are not.
     */
    private final List<TaskModel> tasks = Collections.synchronizedList(new ArrayList<>());
    private final List<TaskListener> listeners = Collections.synchronizedList(new ArrayList<>());
    /**
     * Source of task ids. It starts at zero for each instance, so the first new task gets id 1.
     */
    private final AtomicInteger counter = new AtomicInteger();

    private File parentFile;

    private static TaskManager INSTANCE;

    /**
     * Creates the work directory if needed before scanning it, so listFiles has a directory to
     * read.
     */
    private TaskManager(File file) {
        this.parentFile = file;
        if (!this.parentFile.exists()) {
            this.parentFile.mkdirs();
        }
        getTasksFromCache();
    }

    /**
     * Only the first call builds the instance, and later calls ignore their file argument.
     */
    public synchronized static void initialize(File file) {
        if (INSTANCE == null) {
            INSTANCE = new TaskManager(file);
        }
    }

    /**
     * Returns null until initialize has run.
     */
    static TaskManager get() {
        return INSTANCE;
    }

    /**
     * 从缓存文件中获取上传任务
     */
    public synchronized void getTasksFromCache() {
        // listFiles returns null when the path is not a readable directory, and then nothing is
        // restored.
        File[] files = parentFile.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            TaskModel model = readFromCache(file);
            if (model != null) {
                // Any status saved from the previous run is overwritten, so every restored task
                // reads as retry.
                model.status = STATUS_RETRY;
                tasks.add(model);
            }
        }
    }

    /**
     * Returns silently when addTask rejects the video. Otherwise the upload starts before
     * listeners hear the new count.
     */
    public void addLocalTaskForShareMain(ShareVideoInfo video, PublishTracker tracker) {
        TaskModel model = addTask(video, null);
        if (model == null) {
            return;
        }
        startUpload(model, tracker);
        dispatchOnTaskCountChanged(tasks.size());
    }

    /**
     * 添加稿件上传、发布任务
     *
     * @return 上传任务
     */
    @Nullable
    private TaskModel addTask(ShareVideoInfo video, @Nullable List<VideoTagInfo> videoTags) {
        if (video == null) {
            return null;
        }
        // The id is drawn before the duplicate check, so a rejected video still uses up a number.
        TaskModel model = TaskModel.create(counter.incrementAndGet(), video, videoTags);
        // Whether a task counts as a duplicate depends on TaskModel's equality.
        if (tasks.contains(model)) {
            return null;
        }
        // The cache file is written before the task enters the list, so it stays on disk even if
        // the upload later fails.
        addTaskToCache(model);
        tasks.add(0, model);
        return model;
    }

    /**
     * 开始上传
     *
     * @param taskModel 待上传任务
     */
    private void startUpload(@NonNull TaskModel taskModel, PublishTracker tracker) {
        //标识启动上传
        taskModel.status = STATUS_UPLOADING;
        // The upload's single result or error reaches TaskSubscriber, which updates this task and
        // notifies listeners.
        UploadObservables
                .forWeitao(this, taskModel.video, tracker)
                .subscribe(new TaskSubscriber(taskModel));
    }

    /**
     * 删除任务缓存
     * 视频发布成功后调用
     */
    private void removeCache(TaskModel taskModel) {
        // Rebuilds the same md5-based name used when saving, so the matching file is the one
        // removed.
        File file = new File(parentFile, genNameForTask(taskModel));
        file.delete();
    }

    /**
     * 上传进度更新
     *
     * @see UploadObservables.UploadCallbackImpl#onProgress(int)
     */
    public synchronized void updateProgress(ShareVideoInfo video, int progress) {
        if (video == null) {
            return;
        }
        dispatchOnProgress(video, progress);
    }

    /**
     * 缓存上传任务
     */
    public void addTaskToCache(TaskModel taskModel) {
        if (taskModel == null || taskModel.video == null) {
            return;
        }
        // The name depends only on the local video path, so tasks with the same path share one
        // file and saving one overwrites the other.
        File file = new File(parentFile, genNameForTask(taskModel));
        saveToCache(file, taskModel);
    }

    /**
     * 上传失败
     */
    private void taskError(ShareVideoInfo info, Throwable e) {
        dispatchOnError(info, e);
    }

    private class TaskSubscriber implements SingleObserver<ShareVideoInfo> {

        TaskModel taskModel;

        public TaskSubscriber(@NonNull TaskModel taskModel) {
            this.taskModel = taskModel;
        }

        /**
         * The Disposable is not kept, so this class cannot cancel a running upload.
         */
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onSuccess(ShareVideoInfo video) {
            Log.d("TaoPai_TaskManager", "onNext: ");
            // Reports 100 so listeners see full progress before the task is removed.
            dispatchOnProgress(video, 100);
            Log.e("TaoPai_TaskManager", "****onCompleted: ");
            taskCompleted(taskModel);
        }

        @Override
        public void onError(Throwable e) {
            Log.e("TaoPai_TaskManager", "onError: ", e);
            // The cache file is left in place, so a failed task is reloaded with retry status on
            // the next start.
            taskModel.status = STATUS_FAILD;
            if (e instanceof TaskThrowable) {
                Log.e("TaoPai_TaskManager", "本地文件不存在！上传失败");
            }
            taskError(taskModel.video, e);
        }
    }

    /**
     * 上传进度回调
     *
     * @param video    正在上传的任务
     * @param progress 进度
     */
    private void dispatchOnProgress(@NonNull ShareVideoInfo video, int progress) {

        int currentProgress = progress;
        // The listener count is read once before the loop, and null entries are skipped.
        int size = listeners.size();
        for (int index = 0; index < size; index++) {
            TaskListener listener = listeners.get(index);
            if (listener != null) {
                listener.onProgress(video, currentProgress);
            }
        }
    }

    /**
     * 任务上传完成回调
     */
    public void taskCompleted(TaskModel taskModel) {
        // Removing the task from the list first means the count sent later in
        // dispatchOnTaskCompleted already leaves this task out.
        tasks.remove(taskModel);
        removeCache(taskModel);
        dispatchOnTaskCompleted(taskModel);
    }

    private void dispatchOnTaskCompleted(TaskModel taskModel) {
        // With a null model or video, no one is notified, not even through the count callback.
        if (taskModel == null || taskModel.video == null) {
            return;
        }
        int size = listeners.size();
        for (int index = 0; index < size; index++) {
            TaskListener listener = listeners.get(index);
            if (listener != null) {
                listener.onTaskCompleted(taskModel.video);
            }
        }
        dispatchOnTaskCountChanged(tasks.size());
    }

    private void dispatchOnError(ShareVideoInfo video, Throwable e) {
        if (video == null) {
            return;
        }
        int size = listeners.size();
        for (int index = 0; index < size; index++) {
            TaskListener listener = listeners.get(index);
            if (listener != null) {
                listener.onError(video, e);
            }
        }
    }

    private void dispatchOnTaskCountChanged(int size) {
        Log.d("TaoPai_TaskManager", "dispatchOnTaskCountChanged() called with: count = [" + size + "]");
        int nums = listeners.size();
        for (int index = 0; index < nums; index++) {
            TaskListener listener = listeners.get(index);
            if (listener != null) {
                listener.onTaskCountChanged(size);
            }
        }
    }


    /**
     * 获得文件的名字,对本地视频路径进行md5
     */
    private static String genNameForTask(TaskModel taskModel) {
        if (taskModel == null || taskModel.video == null) {
            return "";
        }
        // Hashing the local path gives the same file name for the same video across runs.
        return Encrypt.md5(taskModel.video.mLocalVideoPath);
    }

    private static void saveToCache(File file, TaskModel model) {
        ObjectOutputStream out = null;
        try {
            // FileOutputStream truncates an existing file, so the model replaces any earlier
            // content. Write errors are only logged, and the caller gets no signal.
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(model);
        } catch (IOException e) {
            Log.e("TaoPai_TaskManager", "failed to save file", e);
        } finally {
            if (null != out) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e("TaoPai_TaskManager", "failed to close file", e);
                }
            }
        }
    }

    private static TaskModel readFromCache(File file) {
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            Object object = in.readObject();
            // A file holding some other type is deleted so it is not read again. Files that fail
            // with an I/O or class error are kept and just yield null.
            if (object instanceof TaskModel) {
                return (TaskModel) object;
            }
            file.delete();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached on every failure path, and getTasksFromCache skips these nulls.
        return null;
    }

}
