/*
 * Records clips of a live push between a start message (handlePM30006) and a stop message
 * (handlePM880000090). Each kept clip is reported to the pure-flow update API. When uploading is
 * enabled, the clip file is also sent to OSS and reported again with its remote URL. One shared
 * instance is created by setInstance and removed by clearInstance, which saves the static record
 * and upload counters under the current live id. Uploads run one at a time through a queue of
 * Tasks: execute enqueues a task and scheduleNext starts the next one. The queue moves on when an
 * OSS upload ends or fails, when the credential request fails, or when a task fails.
 */
package com.taobao.tblive_opensdk.publish4.livevideo.purity;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_common.utils.FileUtils;
import com.taobao.pelrerix_common.utils.SharedPreferencesHelper;
import com.taobao.pelrerix_opensdk.common.ITBOpenCallBack;
import com.taobao.pelrerix_opensdk.decorate.material.MaterialManager;
import com.taobao.tblive_opensdk.publish4.livevideo.purity.oss.OSSManager;
import com.taobao.tblive_opensdk.publish4.livevideo.purity.oss.OssService;
import com.taobao.pelrerix_opensdk.publish4.livevideo.purity.task.Task;
import com.taobao.tblive_opensdk.publish4.livevideo.purity.task.TinyTaskExecutor;
import com.taobao.pelrerix_opensdk.util.OrangeUtils;
import com.taobao.pelrerix_plugin.compat.PurityRecordCompat;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.pelrerix_push.live.LivePushInstance;
import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PurityManager {

    /**
     * volatile is needed for the double-checked locking in setInstance.
     */
    private static volatile PurityManager instance = null;
    /**
     * Static counters shared by all code: recordCount and uploadCount are restored and saved per
     * live id, and waitCount comes from the query API.
     */
    public static int recordCount;
    public static int uploadCount;
    public static int waitCount;

    /**
     * Only the first call creates the instance. Later calls return it and ignore their arguments.
     */
    public static PurityManager setInstance(Context context, ITBOpenCallBack callBack) {
        if (instance == null) {
            synchronized (PurityManager.class) {
                if (instance == null) {
                    instance = new PurityManager(context, callBack);
                }
            }
        }
        return instance;
    }

    /**
     * Returns null before setInstance and after clearInstance.
     */
    public static PurityManager getInstance() {
        return instance;
    }

    public static void clearInstance() {
        if (instance != null) {
            instance.clear();
        }
        instance = null;
    }

    private Context mContext;
    private LivePushInstance mPushInstance;

    private PurityRecordCompat mPurityRecordCompat;

    /**
     * The task last taken from the queue, or null when the queue was empty at that point. execute
     * starts the queue only while this is null.
     */
    private Task mActive;
    private ArrayDeque<Task> mArrayDeque = new ArrayDeque<>();

    /**
     * capPurity decides whether recording is set up at all. uploaderPurity decides whether
     * reported clips are also uploaded.
     */
    private boolean capPurity;
    private boolean uploaderPurity;

    /**
     * Set by handlePM30006 and copied into the RecordItem when recording completes, so a newer
     * start message overwrites them for the pending clip.
     */
    private String mId;
    private String mTimeMovingId;

    private OssService mOssService;
    /**
     * Latest time from onRecodingTimeUpdate, treated as milliseconds: it is compared with 20 *
     * 1000 and divided by 1000 for the reported seconds.
     */
    private long mDuration;

    public PurityManager(Context context, ITBOpenCallBack callBack) {
        mContext = context;
        waitCount = 0;
        // Counters are read back under keys built from the current live id, with 0 when no value
        // was saved.
        recordCount = SharedPreferencesHelper.getInt(context, "kb_purity_record_" + LiveDataManager.getInstance().getLiveId(), 0);
        uploadCount = SharedPreferencesHelper.getInt(context, "kb_purity_upload_" + LiveDataManager.getInstance().getLiveId(), 0);

        // Recording needs enablePurityPush1 and enablePurity to be true and enablePurityPush2 to
        // be false. It also needs the per-user setting, whose default comes from
        // enablePuritySettingDefValue.
        capPurity = OrangeUtils.enablePurityPush1() && OrangeUtils.enablePurity() && !OrangeUtils.enablePurityPush2() && SharedPreferencesHelper.getBoolean(mContext, "live_purity_setting" + Login.getUserId(), OrangeUtils.enablePuritySettingDefValue());
        uploaderPurity = SharedPreferencesHelper.getBoolean(mContext, "live_purity_uploader" + Login.getUserId(), false);


        if (capPurity) {
            mPurityRecordCompat = new PurityRecordCompat();
            mPurityRecordCompat.setOnRecordEventListener(new PurityRecordCompat.OnRecordEventListener() {
                @Override
                public void onRecodStart() {
                }

                @Override
                public void onRecodComplate(String url) {
                    // Clips of 20 seconds or less are deleted and never reported. For example,
                    // mDuration 45300 keeps the clip and reports a duration of "45".
                    if (mDuration > 20 * 1000) {
                        RecordItem recordItem = new RecordItem();
                        recordItem.id = mId;
                        recordItem.timeMovingId = mTimeMovingId;
                        recordItem.state = "0";
                        recordItem.duration = mDuration / 1000 + "";
                        // Creation time is reported in whole seconds since the epoch.
                        recordItem.createTime = System.currentTimeMillis() / 1000 + "";
                        recordItem.md5 = MaterialManager.getMD5Encrypt(url);
                        recordItem.localVideoUrl = url;
                        // The remote URL stays empty until the OSS upload completes.
                        recordItem.ossVideoUrl = "";
                        Log.e("purity_debug", "complate Recording------->");
                        recordCount++;
                        updatePure(recordItem);
                    } else {
                        FileUtils.deleteFile(url);
                    }
                }

                @Override
                public void onRecodingTimeUpdate(long time) {
                    mDuration = time;
                }
            });

            mPushInstance = callBack.getLivePushInstance();
            // Hooks the recorder into the push pipeline under the PurityRecordCompat class name.
            // Without capPurity, no recorder exists and the start and stop handlers only log.
            mPushInstance.registerLiveMediaPlugin(PurityRecordCompat.class.getName(), mPurityRecordCompat);
        }

        // The wait-count query runs whether or not recording is enabled.
        initPure();
    }

    //查询待抽跟进待抽条数 返回：{"api":"mtop.taobao.dreamweb.timemove.pureflow.query","v":"1.0","ret":["SUCCESS::调用成功"],"data":{"code":0,"waitPureNumber":"10","success":true,"message":""}}
    private void initPure() {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.timemove.pureflow.query";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> params = new HashMap<>();
        request.paramMap = params;
        new NetworkRequest().sendRequest(new ITBNetworkListener() {

            @Override
            public void onSuccess(TBResponse response) {
                JSONObject json = response.data;
                if (json == null) {
                    return;
                }
                // waitPureNumber arrives as a string and is parsed into waitCount.
                String number = json.getString("waitPureNumber");
                try {
                    waitCount = Integer.parseInt(number);
                } catch (NumberFormatException e) {
                    // A missing or non-numeric waitPureNumber leaves waitCount unchanged.
                }
            }

            @Override
            public void onError(TBResponse response) {
            }
        }, request);
    }

    /**
     * Saves counters, detaches the OSS callback so late results are ignored, then drops the queued
     * tasks.
     */
    public void clear() {
        SharedPreferencesHelper.setInt(mContext, "kb_purity_record_" + LiveDataManager.getInstance().getLiveId(), recordCount);
        SharedPreferencesHelper.setInt(mContext, "kb_purity_upload_" + LiveDataManager.getInstance().getLiveId(), uploadCount);

        if (mOssService != null) {
            mOssService.setCallback(null);
            mOssService = null;
        }

        // mActive is reset only when tasks were still queued, and the code here does nothing to a
        // task that has already started.
        if (mArrayDeque.size() > 0) {
            mArrayDeque.clear();
            mActive = null;
        }
    }

    public void handlePM30006(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // Expects exactly one colon. The first part loses its first character and the second part
        // loses its last character, then quotes are removed from both. For example, {"abc":"123"}
        // gives mId abc and mTimeMovingId 123. Input with no colon or with more than one is
        // ignored.
        String[] values = content.split(":");
        if (values != null && values.length == 2) {
            mId = values[0].substring(1);
            mId = mId.replace("\"", "");
            mTimeMovingId = values[1].substring(0, values[1].length() - 1);
            mTimeMovingId = mTimeMovingId.replace("\"", "");
            if (mPurityRecordCompat != null) {
                // The file name joins the live id and mId, so a repeated id writes to the same
                // cache file.
                String filePath = FileUtils.getCacheFile(mContext) + File.separator + LiveDataManager.getInstance().getLiveId() + mId + ".mp4";
                // The recording bitrate comes from OrangeUtils.getPurityBps.
                mPurityRecordCompat.init(filePath, OrangeUtils.getPurityBps());
                mPurityRecordCompat.start();
            }
            Log.e("purity_debug", "start Recording------->");
        }
    }

    public void handlePM880000090() {
        if (mPurityRecordCompat != null) {
            // Only stops recording. The saved file is handled in onRecodComplate when the plugin
            // reports it.
            mPurityRecordCompat.stop();
        }
        Log.e("purity_debug", "stop Recording------->");
    }

    //净流上传结果接口  返回：{"api":"mtop.taobao.dreamweb.timemove.pureflow.update","v":"1.0","ret":["SUCCESS::调用成功"],"data":{"code":0,"message":"success","data":"success","success":true}}
    public void updatePure(RecordItem recordItem) {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.timemove.pureflow.update";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> params = new HashMap<>();
        params.put("liveId", LiveDataManager.getInstance().getLiveId());
        List<RecordItem> recordItems = new ArrayList<>();
        recordItems.add(recordItem);
        // Sends the single item as a one-element JSON array. localVideoUrl is left out by its
        // @JSONField(serialize = false).
        params.put("recordItemsList", JSON.toJSONString(recordItems));
        request.paramMap = params;
        new NetworkRequest().sendRequest(new ITBNetworkListener() {

            @Override
            public void onSuccess(TBResponse response) {
                JSONObject json = response.data;
                if (json == null) {
                    return;
                }
                Log.e("purity_debug", "update pure success------->");

                // Queues an upload only when uploading is enabled and the item still has state
                // "0". The report sent after a finished upload carries "1", so it does not queue a
                // second upload.
                if (uploaderPurity && recordItem.state == "0") {
                    execute(new PurityUploadActivity.TaskCallBack() {
                        @Override
                        public void onFail() {

                        }

                        @Override
                        public void onBackground() {
                            // The task's background step only sends the credential request. The
                            // upload chain then goes on in network and OSS callbacks after the
                            // task has returned.
                            getAkAliYun(recordItem);
                        }
                    });
                }

            }

            @Override
            public void onError(TBResponse response) {
                // A failed report deletes the local file. This applies to both the first report
                // and the report sent after upload.
                FileUtils.deleteFile(recordItem.localVideoUrl);
                Log.e("purity_debug", "upload pure error------->");
            }
        }, request);

    }

    /**
     * Temporary credentials from getAkAliyun. Each successful request overwrites them, and
     * ossUpload reads them.
     */
    private String mAccessKeyId;
    private String mAccessKeySecret;
    private String mSecurityToken;

    public void getAkAliYun(RecordItem recordItem) {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.aliyun.getAkAliyun";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> params = new HashMap<>();
        params.put("source", "PC_TBLIVESTUDIO");
        request.paramMap = params;
        new NetworkRequest().sendRequest(new ITBNetworkListener() {

            @Override
            public void onSuccess(TBResponse response) {
                JSONObject json = response.data;
                if (json == null) {
                    return;
                }
                mAccessKeyId = json.getString("accessKeyId");
                mAccessKeySecret = response.data.getString("accessKeySecret");
                mSecurityToken = response.data.getString("securityToken");
                Log.e("purity_debug", "get success AkAliYun------->");
                ossUpload(recordItem);
            }

            @Override
            public void onError(TBResponse response) {
                // A credential failure still advances the queue, so later clips can upload.
                scheduleNext();
            }
        }, request);
    }

    public void ossUpload(RecordItem recordItem) {
        // Detaches the previous service's callback, so only the newest upload's results reach
        // updatePure and scheduleNext.
        if (mOssService != null) {
            mOssService.setCallback(null);
            mOssService = null;
        }

        // Without a key id and secret, no upload is started.
        if (TextUtils.isEmpty(mAccessKeyId) || TextUtils.isEmpty(mAccessKeySecret)) {
            return;
        }

        OSSManager ossManager = new OSSManager();
        mOssService = ossManager.initOSS(mContext.getApplicationContext(), mAccessKeyId, mAccessKeySecret, mSecurityToken, true);
        mOssService.setCallback(new OssService.OssServiceCallback() {

            @Override
            public void onProgress(int progress, PurityUploadData recordItem) {

            }

            @Override
            public void onComplate(String dir, RecordItem param) {
                Log.e("purity_debug", "update success Recording------->");
                // The remote URL is the fixed bucket host plus the object key that the service
                // returns as dir.
                param.ossVideoUrl = "https://tblivestudio-public.oss-cn-shanghai.aliyuncs.com/" + dir;
                // State "1" plus the remote URL is reported again, then the next queued upload
                // starts.
                param.state = "1";
                uploadCount++;
                updatePure(param);
                scheduleNext();
            }

            @Override
            public void onComplate(String dir, PurityUploadData videoItem) {

            }

            @Override
            public void onError(RecordItem param) {
                scheduleNext();
            }

            @Override
            public void onError(PurityUploadData videoItem) {

            }
        });
        // The object key groups files by user id and names them liveId_id. For example, live id
        // 100 and id abc give PelreRixStudio/CleanRecord/ANDROID/userId/100_abc.mp4 on Android,
        // where the separator is "/".
        String outputfile = "PelreRixStudio/CleanRecord/ANDROID/" + Login.getUserId() + File.separator + LiveDataManager.getInstance().getLiveId() + "_" + recordItem.id + ".mp4";
        mOssService.asyncPutFile(outputfile, recordItem.localVideoUrl, recordItem);
        Log.e("purity_debug", "update Recording------->");
    }

    /**
     * synchronized keeps concurrent enqueues from both seeing mActive as null and starting two
     * tasks.
     */
    public synchronized void execute(PurityUploadActivity.TaskCallBack callback) {
        Task task = new Task() {
            @Override
            public Object doInBackground() {
                callback.onBackground();
                return null;
            }

            @Override
            public void onFail(Throwable throwable) {
                try {
                    callback.onFail();
                } finally {
                    // The finally block advances the queue even if the callback's onFail throws.
                    scheduleNext();
                }
            }
        };
        mArrayDeque.offer(task);

        if (mActive == null) {
            scheduleNext();
        }
    }

    private void scheduleNext() {
        // Polling an empty queue sets mActive to null, which lets the next execute start the queue
        // again.
        if ((mActive = mArrayDeque.poll()) != null) {
            TinyTaskExecutor.execute(mActive);
        }
    }

    /**
     * One recorded clip as reported to the update API through fastjson. state is "0" after
     * recording and "1" after upload.
     */
    public static class RecordItem implements Serializable {

        public String id;
        public String createTime;
        public String duration;
        public String state;
        public String timeMovingId;
        public String md5;
        public String ossVideoUrl;
        // 本地文件路径，不上报
        @JSONField(serialize = false)
        public String localVideoUrl;
    }
}
