/*
 * Bound Android service that drives one async publish at a time. An in-process client binds,
 * reaches the service through UmiBinder and calls startAsyncPublic with a TNode engine and
 * metadata; that builds a UmiPublishTask and appends it to PublishServiceProxy. onStartCommand
 * then handles command intents (form submit, media delete, cover change) that change the shared
 * UmiPublishData and wake, cancel or restart the task. Video-merge progress arrives as local
 * "video_merge" broadcasts and is forwarded to the current task. Commands are ignored until
 * startAsyncPublic has run, because only that method sets the task and the data.
 */
package com.taobao.umipublish.ayscpublish;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.publisher.service.export.ayscpublish.PublishServiceProxy;
import com.taobao.tao.flexbox.layoutmanager.core.TNodeEngine;

public class UmiPublishService extends Service {
    public static final String ACTION_FORM_SUBMIT = "com.taobao.umipublish.ayscpublish.asyncPublishFormSubmit";

    /**
     * Intent extra that names which command in the switch below to run.
     */
    public static final String ACTION_COMMAND = "action_command";
    //指令中的消息类型
    public static final String KEY_ASYNC_SUBMIT = "asyncPublishFormSubmit";
    public static final String KEY_DELETE_MEDIA = "deleteMedia";
    public static final String KEY_CHANGE_COVER = "changeVideoCover";
    public static final String ASYNC_PUBLISH = "async_merge_video";

    public static final String SUBMIT_INFO = "submit_info";
    public static final String INPUTS_BIZCODE = "submit_form_bizcode";
    public static final String INPUTS_INFO = "inputs_info";
    public static final String MEDIA_DATA = "media_data";

    /**
     * Returns the service object itself, so a client in the same process can call startAsyncPublic
     * directly.
     */
    public class UmiBinder extends Binder {
        public UmiPublishService getService() {
            return UmiPublishService.this;
        }
    }

    private final IBinder mBinder = new UmiBinder();
    /**
     * Kept across task restarts, so file mappings, paths and form data survive when a new task
     * replaces the old one.
     */
    private UmiPublishData mUmiPublishData;
    private UmiPublishTask mPublishTask;


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Merge updates come only through the local broadcast manager; the receiver is
        // unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMergeVideoBroadcastReceiver, new IntentFilter("video_merge"));
        PublishServiceProxy.get().init(new UmiPublishAdapter());

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Start intents that arrive before startAsyncPublic, or with no intent at all, are dropped
        // without effect.
        if (intent == null || mPublishTask == null || mUmiPublishData == null) {
            return super.onStartCommand(intent, flags, startId);
        }

        String actionCommand = intent.getStringExtra(ACTION_COMMAND);
        String mediaDataJson = intent.getStringExtra(MEDIA_DATA);
        switch (actionCommand) {
            case KEY_ASYNC_SUBMIT:
                //异步提交表单
                String submitInfo = intent.getStringExtra(SUBMIT_INFO);
                if (!TextUtils.isEmpty(submitInfo)) {
                    JSONObject submitData = JSON.parseObject(submitInfo);
                    if (submitData != null) {
                        //开始异步发布（更新数据源，唤醒异步任务）
                        // A task cancelled by a media delete is replaced; a running one is kept.
                        if (mPublishTask.isCanceled()) {
                            // The restart must come before formData is set and removeBarrier is
                            // called, because startAsyncPublic reassigns mPublishTask and the new
                            // task is the one that must be released.
                            startAsyncPublic(mTNodeEngine, mUmiPublishData.tNodeData);
                        }
                        // formData lives on the shared data object, so a freshly built task sees
                        // it as well.
                        mUmiPublishData.formData = submitData;
                        // Called last so the released task already sees the submitted form.
                        mPublishTask.removeBarrier();
                    }
                }
                break;
            case KEY_DELETE_MEDIA:
                if (!TextUtils.isEmpty(mediaDataJson)) {
                    JSONObject deleteInfoData = JSON.parseObject(mediaDataJson);
                    if (deleteInfoData != null) {
                        if (deleteInfoData.getJSONArray("deleteItems") != null && deleteInfoData.getJSONArray("deleteItems").size() > 0) {
                            deleteMedia(deleteInfoData.getJSONArray("deleteItems"));
                        }
                        //取消上传任务
                        mPublishTask.cancelUploadTask();
                    }
                }
                break;
            case KEY_CHANGE_COVER:
                // The MEDIA_DATA extra is used as the cover path as-is, without JSON parsing.
                if (!TextUtils.isEmpty(mediaDataJson)) {
                    //更换封面
                    mUmiPublishData.coverPath = mediaDataJson;
                    //重新发起异步发布
                    startAsyncPublic(mTNodeEngine, mUmiPublishData.tNodeData);
                }
                break;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * A video item is cleared only when it matches the current videoPath, and clearing it also
     * drops the cover. A matching image has its path blanked inside the "images" array rather than
     * removed, so the array keeps its length. Either way, the file mapping for that path is
     * removed.
     */
    private void deleteMedia(JSONArray deleteArray) {
        if (deleteArray == null || deleteArray.size() == 0) {
            return;
        }
        for (int i = 0; i < deleteArray.size(); i++) {
            JSONObject deleteObj = deleteArray.getJSONObject(i);
            String type = deleteObj.getString("type");
            String pathUrl = deleteObj.getString("path");
            if(!TextUtils.isEmpty(pathUrl)){
                if (TextUtils.equals(type, "video")) {
                    if (TextUtils.equals(mUmiPublishData.videoPath, pathUrl)) {
                        mUmiPublishData.videoPath = null;
                        mUmiPublishData.coverPath = null;
                    }
                } else if (TextUtils.equals(type, "image")) {
                    JSONArray imgArray = mUmiPublishData.tNodeData.getJSONArray("images");
                    for (int k = 0; k < imgArray.size(); k++) {
                        JSONObject imgObj = imgArray.getJSONObject(k);
                        String pathStr = imgObj.getString("path");
                        if (TextUtils.equals(pathStr, pathUrl)) {
                            imgObj.put("path", "");
                        }
                    }
                }
                mUmiPublishData.fileMap.remove(pathUrl);
            }
        }
    }

    /**
     * Remembered so that command handling can restart the publish with the same engine.
     */
    private TNodeEngine mTNodeEngine;

    /**
     * The second argument becomes tNodeData; the existing data object is reused, so only the
     * metadata changes on a restart. The old task is cancelled before its replacement is created
     * and queued, so at most one task here is left uncancelled.
     */
    public synchronized void startAsyncPublic(TNodeEngine engine, JSONObject formData) {
        if (engine == null || formData == null) {
            return;
        }
        mTNodeEngine = engine;
        if (mUmiPublishData == null) {
            mUmiPublishData = new UmiPublishData(formData);
        } else {
            mUmiPublishData.tNodeData = formData;
        }

        if (mPublishTask != null) {
            //停止旧任务
            mPublishTask.cancelUploadTask();
        }
        mPublishTask = new UmiPublishTask(engine, mUmiPublishData);
        PublishServiceProxy.get().appendTask(mPublishTask);

    }


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any uploads before the merge receiver goes away.
        if(mPublishTask != null){
            mPublishTask.cancelUploadTask();
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMergeVideoBroadcastReceiver);

    }


    private BroadcastReceiver mMergeVideoBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without merge_state defaults to 0, which the task treats as a failed
            // merge; progress defaults to 0.
            VideoMergeState videoMergeState = new VideoMergeState(intent.getIntExtra("merge_state", 0), intent.getFloatExtra("merge_progress", 0),
                    intent.getStringExtra("err_msg"), intent.getStringExtra("output_path"));

            // Only the current task gets updates, so a replaced task stops receiving merge events.
            if (mPublishTask != null) {
                mPublishTask.setVideoMergeState(videoMergeState);
            }
        }
    };

}
