/*
 * Runs on-device ASR on a private worker thread that is driven by messages. start() queues a start
 * message, and the worker then downloads the model resources. When the download succeeds, the
 * worker posts an init message carrying the resource path, and handling it builds and starts the
 * engine. The engine returns results as JSON; each one is shifted onto absolute time from the
 * detection start and passed to every registered listener, while heartbeats go to one optional
 * listener. destroy() tears down the downloader and then queues a release of the engine and the
 * thread, after which the instance cannot be started again.
 */
package com.taobao.mira.core.algorithm.asr;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.ali.alihadeviceevaluator.AliHardware;
import com.taobao.android.audio.TaoAudioLiveAsr;
import com.taobao.android.audio.TaoAudioLiveAsrCallback;
import com.taobao.android.mnncv.MNNCVDownloadCompletion;
import com.taobao.android.mnncv.MNNCVExecutor;
import com.taobao.mira.core.context.MiraContext;
import com.taobao.mira.core.utils.ConfigUtils;
import com.taobao.mira.core.utils.MiraLog;
import com.taobao.mira.core.utils.TrackUtils;
import com.taobao.mrt.task.MRTRuntimeException;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LocalASRManager {

    private static final String TAG = "LocalASRManager";

    private Context mContext;

    private MNNCVExecutor mExecutor;
    private String mResourceInnerPath;
    private boolean mStarted = false;
    private TaoAudioLiveAsr mLocalASR;
    private MiraContext mMiraContext;
    private HandlerThread mTaskThread;
    private long mDetectStartTime;

    private ArrayList<IOnAsrResultListener> mOnAsrResultListeners;

    private IAsrHeartBeatListener mHeartBeatListener;

    /**
     * The worker thread must be started first because its Looper is needed to build mHandler.
     * Every engine step below runs in handleMessage on that thread. If the MiraContext is null,
     * mContext stays null and init messages are ignored.
     */
    public LocalASRManager(MiraContext context) {
        mMiraContext = context;
        if (mMiraContext != null) {
            mContext = mMiraContext.getContext();
        }
        mTaskThread = new HandlerThread("LocalAsr-Thread");
        mTaskThread.start();
        mHandler = new Handler(mTaskThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                switch (message.what) {
                    case INNER_MSG_START:
                        //开始使用
                        Log.e(TAG, "handle start =====");
                        downloadResources(new IDownloadResourceCallback() {
                            @Override
                            public void onSuccess(String path) {
                                // The download callback may arrive on another thread, so the path
                                // is posted back to the worker. mHandler is null after a release,
                                // and in that case a late result is dropped.
                                if (mHandler != null) {
                                    Message msg = mHandler.obtainMessage();
                                    msg.obj = path;
                                    msg.what = INNER_MSG_INIT;
                                    msg.sendToTarget();
                                }

                            }

                            // On failure nothing is posted, so no engine is created and the
                            // manager stays idle until start() is called again.
                            @Override
                            public void onFail() {

                            }
                        });
                        break;
                    // Stops the engine without releasing it or clearing mStarted, so a later init
                    // or destroy still releases it.
                    case INNER_MSG_STOP:
                        //停止使用
                        if (mLocalASR != null) {
                            mLocalASR.stop();
                        }
                        break;
                    case INNER_MSG_INIT:
                        if (message.obj != null) {
                            //初始化
                            String resourcePath = (String) message.obj;
                            // init needs mContext to get the files directory, so without a context
                            // nothing is created.
                            if (mContext != null) {
                                mResourceInnerPath = resourcePath;
                                init(mResourceInnerPath);
                                startInner();
                            }
                        }
                        break;
                    case INNER_MSG_DESTROY:
                        //释放
                        releaseInner();
                        break;
                }
                return false;
            }
        });
    }


    /**
     * Server-synchronised clock used to stamp the detection start. startInner falls back to the
     * device clock when this value is zero or negative.
     */
    private long currentServerTime() {
        return TLiveAdapter.getInstance().getTimestampSynchronizer().getServerTime();
    }

    /**
     * The engine's times are offsets added to mDetectStartTime. For example, with a start of
     * 1,000,000 and a start_time of 1500, startTime becomes 1,001,500. A missing time key reads as
     * 0, and a missing result reads as an empty string. Malformed JSON, or an exception thrown by
     * a listener, is logged and ends the processing, so the click is not tracked.
     */
    private void processAsrResult(String asrResult) {
        if (TextUtils.isEmpty(asrResult)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(asrResult);
            LocalAsrResult localAsrResult = new LocalAsrResult();
            localAsrResult.startTime = jsonObject.optLong("start_time") + mDetectStartTime;
            localAsrResult.endTime = jsonObject.optLong("end_time") + mDetectStartTime;
            Log.e(TAG, " start_time = " + localAsrResult.startTime + " end_time = " + localAsrResult.endTime + " currentServerTime = " + currentServerTime());
            localAsrResult.result = jsonObject.optString("result");
            dispatchAsrResult(localAsrResult);
            Map<String, String> params = new HashMap<>();
            params.put("startTime", String.valueOf(localAsrResult.startTime));
            params.put("endTime", String.valueOf(localAsrResult.endTime));
            params.put("result", localAsrResult.result);
            TrackUtils.track4Click("Page_Mira_LocalAsr_onResult", params, mMiraContext);
        } catch (Exception exception) {
            Log.e(TAG, "error = " + exception.getMessage());
        }
    }

    public void setOnAsrHeartBeatListener(IAsrHeartBeatListener listener) {
        mHeartBeatListener = listener;
    }

    /**
     * The list is created on the first registration. Null listeners and ones already registered
     * are ignored, so each listener gets every result once.
     */
    public void registerAsrResultListener(IOnAsrResultListener listener) {
        if (listener == null) {
            return;
        }
        if (mOnAsrResultListeners == null) {
            mOnAsrResultListeners = new ArrayList<>();
        }
        if (!mOnAsrResultListeners.contains(listener)) {
            mOnAsrResultListeners.add(listener);
        }
    }

    /**
     * Null listeners, and any listener that was never registered, are ignored.
     */
    public void unregisterAsrResultListener(IOnAsrResultListener listener) {
        if (listener == null) {
            return;
        }
        if (mOnAsrResultListeners == null) {
            return;
        }
        if (mOnAsrResultListeners.contains(listener)) {
            mOnAsrResultListeners.remove(listener);
        }

    }

    /**
     * Calls the listeners in registration order, on whatever thread the engine callback runs.
     */
    private void dispatchAsrResult(LocalAsrResult localAsrResult) {
        if (localAsrResult == null || mOnAsrResultListeners == null || mOnAsrResultListeners.isEmpty()) {
            return;
        }
        for (IOnAsrResultListener listener : mOnAsrResultListeners) {
            listener.onResult(localAsrResult);
        }
    }

    /**
     * Outcome of a resource download: the local resource path, or a failure with no detail.
     */
    public interface IDownloadResourceCallback {

        void onSuccess(String resourcePath);

        void onFail();
    }

    /**
     * The executor is created once and reused across starts. Success depends on the path alone: a
     * null or empty path counts as failure whatever the exception says. The logged time cost is
     * measured from this call.
     */
    private void downloadResources(final IDownloadResourceCallback callback) {
        final long time = System.currentTimeMillis();
        if (mExecutor == null) {
            mExecutor = new MNNCVExecutor("taolive_local_asr");
        }
        TrackUtils.track4Click("Page_Mira_LocalAsr_startDownload", null, mMiraContext);
        mExecutor.downloadResource(new MNNCVDownloadCompletion() {
            @Override
            public void onCompletion(String filePath, MRTRuntimeException e) {
                Log.e(TAG, "thread name = " + Thread.currentThread().getName()
                        + "onCompletion filePath = " + filePath + " timeCost = " + (System.currentTimeMillis() - time));
                if (callback != null) {
                    if (!TextUtils.isEmpty(filePath)) {
                        callback.onSuccess(filePath);
                        TrackUtils.track4Click("Page_Mira_LocalAsr_downloadSuccess", null, mMiraContext);
                    } else {
                        callback.onFail();
                        TrackUtils.track4Click("Page_Mira_LocalAsr_downloadFail", null, mMiraContext);
                    }
                }
            }
        });
    }

    /**
     * Worker message codes 1001 to 1004, derived from INNER_MSG_START so they stay distinct.
     */
    private final static int INNER_MSG_START = 1001;
    private final static int INNER_MSG_STOP = INNER_MSG_START + 1;
    private final static int INNER_MSG_DESTROY = INNER_MSG_START + 2;
    private final static int INNER_MSG_INIT = INNER_MSG_START + 3;

    private Handler mHandler;

    /**
     * An empty path leaves any existing engine untouched. A previously started engine is released,
     * and mStarted cleared, before a new one is built, so repeated init messages replace the
     * engine instead of adding a second one.
     */
    private void init(String resourcePath) {
        MiraLog.loge(TAG, "init ======");
        if (TextUtils.isEmpty(resourcePath)) {
            return;
        }
        if (mLocalASR != null && mStarted) {
            mLocalASR.release();
            mStarted = false;
        }
        mLocalASR = new TaoAudioLiveAsr();
        mLocalASR.setCallback(new TaoAudioLiveAsrCallback() {
            @Override
            public void callback(String s, boolean b, int i) {
                MiraLog.loge(TAG, "callback l =  result = " + s + " finish = " + b + " errorCode = " + i);
                //结果
                if (i == 0) {
                    processAsrResult(s);
                } else {
                    Map<String, String> params = new HashMap<>();
                    params.put("errorCode", String.valueOf(i));
                    TrackUtils.track4Click("Page_Mira_LocalAsr_onError", params, mMiraContext);
                }
            }

            @Override
            public void open_callback(int i) {
                //初始化结果
                MiraLog.loge(TAG, "open ret_code = " + i);
            }

            @Override
            public void heartbeat_callback(int i) {
                //心跳
                MiraLog.loge(TAG, "heartbeat_callback i = " + i);
                // mHeartBeatListener is read at each heartbeat, so a listener set after start
                // still receives them.
                if (mHeartBeatListener != null) {
                    mHeartBeatListener.onAsrHeartBeatCallback();
                }
            }
        });
        mLocalASR.init(30000, resourcePath, mContext.getFilesDir().getAbsolutePath());
        mLocalASR.setCallInterval(ConfigUtils.getLocalAsrDetectInterval());
    }

    /**
     * Records the detection start before the engine starts, because result offsets are measured
     * from it. Setting mStarted afterwards tells init and releaseInner that there is an engine to
     * release.
     */
    private void startInner() {
        MiraLog.loge(TAG, "startInner ======thread  =" + Thread.currentThread().getName());
        if (mLocalASR != null) {
            mDetectStartTime = currentServerTime();
            if (mDetectStartTime <= 0) {
                mDetectStartTime = System.currentTimeMillis();
            }
            mLocalASR.start();
            mStarted = true;
        }

    }

    /**
     * Only a started engine is tracked and released. Removing all messages and nulling mHandler
     * turns any later start(), destroy() or download result into a no-op, and quitSafely ends the
     * thread for good.
     */
    private void releaseInner() {
        MiraLog.loge(TAG, "releaseInner ======");
        if (mLocalASR != null && mStarted) {
            Map<String, String> params = new HashMap<>();
            params.put("inferenceTime", String.valueOf(mLocalASR.getAvgInferenceTimeMs()));
            TrackUtils.track4Click("Page_Mira_LocalAsr_destroy", params, mMiraContext);
            mLocalASR.release();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mTaskThread != null) {
            mTaskThread.quitSafely();
        }
    }


    /**
     * Only queues the start; the download and init happen later on the worker. The start is still
     * tracked after destroy, even though the message is no longer posted. Calling start again
     * repeats the download and rebuilds the engine.
     */
    public void start() {
        MiraLog.loge(TAG, "start ======");
        if (mHandler != null) {
            mHandler.sendEmptyMessage(INNER_MSG_START);
        }
        Map<String, String> params = new HashMap<>();
        params.put("deviceLevel", String.valueOf(AliHardware.getDeviceLevel()));
        TrackUtils.track4Click("Page_Mira_LocalAsr_start", params, mMiraContext);
    }

    /**
     * The executor is destroyed at once on the caller's thread, and any exception it throws is
     * only printed. The engine release is queued behind any pending start or init message.
     */
    public void destroy() {
        if (mExecutor != null) {
            try {
                mExecutor.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mHandler != null) {
            mHandler.sendEmptyMessage(INNER_MSG_DESTROY);
        }
    }
}
