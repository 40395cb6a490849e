/*
 * Hosts a Weex upload-management page and keeps it in sync with the upload tasks held by an
 * UploadClient. At init the activity copies the client's tasks into localTaskModels and serializes
 * them as the page's initial data. It also registers a weakly held TaskListenerImpl whose
 * callbacks feed onProgress, onError and onTaskCompleted. Those update or re-read the local list
 * and push the matching TaskModel to every UploadProgressClient the page registered through
 * addVideoProgressListener. A local broadcast receiver handles retry requests and is live from
 * init or onResume until onStop, when the client's state is also persisted.
 */
package com.taobao.taopai.business.module.upload;

import com.taobao.taopai.business.R;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.aliweex.bundle.WeexPageFragment;
import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.bean.upload.TaskModel;
import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.taopai.business.session.PageContract;
import com.taobao.taopai.business.session.SessionResult;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.taobao.taopai.business.ut.VideoManagerPageTracker;
import com.taobao.taopai.business.util.BeautyValueConverter;
import com.taobao.taopai.business.weex.UploadPageData;
import com.taobao.taopai.business.weex.UploadProgressClient;
import com.taobao.taopai.business.weex.WeexHost;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.utils.TPLogUtils;
import com.taobao.weex.WXSDKInstance;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UploadManagerActivity extends BaseActivity implements WeexHost {

    private WeexPageFragment weexPageFragment;
    private UploadClient client;
    private TaskListenerImpl listener;
    /**
     * Snapshot of client.getTasks(). onProgress edits its entries in place, while onError and
     * onTaskCompleted replace its contents with a fresh copy from the client.
     */
    private List<TaskModel> localTaskModels = new ArrayList<>();
    /**
     * Page clients to notify on every task change; addVideoProgressListener keeps nulls and
     * duplicates out of it.
     */
    private final List<UploadProgressClient> listeners = Collections.synchronizedList(new ArrayList<UploadProgressClient>());
    /**
     * Non-null exactly while the retry receiver is registered; registerRetryReceiver and
     * unregisterReceiver use it as the registration flag.
     */
    private LocalBroadcastManager localBroadcastManager;
    private BroadcastReceiver retryReceiver;

    @Override
    protected void init() {
        setContentView(R.layout.taopai_weex_root);
        client = new UploadClient(this);
        // Seeds the local list before the fragment is built so constructLocalTaskForWeex can embed
        // the current tasks in the page's initial data.
        localTaskModels.addAll(client.getTasks());
        listener = new TaskListenerImpl(this);
        client.addTaskListener(listener);

        String url = BeautyValueConverter.getUploadPageUrl();
        weexPageFragment = (WeexPageFragment) WeexPageFragment.newInstanceWithUrl(this, WeexPageFragment.class, url, url, null, constructLocalTaskForWeex(), R.id.fl_weex_root);
        weexPageFragment.setRenderListener(new UploadWeexListener());
        // Registered in init and again in onResume, since onStop unregisters it while the
        // activity is in the background.
        registerRetryReceiver();
    }

    /**
     * Returns the JSON of an UploadPageData whose bizData is the client's transform of the local
     * tasks, or null when there are none; init passes it to the Weex fragment as its initial data.
     */
    public String constructLocalTaskForWeex() {
        if (localTaskModels == null || localTaskModels.size() == 0) {
            return null;
        }
        UploadPageData uploadPageData = new UploadPageData();
        uploadPageData.bizData = client.transform(localTaskModels);
        return JSON.toJSONString(uploadPageData);
    }

    @Override
    protected Bundle createResult() {
        SessionResult.SessionResultBuilder builder = new SessionResult.SessionResultBuilder();
        builder.putParams(mTaopaiParams);
        builder.putSession(session);
        return builder.getBundle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerRetryReceiver();
        VideoManagerPageTracker.TRACKER.onActivityResume(this, mTaopaiParams);
    }

    @Override
    protected void onPause() {
        super.onPause();
        VideoManagerPageTracker.TRACKER.onActivityPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saves the client's task state each time the activity leaves the foreground, just before
        // the retry receiver is dropped.
        client.persist();
        unregisterReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (client != null) {
            // Detaches the listener so the client stops delivering task events for this activity.
            client.removeTaskListener(listener);
        }

    }

    @Override
    public void onBackPressed() {
        dismissProgress();
        Intent intent = getIntent();
        // In a workflow the back key advances to the next step instead of closing, and
        // goToNormalNext reuses this same choice.
        boolean isWorkflow = PageContract.isWorkflow(intent);
        if (isWorkflow) {
            goNext();
        } else {
            finishPage();
        }
    }

    @Override
    public void goToNormalNext() {
        onBackPressed();
    }

    /**
     * Holds the activity only weakly, so a client that outlives it does not keep it in memory.
     * Callbacks that arrive after the activity is collected are dropped, and task-count changes
     * are ignored.
     */
    private static class TaskListenerImpl implements TaskListener {

        WeakReference<UploadManagerActivity> ref;

        public TaskListenerImpl(UploadManagerActivity uploadManagerActivity) {
            ref = new WeakReference<>(uploadManagerActivity);
        }

        @Override
        public void onProgress(ShareVideoInfo video, int progress) {
            UploadManagerActivity uploadManagerActivity = ref.get();
            if (uploadManagerActivity == null) {
                return;
            }
            uploadManagerActivity.onProgress(video, progress);
        }

        @Override
        public void onError(ShareVideoInfo video, Throwable t) {
            UploadManagerActivity uploadManagerActivity = ref.get();
            if (uploadManagerActivity == null) {
                return;
            }
            uploadManagerActivity.onError(video, t);
        }

        @Override
        public void onTaskCompleted(ShareVideoInfo video) {
            UploadManagerActivity uploadManagerActivity = ref.get();
            if (uploadManagerActivity == null) {
                return;
            }
            uploadManagerActivity.onTaskCompleted(video);
        }

        @Override
        public void onTaskCountChanged(int status) {

        }
    }

    private void onTaskCompleted(ShareVideoInfo video) {
        TPLogUtils.d("onTaskCompleted: ");
        notifyChanged(video);
    }

    private void onError(ShareVideoInfo video, Throwable t) {
        TPLogUtils.d("onError: ");
        notifyChanged(video);
    }

    private void notifyChanged(ShareVideoInfo video) {
        // Rebuilds the local list from the client rather than patching one entry, so status
        // changes after an error or a completion are picked up. Then the first task whose video
        // equals the given one is pushed to each registered page client.
        localTaskModels.clear();
        localTaskModels.addAll(client.getTasks());
        if (localTaskModels == null) {
            localTaskModels = new ArrayList<>();
        }
        if (localTaskModels != null) {
            for (TaskModel taskModel : localTaskModels) {
                if (taskModel.video.equals(video)) {
                    if (listeners != null) {
                        for (UploadProgressClient client : listeners) {
                            client.progress(taskModel);
                        }
                    }
                    break;
                }
            }
        }
    }


    private void onProgress(ShareVideoInfo video, int progress) {
        TPLogUtils.d("onProgress() called with: video = [" + video + "], progress = [" + progress + "]");
        // Progress values -1 and -2 are neither stored nor forwarded to the page.
        if (progress == -1 || progress == -2)
            return;

        if (localTaskModels != null) {
            // Only the first task whose video equals the reported one is updated. For example,
            // progress 40 for video A sets that TaskModel's progress to 40 and sends it to each
            // page client.
            for (TaskModel taskModel : localTaskModels) {
                if (taskModel.video.equals(video)) {
                    taskModel.progress = progress;

                    if (listeners != null) {
                        for (UploadProgressClient client : listeners) {
                            client.progress(taskModel);
                        }
                    }

                    break;
                }
            }
        }

    }

    @Override
    public void addVideoProgressListener(UploadProgressClient l) {
        if (l == null)
            return;
        // The contains check keeps a page client that registers again from receiving each update
        // twice.
        if (!listeners.contains(l))
            listeners.add(l);
    }

    private void registerRetryReceiver() {
        // A null manager means no receiver is registered, so the onResume call right after init
        // adds no second receiver. Once onStop has cleared it, a new receiver is created here.
        if (localBroadcastManager == null) {
            localBroadcastManager = LocalBroadcastManager.getInstance(this);
            retryReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String taskKey = intent.getStringExtra("taskKey");
                    if (localTaskModels != null) {
                        for (TaskModel taskModel : localTaskModels) {
                            // The broadcast's taskKey is matched against each task's local video
                            // path. The first match has its status set and is handed back to the
                            // client to retry.
                            if (TextUtils.equals(taskKey, taskModel.video.mLocalVideoPath)) {
                                taskModel.status = 1;
                                client.retry(taskModel);
                                break;
                            }
                        }
                    }
                }
            };
            localBroadcastManager.registerReceiver(retryReceiver, new IntentFilter("com.taobao.android.taopai.broadcast.reupload"));
        }
    }

    private void unregisterReceiver() {
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(retryReceiver);
            // Clearing both fields lets the next registerRetryReceiver build and register a fresh
            // receiver.
            retryReceiver = null;
            localBroadcastManager = null;
        }
    }

    /**
     * Logs Weex render exceptions with their error code and message; other render events keep the
     * adapter's default handling.
     */
    public class UploadWeexListener extends WeexPageFragment.WXRenderListenerAdapter {

        @Override
        public void onException(WXSDKInstance instance, String errCode, String msg) {
            super.onException(instance, errCode, msg);
            Log.e("UploadManagerActivity", "onException: " + errCode + "s1" + msg);
        }
    }
}
