/*
 * Process-wide registry of Marvel projects, keyed by the hashCode of the context that acquired
 * them. init starts the Marvel SDK once, installs a log callback, and registers activity
 * callbacks. Those callbacks pause a project's viewer when its activity pauses and remove the
 * project when the activity is destroyed. Callers get an integer key from acquireProjectForContext
 * and pass it to seekProject and releaseProject. A project is destroyed only when no remaining key
 * maps to it.
 */
package com.taobao.tixel.himalaya.project;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.UiThread;
import android.util.SparseArray;

import com.alibaba.marvel.Const;
import com.alibaba.marvel.Marvel;
import com.alibaba.marvel.Project;
import com.taobao.tixel.himalaya.business.AppContext2;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class ServiceHub
{
    public static ServiceHub getInstance()
    {
        return SingletonHolder.instance;
    }
    private SparseArray<Project> projects = new SparseArray<>();
    Project getProject(int projectId) {
        return projects.get(projectId);
    }

    private SparseArray<SoftReference<Object>> contextRefs = new SparseArray<>();

    /**
     * Set only after every registration step, so calls after a completed init return at once.
     */
    private volatile boolean initialized = false;

    public void init() {
        if (initialized) {
            return;
        }
        Marvel.initSDK(AppContext2.getApplication());

        Marvel.setTlogCallback((level, tag, message) -> {
            if (isTlogCode(level)) {
                Map<String, String> map = new HashMap<>();
                map.put("code", String.valueOf(level));
                map.put("msg", message);
            }
        });

        AppContext2.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks()
        {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState)
            {

            }

            @Override
            public void onActivityStarted(Activity activity)
            {

            }

            @Override
            public void onActivityResumed(Activity activity)
            {

            }

            @Override
            public void onActivityPaused(Activity activity)
            {
                // Uses the same hashCode key that acquireProject derives, so only an activity that
                // acquired a project as its context matches here.
                int taskId = activity.hashCode();
                Project project = projects.get(taskId);
                if (project != null) {
                    project.getViewer().pause();
                }
            }

            @Override
            public void onActivityStopped(Activity activity)
            {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState)
            {

            }

            @Override
            public void onActivityDestroyed(Activity activity)
            {
                removeProject(activity.hashCode());
            }
        });
        initialized = true;
    }

    /**
     * Takes the top 8 bits with an arithmetic shift and compares them with the character code of
     * 'm'. Level 0x6D000001 gives 0x6D and true, while any negative level gives a negative
     * component and false.
     */
    private static boolean isTlogCode(int level) {
        int component = (level >> 24);
        return component == 'm';
    }


    /**
     * position is a fraction of the total duration: 0.5 on a 10,000,000 µs project seeks to
     * 5,000,000 µs. It is not clamped, and an unknown id does nothing.
     */
    void seekProject(int projectId, float position)
    {
        Project project = projects.get(projectId);
        if (project != null) {
            long duration = project.getViewer().getDurationUs();
            project.getViewer().seekTo((long)(position * duration), Const.SeekFlag.SeekEnd);
        }
    }

    void releaseProject(int projectId)
    {
        removeProject(projectId);
    }

    /**
     * Reuses the project already stored under the key or creates one. append with an existing key
     * falls back to put, so storing the same instance again is harmless. Returns the key, or -1
     * for a null context.
     */
    private int acquireProject(Object context)
    {
        if (null == context) {
            return -1;
        }
        final int keyHash = context.hashCode();

        Project project = projects.get(keyHash);
        if (project == null) {
            project = Marvel.createProject();
        }

        projects.append(keyHash, project);
        cleanupDeadRefs();
        return keyHash;
    }

    /**
     * Walks backwards so that removeAt does not shift entries still to be visited. Each cleared
     * soft reference also drops the project under its key.
     */
    private void cleanupDeadRefs()
    {
        for (int i = contextRefs.size() - 1; i >= 0; i--) {
            SoftReference<Object> ref = contextRefs.get(i);
            if (null == ref.get()) {
                int id = contextRefs.keyAt(i);
                contextRefs.removeAt(i);
                removeProject(id);
            }
        }
    }

    /**
     * The key is removed before the check, and indexOfValue compares by identity. A project still
     * stored under another key therefore survives and is destroyed only with its last key.
     */
    private void removeProject(int projectId) {
        Project project = projects.get(projectId);
        if (project != null) {
            projects.remove(projectId);
            if (projects.indexOfValue(project) < 0) {
                project.destroy();
            }
        }
    }

    @UiThread
    int acquireProjectForContext(Context context) {
        if (null == context) {
            return -1;
        }
        return acquireProject(context);
    }

    /**
     * VideoExporter delivers these through ThreadManager.post(2, ...). onFinished carries either
     * success with a path, or failure with an error code and message.
     */
    public interface ProjectExportListener
    {
        void onStarted();

        void onFinished(boolean success, String absolutePath, String errorCode, String errorMessage);

        void onProgress(float v);

        void onCancelled();
    }

    private static class SingletonHolder {
        private static final ServiceHub instance = new ServiceHub();
    }

    private ServiceHub()
    {
    }

}
