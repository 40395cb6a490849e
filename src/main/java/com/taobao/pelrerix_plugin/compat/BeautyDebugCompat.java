/*
 * Collects beauty-debug data files from the media chain engine and uploads them one at a time to
 * object storage, reporting each outcome as an analytics event. A collect request from beautyDebug
 * is sent to the engine, or held in mTask until postProcessRenderData first sees a MediaProcessor
 * and hands over the engine. Engine callbacks of type 2 carry a JSON task that execute queues.
 * scheduleNext runs one task at a time: a credential request, then uploader setup, then the
 * upload. Each ending that chain handles (a skipped step, a failed request or an upload result)
 * calls scheduleNext again. destroy detaches the uploader and drops pending tasks.
 */
package com.taobao.pelrerix_plugin.compat;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.librace.MediaChainEngine;
import com.taobao.lego.EglCore;
import com.taobao.lego.VideoProcessor;
import com.taobao.lego.render.MediaProcessor;
import com.taobao.lego.render.RenderData;
import com.taobao.pelrerix_plugin.beautyDebug.oss.OssClientFactory;
import com.taobao.pelrerix_plugin.beautyDebug.oss.OssUploader;
import com.taobao.pelrerix_plugin.beautyDebug.task.CallbackTask;
import com.taobao.pelrerix_plugin.beautyDebug.task.TaskManager;
import com.taobao.pelrerix_plugin.request.NetworkRequest;
import com.taobao.pelrerix_plugin.request.TBRequest;
import com.taobao.pelrerix_plugin.request.TBResponse;
import com.taobao.pelrerix_plugin.request.TBResponseListener;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTTracker;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.io.File;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

public class BeautyDebugCompat extends VideoProcessor implements MediaChainEngine.BizCallBackListener{

    /**
     * The task whose chain is in progress. It is null when none is running, which lets execute
     * start the queue directly.
     */
    private CallbackTask mActive;
    /**
     * Pending tasks in arrival order, taken first in, first out by scheduleNext.
     */
    private ArrayDeque<CallbackTask> mArrayDeque = new ArrayDeque<>();
    /**
     * Collect message held until the engine is known; only the latest beautyDebug call is kept.
     */
    private String mTask;
    private String mLoginId;
    private String mLiveId;
    /**
     * Temporary credentials from the latest credential response, overwritten for each task and
     * read by ossUpload.
     */
    private String mAccessKeyId;
    private String mAccessKeySecret;
    private Context mContext;
    /**
     * Taken from the first MediaProcessor render data and kept until this object is dropped.
     */
    private MediaChainEngine mMediaChainEngine;
    private OssUploader mOssService;
    private String mSecurityToken;

    @Override
    public boolean needObserveYUVData(){
        return false;
    }

    @Override
    public void init(Context context, Handler handler, EglCore eglCore) {
        mContext = context;
    }

    @Override
    public void postProcessRenderData(RenderData bizRenderData, int sceneId, int guestVideoNum, int statusInfo, float[] stMatrix){
        super.postProcessRenderData(bizRenderData, sceneId,guestVideoNum, statusInfo, stMatrix);
        // The engine is captured once, and later render data does not replace it. A held message
        // is replayed right after this object is registered as the callback listener, so replies
        // reach onBizCallBack.
        if(bizRenderData instanceof MediaProcessor){
            if (mMediaChainEngine == null) {
                mMediaChainEngine = ((MediaProcessor) bizRenderData).getMediaChainEngine();
                mMediaChainEngine.setBizCallBackListener(this);
                if (!TextUtils.isEmpty(mTask)){
                    mMediaChainEngine.sendBizMessage("DataCollectMsg", mTask);
                }
            }
        }
    }

    /**
     * Sends the collect message at once when the engine is known, otherwise stores it for
     * postProcessRenderData. The user and live ids are stored either way; they later name the
     * upload path and fill the report.
     */
    public void beautyDebug(String containerMsg, String userId, String liveId){
        if (mMediaChainEngine != null) {
            mMediaChainEngine.sendBizMessage("DataCollectMsg", containerMsg);
        } else{
            mTask = containerMsg;
        }
        mLoginId = userId;
        mLiveId = liveId;
    }

    /**
     * Callback used by execute: onBackground receives the task once its queued job succeeds, and
     * onFail is called when the job errors.
     */
    public interface TaskCallBack {
        void onSuccess();

        void onFail();

        void onBackground(JSONObject task);
    }

    @Override
    public void destroy(){
        if (mOssService != null) {
            mOssService.setCallback(null);
            mOssService = null;
        }

        // The deque is nulled only when it was non-empty. After a destroy with pending tasks,
        // execute and scheduleNext do nothing on the null deque.
        if (mArrayDeque.size() > 0) {
            mArrayDeque.clear();
            mActive = null;
            mArrayDeque = null;
        }
    }

    @Override
    public void onBizCallBack(int type, String message){
        // Only type 2 messages carry a task. The message is parsed as a JSON object and queued,
        // and onBackground starts the credential request for it.
        if (type == 2){
            System.out.println("onBizCallBack-------->" + message);
            JSONObject jsonObject = JSONObject.parseObject(message);
            execute(new TaskCallBack() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFail() {

                }

                @Override
                public void onBackground(final JSONObject task) {

                    getAkAliYun(task);
                }
            },jsonObject);
        }
    }

    // 添加任务
    public synchronized void execute(final TaskCallBack callback, JSONObject task) {
        if (mArrayDeque == null) {
            return;
        }
        mArrayDeque.offer(new CallbackTask<JSONObject>(task) {
            @Override
            public void onSuccess(JSONObject result) {
                // Success does not advance the queue here; the credential and upload chain calls
                // scheduleNext when it ends.
                callback.onBackground(result);
            }

            @Override
            public void onError(Throwable t) {
                try {
                    callback.onFail();
                } finally {
                    scheduleNext();
                }
            }
        });
        if (mActive == null) {
            scheduleNext();
        }
    }

    // 调度下一个
    private void scheduleNext() {
        if (mArrayDeque == null) {
            return;
        }
        mActive = mArrayDeque.poll();
        if (mActive != null) {
            TaskManager.execute2(mActive);
        }
    }

    // 通过mtop接口获取oss临时凭证
    public void getAkAliYun(final JSONObject task){
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.aliyun.getAkAliyun";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> params = new HashMap<>();
        params.put("source", "PC_TBLIVESTUDIO");
        request.paramMap = params;

        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new TBResponseListener() {
            @Override
            public void onSuccess(TBResponse response) {
                // A success with no data skips the upload and moves to the next task.
                if (response.data == null) {
                    scheduleNext();
                    return;
                }
                // 上传阿里云oss服务
                mAccessKeyId = response.data.getString("accessKeyId");
                mAccessKeySecret = response.data.getString("accessKeySecret");
                mSecurityToken = response.data.getString("securityToken");
                ossUpload(task);
            }

            @Override
            public void onFailure(TBResponse response) {
                scheduleNext();
            }
        }, request);
    }

    /**
     * Uploads the task's file with the stored credentials. Any earlier uploader is detached first
     * by clearing its callback.
     */
    public void ossUpload(JSONObject task){
        if (mOssService != null) {
            mOssService.setCallback(null);
            mOssService = null;
        }

        // When the credentials are missing, the upload is skipped and the next task starts.
        if ( TextUtils.isEmpty(mAccessKeyId) || TextUtils.isEmpty(mAccessKeySecret)) {
            scheduleNext();
            return;
        }

        // The uploader is built only after both keys are present. The security token is not
        // checked and is passed on as received, even if empty.
        mOssService = new OssClientFactory().createUploader(mContext.getApplicationContext(), mAccessKeyId, mAccessKeySecret, mSecurityToken, false);

        mOssService.setCallback(new OssUploader.UploadCallback() {
            @Override
            public void onUploadSuccess(String url, JSONObject task) {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", mLoginId);
                params.put("live_id", mLiveId);
                params.put("task_name", task.getString("taskName"));
                params.put("task_id", task.getString("taskId"));
                params.put("file_url", "https://tblivestudio-public.oss-cn-shanghai.aliyuncs.com/" + url);
                params.put("upload_result", "true");
                params.put("task_index", task.getString("num"));
                params.put("error_info", "");
                utCustom("Page_Trace_Anchor_Live", 2101, "mlBeautyDebugInfoReport", "", mLiveId, params);
                scheduleNext();
            }

            @Override
            public void onUploadFailure(JSONObject task) {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", mLoginId);
                params.put("live_id", mLiveId);
                params.put("task_name", task.getString("taskName"));
                params.put("task_id", task.getString("taskId"));
                params.put("task_index", task.getString("num"));
                params.put("upload_result", "false");
                params.put("error_info", "oss_upload_error");
                utCustom("Page_Trace_Anchor_Live", 2101, "mlBeautyDebugInfoReport", "", mLiveId, params);
                scheduleNext();
            }
        });
        // The file path comes from the task; a missing file skips the upload and schedules the
        // next task.
        String filePath = task.getString("filePath");

        // 根据FilePath，创建oss文件对像
        File uploadFile = new File(filePath);
        if (uploadFile.exists()) {
            // The remote key is built from the login id, live id and file name. Example: login u1,
            // live l1 and file a.zip give PelreRixStudio/RaceBeautyDebug/Android/u1/l1/a.zip where
            // the separator is a slash.
            String url = "PelreRixStudio/RaceBeautyDebug/Android/" + mLoginId + File.separator + mLiveId + File.separator + uploadFile.getName();
            mOssService.upload(url, filePath, task);
        } else {
            scheduleNext();
        }
    }

    /**
     * 自定义事件
     */
    public static void utCustom(String pagePos, int eventID, String arg1, String arg2, String arg3, Map<String, String> map){
        UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(pagePos, eventID, arg1, arg2, arg3, map);
        UTTracker tracker = UTAnalytics.getInstance().getDefaultTracker();
        tracker.send(builder.build());
    }
}
