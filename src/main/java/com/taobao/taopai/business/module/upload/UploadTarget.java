/*
 * Keeps the process-wide list of upload tasks and mirrors each task to a serialized file in a
 * cache directory, named after its video path. init must run before getInstance, which returns
 * null until then; the first init creates the directory and reloads saved tasks as retry
 * candidates. enqueue saves a new task at the head of the list and starts its upload. TaskObserver
 * then removes the task and its file on success, or marks it failed and tells listeners on error.
 * All listener callbacks run synchronously on the thread that triggers them.
 */
package com.taobao.taopai.business.module.upload;

import android.support.annotation.NonNull;

import com.taobao.taopai.business.bean.upload.TaskModel;
import com.taobao.taopai.business.project.VideoTagInfo;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.taobao.taopai.business.util.FileNameUtil;
import com.taobao.taopai.log.Logger;
import com.taobao.taopai.tracking.MissionListener;

import io.reactivex.Single;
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

class UploadTarget {

    /**
     * Each synchronized list guards single calls only; copying or iterating must hold the list's
     * lock, as getTasks does.
     */
    private final List<TaskModel> tasks = Collections.synchronizedList(new ArrayList<>());
    private final List<TaskListener> listeners = Collections.synchronizedList(new ArrayList<>());
    /**
     * Supplies task ids for this process, starting at 1 and rising by one per created task.
     */
    private final AtomicInteger idGenerator = new AtomicInteger();
    private static UploadTarget instance;
    private File cacheDir;

    /**
     * Any later call is ignored, even with a different directory, so the first caller's directory
     * holds for the process.
     */
    public static synchronized void init(File cacheDir) {
        if (instance == null) {
            instance = new UploadTarget(cacheDir);
        }
    }

    static UploadTarget getInstance() {
        return instance;
    }

    private UploadTarget(File cacheDir) {
        this.cacheDir = cacheDir;
        // The mkdirs result is not checked; if the directory still does not exist, listFiles
        // returns null and loading finds nothing.
        if (!this.cacheDir.exists()) {
            this.cacheDir.mkdirs();
        }

        loadTasks();
    }

    public synchronized void loadTasks() {
        File[] files = cacheDir.listFiles();
        if (files == null) {
            return;
        }
        // Each file in the directory is read as a task; readTask deletes a file holding some other
        // object and leaves an unreadable one in place.
        for (final File file : files) {
            final TaskModel delegate = readTask(file);
            if (delegate != null) {
                // Status 4 is STATUS_RETRY: reloaded tasks are never restarted here and wait for
                // restartTask.
                delegate.status = 4;
                tasks.add(delegate);
            }
        }
    }

    public void enqueue(ShareVideoInfo videoInfo, MissionListener listener) {
        TaskModel model = createTask(videoInfo, null);
        // A null video or a task equal to a listed one yields null, and then nothing starts.
        if (model == null) {
            return;
        }

        startTask(model, listener);
        dispatchOnTaskCountChanged(tasks.size());
    }

    private TaskModel createTask(ShareVideoInfo videoInfo, List<VideoTagInfo> tagInfoList) {
        if (videoInfo == null) {
            return null;
        }
        // The id is taken before the duplicate check, so a rejected task still uses one up;
        // contains compares with TaskModel's equals.
        final TaskModel delegate = TaskModel.create(idGenerator.incrementAndGet(), videoInfo, tagInfoList);
        if (tasks.contains(delegate)) {
            return null;
        }

        // The file is written before the task is listed, so it can be reloaded by a later init
        // even if this upload never finishes.
        saveTask(delegate);
        // Inserting at index 0 keeps the list newest first.
        tasks.add(0, delegate);

        return delegate;
    }

    private void startTask(@NonNull TaskModel model, MissionListener listener) {
        // This status lives only in memory until saveTask or saveTasks runs again, since the file
        // was written in createTask.
        model.status = STATUS_UPLOADING;
        Single<ShareVideoInfo> observable = UploadObservables.createWeitaoUploadObservable(this, model.video, listener);

        // A new TaskObserver per start ties the upload's outcome back to this model.
        observable.subscribe(new TaskObserver(model));
    }

    private void deleteTaskFile(TaskModel model) {
        new File(cacheDir, taskFileName(model)).delete();
    }

    public void addTaskListener(TaskListener listener) {
        listeners.add(listener);
    }

    public void removeTaskListener(TaskListener listener) {
        listeners.remove(listener);
    }

    /** A copy of the task list, newest first. */
    public List<TaskModel> getTasks() {
        synchronized (tasks) {
            return new ArrayList<>(tasks);
        }
    }

    /** Writes every listed task to its file, with its current status and progress. */
    public void saveTasks() {
        for (TaskModel model : getTasks()) {
            saveTask(model);
        }
    }

    /** Starts a listed task's upload again; a task no longer listed is left alone. */
    public void restartTask(TaskModel model) {
        // indexOf uses TaskModel's equals, so an equal copy taken from getTasks finds the listed
        // instance, and that instance is the one restarted.
        int index = tasks.indexOf(model);
        if (index < 0) {
            return;
        }
        startTask(tasks.get(index), null);
    }

    public synchronized void notifyProgress(ShareVideoInfo videoInfo, int progress) {
        if (videoInfo == null) {
            return;
        }

        dispatchProgress(videoInfo, progress);
    }

    public void saveTask(final TaskModel model) {
        if (model == null || model.video == null) {
            return;
        }
        // The name derives from the video path, so two tasks with the same path share one file and
        // the later write replaces the earlier.
        final File file = new File(cacheDir, taskFileName(model));
        writeTask(file, model);
    }

    private void notifyError(ShareVideoInfo videoInfo, Throwable throwable) {
        dispatchError(videoInfo, throwable);
    }

    private void dispatchProgress(@NonNull ShareVideoInfo videoInfo, int progress) {
        // Listeners run in registration order on the calling thread.
        for (int i = 0, n = listeners.size(); i < n; i++) {
            listeners.get(i).onProgress(videoInfo, progress);
        }
    }

    /**
     * Success path: unlist the task, delete its file, then report completion and the new count to
     * listeners.
     */
    public void removeTask(final TaskModel delegate) {
        tasks.remove(delegate);
        deleteTaskFile(delegate);
        notifyTaskRemoved(delegate);
    }

    private void notifyTaskRemoved(final TaskModel delegate) {
        if (delegate == null || delegate.video == null) {
            return;
        }
        for (int i = 0, n = listeners.size(); i < n; i++) {
            listeners.get(i).onTaskCompleted(delegate.video);
        }
        dispatchOnTaskCountChanged(tasks.size());
    }

    private void dispatchError(ShareVideoInfo videoInfo, Throwable throwable) {
        if (videoInfo == null) {
            return;
        }
        for (int i = 0, n = listeners.size(); i < n; i++) {
            listeners.get(i).onError(videoInfo, throwable);
        }
    }

    private void dispatchOnTaskCountChanged(final int count) {
        String message = "dispatchOnTaskCountChanged() called with: count = [" + count + "]";
        for (int i = 0, n = listeners.size(); i < n; i++) {
            listeners.get(i).onTaskCountChanged(count);
        }
    }

    /**
     * Java serialization of the whole TaskModel; an IO failure is logged and leaves the task
     * unsaved.
     */
    private static void writeTask(File file, TaskModel delegate) {
        ObjectOutputStream os = null;
        try {
            os = new ObjectOutputStream(new FileOutputStream(file));
            os.writeObject(delegate);
        } catch (IOException e) {
            Logger.warnWithCause("TaoPai_TaskManager", "failed to save file", e);
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    Logger.warnWithCause("TaoPai_TaskManager", "failed to close file", e);
                }
            }
        }
    }

    /**
     * Returns null for a file that cannot be read or that holds an object other than a TaskModel.
     */
    private static TaskModel readTask(File file) {
        ObjectInputStream is = null;
        try {
            is = new ObjectInputStream(new FileInputStream(file));
            Object delegate = is.readObject();
            if (delegate instanceof TaskModel) {
                return ((TaskModel) delegate);
            }
            file.delete();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Yields an empty name when the task or its video is null.
     */
    private static String taskFileName(TaskModel model) {
        if (model != null && model.video != null) {
            return FileNameUtil.toFileName(model.video.mLocalVideoPath);
        }
        return "";
    }

    public static final int STATUS_WAITING = 0;                // 正在排队
    public static final int STATUS_UPLOADING = 1;              // 正在上传
    public static final int STATUS_PAUSED = 2;                 // 暂停上传
    public static final int STATUS_FAILD = 3;                  // 上传失败
    public static final int STATUS_RETRY = 4;

    /**
     * Holds the model it was started for, so the result is applied to that listed task.
     */
    private class TaskObserver implements SingleObserver<ShareVideoInfo> {

        TaskModel model;

        public TaskObserver(@NonNull TaskModel model) {
            this.model = model;
        }

        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onSuccess(ShareVideoInfo videoInfo) {
            handleCompleted(videoInfo);
        }

        public void handleCompleted(ShareVideoInfo videoInfo) {
            // Listeners get 100 before the task is removed and its completion callback fires.
            dispatchProgress(videoInfo, 100);
            Logger.warnMessage("TaoPai_TaskManager", "****onCompleted: ");
            removeTask(model);
        }

        @Override
        public void onError(Throwable throwable) {
            Logger.warnWithCause("TaoPai_TaskManager", "onError: ", throwable);
            // Failed status stays in memory only; the task stays listed and its file remains, so
            // restartTask can start it again.
            model.status = STATUS_FAILD;
            // TaskThrowable changes only the log output; listeners receive the same error either
            // way.
            if (throwable instanceof TaskThrowable) {
                Logger.warnMessage("TaoPai_TaskManager", "本地文件不存在！上传失败");
            }
            notifyError(model.video, throwable);
        }
    }
}
