/*
 * Singleton that binds Marvel projects to the pages using them, keyed by each page object's
 * hashCode. createProject reuses or creates the project for a key. init starts the SDK once and
 * registers activity lifecycle callbacks. These pause a page's viewer when the activity pauses and
 * unbind its project when the activity is destroyed. One project may sit under several keys and is
 * destroyed only when the last key holding it is removed.
 */
package com.taobao.tixel.himalaya.marvel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.UiThread;
import android.util.SparseArray;

import com.alibaba.marvel.Const;
import com.alibaba.marvel.Marvel;
import com.alibaba.marvel.Project;
import com.taobao.tixel.himalaya.business.HimalayaBusinessManager;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * SDK管理器，用户应该在业务初始化的早期建立本单例对象。
 *
 */

public class MarvelManager {

    /**
     * 导出监听
     */
    public interface IProjectExportListener {
        void onStart();

        void onProjectExportProgress(float progress);

        /**
         * 导出完成
         * @param isSuccess 是否成功
         * @param outputPath 成功的输出路径
         * @param outputPathMD5 成功时为已计算好MD5的视频输出路径（可为空），失败时可为错误码
         * @param extraInfo 附加描述，如错误信息
         */
        void onProjectExportComplete(boolean isSuccess, String outputPath,
                                     String outputPathMD5, String extraInfo);

        void onCancel();

    }

    /**
     * The nested holder class is initialised on the first getInstance call, and the JVM's class
     * initialisation guarantees a single instance.
     */
    private static class Holder {
        private static final MarvelManager sInstance = new MarvelManager();
    }

    public static MarvelManager getInstance() {
        return Holder.sInstance;
    }

    /**
     * Keyed by the bound object's hashCode, so two objects with equal hash codes share one entry.
     */
    private SparseArray<Project> mProjects;
    /**
     * Soft references under the same keys. clearDeadProject scans them and unbinds any key whose
     * referent has been collected.
     */
    private SparseArray<SoftReference<Object>> mBindObjects;
    private volatile boolean isInited;

    private MarvelManager() {
        mProjects = new SparseArray<>();
        mBindObjects = new SparseArray<>();
    }

    /**
     * 获取{@link Project}对象
     *
     */
    Project getProject(int id) {
        return mProjects.get(id);
    }

    public void init() {
        // Calls after a completed init return at once. The flag is set only at the end, after the
        // lifecycle callbacks are registered.
        if (isInited) {
            return;
        }

        Marvel.initSDK(HimalayaBusinessManager.getApplication());

        // 设置错误处理
        Marvel.setTlogCallback((errorCode, subDomain, message) -> {
            // Only codes accepted by isErrorCode are handled; all other SDK log callbacks fall
            // through with no effect.
            if (isErrorCode(errorCode)) {
                HashMap<String, String> map = new HashMap<>();
                map.put("code", String.valueOf(errorCode));
                map.put("msg", message);
            }
        });

        HimalayaBusinessManager.getApplication()
            .registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {

                }

                @Override
                public void onActivityPaused(Activity activity) {
                    // 页面退出时视频暂停播放
                    int key = activity.hashCode();
                    // The activity's hashCode is the same key createProject produces when that
                    // activity is passed as its Context.
                    Project project = mProjects.get(key);
                    if (project != null) {
                        project.getViewer().pause();
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    // 页面销毁时project解除绑定
                    int key = activity.hashCode();
                    // Removes only this activity's key. The project is destroyed only if no other
                    // key still maps to it.
                    unBind(key);
                }
            });
        isInited = true;
    }

    /**
     * 恢复播放。
     *
     * @param hashCode 功能页{@link Activity} 或 Fragment 的地址
     * @param progress 0 ～ 1.0
     */
    void resumePos(int hashCode, float progress) {
        // progress is scaled by the viewer duration in microseconds. For example, 0.5 of a 10 000
        // 000 µs clip seeks to 5 000 000 µs. An unknown key does nothing.
        Project project = mProjects.get(hashCode);
        if (project != null) {
            long durationUS = project.getViewer().getDurationUs();
            project.getViewer().seekTo((long)(progress * durationUS), Const.SeekFlag.SeekEnd);
        }
    }

    void destroy(int hashCode) {
        unBind(hashCode);
    }

    /**
     * Returns -1 for null, otherwise the object's hashCode. An existing project under that key is
     * reused. SparseArray.append falls back to put for a key that is present or not the largest,
     * so the entry is replaced rather than duplicated.
     */
    private int bindNewProject(Object activity) {
        if (activity == null) {
            return -1;
        }
        int key = activity.hashCode();
        Project project = mProjects.get(key);
        if (project == null) {
            project = Marvel.createProject();
        }
        mProjects.append(key, project);
        clearDeadProject();
        return key;
    }

    private void clearDeadProject() {
        int size = mBindObjects.size();
        // Walks backwards because removeAt shifts later entries down, and going downwards keeps
        // the indices not yet visited valid.
        for (int i = size - 1; i >= 0; i--) {
            SoftReference<Object> ref = mBindObjects.get(i);
            if (ref.get() == null) {
                int key = mBindObjects.keyAt(i);
                mBindObjects.removeAt(i);
                unBind(key);
            }
        }
    }

    /**
     * 取消绑定
     *
     * @param key 功能页{@link Activity} 或 Fragment 的地址
     */
    private void unBind(int key) {
        Project project = mProjects.get(key);
        // removing Activity or Fragment
        if (project != null) {
            mProjects.remove(key);
            // 当前没有引用关联,释放 project 对象
            if (mProjects.indexOfValue(project) < 0) {
                project.destroy();
            }
        }
    }

    /**
     * 创建 {@link Project}对象
     */
    @UiThread
    int createProject(Context context) {
        // A null context yields -1 and creates nothing; otherwise the key returned is the
        // context's hashCode.
        if (context == null) {
            return -1;
        }
        return bindNewProject(context);
    }

    private static boolean isErrorCode(int errorCode) {
        // Drops the low 24 bits and compares the top byte with 0x6D. For example, 0x6D000001
        // passes and 0x01000000 does not.
        return (errorCode >> 24) == 0x6D;
    }

}
