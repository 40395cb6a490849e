/*
 * Records a diagnostic clip through a plugin registered on the push instance and uploads each
 * finished recording to object storage, reporting the result as a tracking event. One lazily
 * created instance holds the plugin, the temporary credentials and the current task id and name,
 * and init must run before any recording method. An upload runs from uploadVideo to a network
 * request for temporary access keys, then to ossUpload, whose callbacks send the success or
 * failure event. A timed recording is stopped by a delayed task posted on the handler that init
 * creates.
 */
package com.taobao.pelrerix_opensdk.extend.liveRecord;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.login4android.Login;
import com.taobao.tblive_opensdk.common.LivePushControl;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_plugin.beautyDebug.oss.OssUploader;
import com.taobao.pelrerix_plugin.compat.DiagnoseRecordCompat;
import com.taobao.pelrerix_plugin.request.NetworkRequest;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_plugin.request.TBResponse;
import com.taobao.pelrerix_plugin.request.TBResponseListener;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.pelrerix_push.live.LivePushInstance;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DiagnoseRecorder implements Handler.Callback {

    /**
     * Message code that handleMessage treats as a request to stop an active recording.
     */
    private static final int MSG_STOP_RECORD = 12345;

    private Context mContext;
    private DiagnoseRecordCompat mDiagnoseRecordCompat;
    /**
     * Makes init a one-time step: a later call cannot rewire the handler, the listeners or the
     * plugin registration.
     */
    private boolean mHasInit = false;
    private OssUploader mOssService;

    /**
     * Task id and name of the latest config-driven recording; both start empty and are copied into
     * the upload's extend data and the success event.
     */
    private String mCurrentTaskId = "";
    private String mCurrentTaskName = "";

    /**
     * Temporary credentials written by getAkAliYun's success response and read by ossUpload; they
     * stay set until the next response overwrites them.
     */
    private String mAccessKeyId;
    private String mAccessKeySecret;
    private String mSecurityToken;

    /**
     * new Handler(Callback) binds to the calling thread's Looper, so init must run on a thread
     * that has one.
     */
    private Handler mHandler;

    private LivePushInstance mPushInstance;

    /**
     * Private so that only the holder class below creates it; the same plugin object is built
     * here, before init, and reused for every recording.
     */
    private DiagnoseRecorder() {
        mDiagnoseRecordCompat = new DiagnoseRecordCompat();
    }

    /**
     * The holder class is initialised on the first call, and class initialisation ensures the
     * instance is created only once.
     */
    public static DiagnoseRecorder getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Precondition: controller and its push instance are non-null. A repeat call returns at once,
     * so any later context or controller is ignored.
     */
    public void init(Context context, LivePushControl controller) {
        if (mHasInit) {
            return;
        }
        mContext = context;
        mHandler = new Handler(this);
        mDiagnoseRecordCompat.setOnRecordEventListener(new DiagnoseRecordCompat.OnRecordEventListener() {
            @Override
            public void onRecodStart() {

            }

            @Override
            public void onRecodComplate(String s) {

            }

            @Override
            public void onRecodingTimeUpdate(long l) {

            }
        });
        // The plugin is registered under "diagnoseRecord"; the listener set after this line sends
        // each completed file path to uploadVideo.
        mPushInstance = controller.getLivePushInstance();
        mPushInstance.registerLiveMediaPlugin("diagnoseRecord",mDiagnoseRecordCompat);

        mDiagnoseRecordCompat.setOnRecordEventListener(new DiagnoseRecordCompat.OnRecordEventListener() {
            @Override
            public void onRecodStart() {

            }

            @Override
            public void onRecodComplate(String s) {
                uploadVideo(s);
            }

            @Override
            public void onRecodingTimeUpdate(long l) {

            }
        });
        mHasInit = true;
    }

    /**
     * Uses the plugin's no-argument setup and posts no stop, so the caller must end this recording
     * with stopRecord.
     */
    public void startRecord() {
        mDiagnoseRecordCompat.init();
        mDiagnoseRecordCompat.start();
    }

    /**
     * Starts a recording with the given config and stops it after "duration" milliseconds.
     *
     * @param recordConfig recording parameters and task info
     */
    public void startRecord(JSONObject recordConfig) {
        // A null or empty config starts nothing and leaves the previous task id and name in place.
        if (recordConfig == null || recordConfig.isEmpty()) {
            return;
        }
        // duration is in milliseconds, because it is passed straight to postDelayed.
        int duration = recordConfig.getInteger("duration");//录制时长
        int uploadSpeed = recordConfig.getInteger("uploadSpeed");//上传速度
        int audioSampleRate = recordConfig.getInteger("audioSampleRate");//音频采样率
        int videoBitRateFor720P = recordConfig.getInteger("videoBitRateFor720P");//视频码率 720P
        int videoBitRateFor1080P = recordConfig.getInteger("videoBitRateFor1080P");//视频码率 1080P
        // The task fields are stored before the duration check, so a config with duration 0 still
        // replaces them without starting a recording.
        mCurrentTaskId = recordConfig.getString("taskId");
        mCurrentTaskName = recordConfig.getString("taskName");

        if (duration > 0) {

            // Always sets up a 720 by 1280 recording with the 720P bit rate; for example, duration
            // 30000 posts a stop about 30 seconds later.
            mDiagnoseRecordCompat.init(audioSampleRate, videoBitRateFor720P, 720, 1280);
            mDiagnoseRecordCompat.start();
            // The delayed stop acts only if the plugin is still recording, so after an earlier
            // stopRecord it does nothing.
            mHandler.postDelayed(()->{
                if (mDiagnoseRecordCompat != null && mDiagnoseRecordCompat.isRecording()) {
                    mDiagnoseRecordCompat.stop();
                }
            }, duration);
        }
    }

    public void stopRecord() {
        mDiagnoseRecordCompat.stop();
    }

    public boolean isRecording() {
        return mDiagnoseRecordCompat.isRecording();
    }

    /**
     * Requests temporary access keys through a call that needs the user to be logged in. On
     * success it stores the keys and continues with ossUpload. A failure or a response without
     * data ends the chain with no upload and no event.
     */
    private void getAkAliYun(String path) {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.aliyun.getAkAliyun";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("source", "PC_TBLIVESTUDIO");
        request.paramMap = requestParams;
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new TBResponseListener() {
            @Override
            public void onSuccess(TBResponse tbResponse) {
                if (tbResponse.data == null) {
                    return;
                }
                mAccessKeyId = tbResponse.data.getString("accessKeyId");
                mAccessKeySecret = tbResponse.data.getString("accessKeySecret");
                mSecurityToken = tbResponse.data.getString("securityToken");
                ossUpload(path);
            }

            @Override
            public void onFailure(TBResponse tbResponse) {

            }
        }, request);
    }


    /**
     * Each call detaches the callback from the previous uploader before a new uploader replaces
     * it.
     */
    private void ossUpload(String filePath) {
        if (mOssService != null) {
            mOssService.setCallback(null);
            mOssService = null;
        }
        // Only the key id and secret are checked; an empty security token is still passed to the
        // factory.
        if (TextUtils.isEmpty(mAccessKeyId) || TextUtils.isEmpty(mAccessKeySecret)) {
            return;
        }
        com.taobao.pelrerix_plugin.beautyDebug.oss.OssClientFactory factory = new com.taobao.pelrerix_plugin.beautyDebug.oss.OssClientFactory();
        mOssService = factory.createUploader(
              mContext.getApplicationContext(),
              mAccessKeyId,
              mAccessKeySecret,
              mSecurityToken,
              false);

        mOssService.setCallback(new OssUploader.UploadCallback() {
            @Override
            public void onUploadSuccess(String fileUrl, JSONObject extend) {
                // The success event reads task name and id from the fields, which a newer config
                // may have changed since the upload began; the failure event reads them from
                // extend instead.
                HashMap<String, String> params = new HashMap<>();
                params.put("user_id", Login.getUserId());
                params.put("live_id", LiveDataManager.getInstance().getLiveId());
                params.put("task_name", mCurrentTaskName);
                params.put("task_id", mCurrentTaskId);
                params.put("file_url", "https://tblivestudio-public.oss-cn-shanghai.aliyuncs.com/" + fileUrl);
                params.put("upload_result", "true");
                // Depends on the uploader echoing "num" in extend; the extend built below holds
                // only filePath, taskName and taskId.
                params.put("task_index", extend.getString("num"));
                params.put("error_info", "");
                UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "diagnoseRecordResult", "", LiveDataManager.getInstance().getLiveId(), params);
                String tag = "ossUpload: ";
                String s = tag +"https://tblivestudio-public.oss-cn-shanghai.aliyuncs.com/" + fileUrl;
            }

            @Override
            public void onUploadFailure(JSONObject extend) {
                HashMap<String, String> params = new HashMap<>();
                params.put("user_id", Login.getUserId());
                params.put("live_id", LiveDataManager.getInstance().getLiveId());
                params.put("task_name", extend.getString("taskName"));
                params.put("task_id", extend.getString("taskId"));
                params.put("task_index", extend.getString("num"));
                params.put("upload_result", "false");
                params.put("error_info", "oss_upload_error");
                UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "diagnoseRecordResult", "", LiveDataManager.getInstance().getLiveId(), params);
            }
        });

        // If the file is missing, the new uploader is built but no upload starts and no event is
        // sent.
        File file = new File(filePath);
        if (file.exists()) {
            JSONObject extend = new JSONObject();
            extend.put("filePath", filePath);
            extend.put("taskName", mCurrentTaskName);
            extend.put("taskId", mCurrentTaskId);
            // The remote key is a folder prefix, then the user id, the live id and the file name;
            // for example, file a.mp4 for user 7 in live 9 gives prefix/7/9/a.mp4.
            String ossPath = "PelreRixStudio/Diagnose/Android/" + Login.getUserId() + File.separator + LiveDataManager.getInstance().getLiveId()+File.separator + file.getName();
            mOssService.upload(ossPath,filePath, extend);
        }

    }

    public void uploadVideo(String filePath) {
        getAkAliYun(filePath);
    }

    private static class SingletonHolder {
        private static final DiagnoseRecorder instance = new DiagnoseRecorder();
    }

    /**
     * Returning false means the Handler also passes the message to its own handleMessage after
     * this callback.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_STOP_RECORD) {
            if (mDiagnoseRecordCompat != null && mDiagnoseRecordCompat.isRecording()) {
                mDiagnoseRecordCompat.stop();
            }
        }
        return false;
    }
}
