/*
 * Handles TNode engine lifecycle events. Destroying an engine clears its video cache and the
 * shared video player, and foreground changes are passed to registered callbacks. The instance
 * hooks Application activity callbacks when the first listener is added, and unhooks them and
 * resets the list to null once the list empties. Every activity start reports foreground and every
 * stop reports background, so these fire per activity, not once per app transition.
 */
package com.taobao.android.layoutmanager.adapter.impl;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.android.layoutmanager.utils.VideoCacheUtils;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.EngineLifeCycle;
import com.taobao.tao.flexbox.layoutmanager.core.TNodeEngine;
import com.taobao.tao.flexbox.layoutmanager.video.VideoManager;

import java.util.ArrayList;
import java.util.List;

public class EngineLifeCycleImpl implements Application.ActivityLifecycleCallbacks, EngineLifeCycle{

    /**
     * Null while no listener is registered; that null is what tells register to hook the
     * Application.
     */
    private List<AppForegroundChangedCallback> changedCallbacks;

    @Override
    public void onDestory(TNodeEngine engine) {
        VideoCacheUtils.clean(engine.getContext());
        VideoManager.getInstance().destroyVideo();
    }

    @Override
    public void onPause(TNodeEngine engine) {

    }

    @Override
    public void onResume(TNodeEngine engine) {

    }

    @Override
    public void registerAppForegroundChangedCallback(AppForegroundChangedCallback callback) {
        // The first registration creates the list and hooks lifecycle callbacks, so
        // TNodeEngine.sApplication must already hold the Application.
        if (this.changedCallbacks == null) {
            this.changedCallbacks = new ArrayList<>();
            Application application = (Application) TNodeEngine.sApplication;
            application.registerActivityLifecycleCallbacks(this);
        }
        // Duplicates are ignored, so one unregister call fully removes a callback.
        if (!this.changedCallbacks.contains(callback)) {
            this.changedCallbacks.add(callback);
        }
    }

    @Override
    public void unregisterAppForegroundChangedCallback(AppForegroundChangedCallback callback) {
        if (this.changedCallbacks != null) {
            this.changedCallbacks.remove(callback);
        }
        // Unhooks as soon as the last callback leaves, so no activity events arrive while the list
        // is null.
        if (this.changedCallbacks == null || this.changedCallbacks.isEmpty()) {
            Application application = (Application) TNodeEngine.sApplication;
            application.unregisterActivityLifecycleCallbacks(this);
            // lets the next register call hook the lifecycle callbacks again
            this.changedCallbacks = null;
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Fires for every activity start, so moving between two activities of the app reports
        // foreground again.
        for (AppForegroundChangedCallback callback : this.changedCallbacks) {
            callback.onAppEnterForeground();
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Fires for every activity stop, including one activity stopping while another of the app
        // takes its place.
        for (AppForegroundChangedCallback callback : this.changedCallbacks) {
            callback.onAppEnterBackground();
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }
}
