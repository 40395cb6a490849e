/*
 * Runs on-device speech recognition for a live context on its own worker thread. start posts a
 * message that downloads the model through MNNCVExecutor. The completion posts the model path
 * back, and the worker then builds, initializes and starts the TaoAudioLiveAsr engine. Engine
 * results arrive as JSON, are turned into AsrSegment objects with server-aligned times and passed
 * to the registered listeners, while heartbeats go to the single heartbeat listener. stop destroys
 * the downloader and posts a release that also ends the worker thread, after which the instance
 * cannot be started again.
 */
package com.taobao.mira.core.algorithm.asr;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.android.audio.TaoAudioLiveAsr;
import com.taobao.android.audio.TaoAudioLiveAsrCallback;
import com.taobao.android.mnncv.MNNCVDownloadCompletion;
import com.taobao.android.mnncv.MNNCVExecutor;
import com.taobao.mira.core.config.Analytics;
import com.taobao.mira.core.config.FeatureConfig;
import com.taobao.mira.core.config.Logger;
import com.taobao.mira.core.context.LiveContext;
import com.taobao.mrt.task.MRTRuntimeException;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LocalAsr {
    private static final String TAG = "c";
    /**
     * Message codes for the worker Handler; ASR_INIT carries the downloaded model path in obj.
     */
    private final static int ASR_START = 1001;
    private final static int ASR_STOP = 1002;
    private final static int ASR_DESTROY = 1003;
    private final static int ASR_INIT = 1004;
    private HandlerThread workerThread;
    private Handler workerHandler;
    private TaoAudioLiveAsr liveAsr;
    private LiveContext trackContext;
    private Context context;
    /**
     * Path of the most recently downloaded model, set when ASR_INIT is handled.
     */
    private String lastResult;
    private MNNCVExecutor modelExecutor;
    /**
     * Set once the engine starts; releaseInner tracks and releases the engine only when this is
     * true.
     */
    private boolean started = false;
    private ArrayList<AsrResultListener> resultListeners;
    private HeartBeatListener heartBeatListener;

    /**
     * Base instant in milliseconds, captured in startInner, that engine result times are added to.
     */
    private long serverTimeOffset;

    /**
     * Context comes from trackContext and stays null without it, in which case ASR_INIT never
     * initializes the engine. The worker thread starts here, so every instance owns a thread until
     * stop runs.
     */
    public LocalAsr(LiveContext trackContext) {
        this.trackContext = trackContext;
        if (this.trackContext != null) {
            this.context = this.trackContext.getContext();
        }
        workerThread = new HandlerThread("LocalAsr-Thread");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case ASR_START:
                        Log.e(TAG, "handle start =====");
                        // Runs on the worker thread. The download's completion re-posts the path
                        // as ASR_INIT, so engine initialization also happens back on this thread.
                        prepareModel(new SentenceCallback() {
                            @Override
                            public void onSentence(String sentence) {
                                // A null handler means stop already ran, so a download that
                                // finishes late is dropped instead of starting the engine.
                                if (workerHandler != null) {
                                    Message message = workerHandler.obtainMessage();
                                    message.obj = sentence;
                                    message.what = ASR_INIT;
                                    message.sendToTarget();
                                }
                            }
                        });
                        break;
                    case ASR_STOP:
                        if (liveAsr != null) {
                            liveAsr.stop();
                        }
                        break;
                    case ASR_DESTROY:
                        releaseInner();
                        break;
                    case ASR_INIT:
                        if (msg.obj != null) {
                            String filePath = (String) msg.obj;
                            // initAsr needs the context for its files directory, so without one
                            // the path is ignored.
                            if (context != null) {
                                lastResult = filePath;
                                initAsr(lastResult);
                                startInner();
                            }
                        }
                        break;

                }

                return false;
            }
        });

    }

    public interface SentenceCallback {
        void onSentence(String file);
    }

    /**
     * Expects JSON with start_time, end_time and result, and adds each time to serverTimeOffset.
     * For example, offset 1,000,000 and start_time 1500 give 1,001,500; a missing field reads as 0
     * or an empty string. Listeners get the segment before analytics is tracked, and malformed
     * JSON is only logged and dropped.
     */
    private void parseResult(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                AsrSegment resultObj = new AsrSegment();
                long localStart = jsonObject.optLong("start_time");
                long localEnd = jsonObject.optLong("end_time");
                // 基于当前时间，反推出start和endtime
                resultObj.startTime = localStart + serverTimeOffset;
                resultObj.endTime = localEnd + serverTimeOffset;
                Log.e(TAG, " start_time = " + resultObj.startTime + " end_time = " + resultObj.endTime + " currentServerTime = " + TLiveAdapter.getInstance().getTimestampSynchronizer().getServerTime());
                resultObj.result = jsonObject.optString("result");
                dispatchResult(resultObj);
                Map<String, String> traceInfo = new HashMap<>();
                traceInfo.put("startTime", String.valueOf(resultObj.startTime));
                traceInfo.put("endTime", String.valueOf(resultObj.endTime));
                traceInfo.put("result", resultObj.result);
                Analytics.track("Page_Mira_LocalAsr_onResult", traceInfo, trackContext);
            } catch (Exception e) {
                Log.e(TAG, "error = " + e.getMessage());
            }
        }
    }

    public void setHeartBeatListener(HeartBeatListener heartBeatListener) {
        this.heartBeatListener = heartBeatListener;
    }

    /**
     * Lazily creates the list and ignores null or already registered listeners, so each listener
     * is called at most once per result.
     */
    public void registerAsrResultListener(AsrResultListener listener) {
        if (listener != null) {
            if (resultListeners == null) {
                resultListeners = new ArrayList<>();
            }
            if (!resultListeners.contains(listener)) {
                resultListeners.add(listener);
            }
        }
    }

    public void unregisterAsrResultListener(AsrResultListener listener) {
        if (listener != null) {
            if (resultListeners != null && resultListeners.contains(listener)) {
                resultListeners.remove(listener);
            }
        }
    }

    /**
     * Calls listeners in registration order on the thread that delivered the engine callback.
     */
    private void dispatchResult(AsrSegment result) {
        if (result != null) {
            if (resultListeners != null && !resultListeners.isEmpty()) {
                for (AsrResultListener listener : resultListeners) {
                    listener.onResult(result);
                }
            }
        }
    }

    /**
     * Creates the executor once and reuses it. The completion passes only a non-empty path onward;
     * an empty path is tracked as a download failure and the engine is never started.
     */
    private void prepareModel(final SentenceCallback callback) {
        final long startTimeMillis = System.currentTimeMillis();
        if (modelExecutor == null) {
            modelExecutor = new MNNCVExecutor("taolive_local_asr");
        }
        Analytics.track("Page_Mira_LocalAsr_startDownload", null, trackContext);
        modelExecutor.downloadResource(new MNNCVDownloadCompletion() {

            @Override
            public void onCompletion(String path, MRTRuntimeException error) {
                Log.e(TAG, "thread name = " + Thread.currentThread().getName() + "onCompletion filePath = " + path + " timeCost = " + (System.currentTimeMillis() - startTimeMillis));
                if (callback != null) {
                    if (!TextUtils.isEmpty(path)) {
                        callback.onSentence(path);
                        Analytics.track("Page_Mira_LocalAsr_downloadSuccess", null, trackContext);
                    } else {
                        Analytics.track("Page_Mira_LocalAsr_downloadFail", null, trackContext);
                    }
                }
            }
        });
    }

    /**
     * Returns before creating anything when the path is empty. Otherwise it builds the engine,
     * attaches the callbacks, initializes it with the model and the app files directory, then sets
     * the detect interval from FeatureConfig.
     */
    private void initAsr(String modelPath) {
        Logger.log(TAG, "init ======");
        if (TextUtils.isEmpty(modelPath)) {
            return;
        }
        liveAsr = new TaoAudioLiveAsr();
        liveAsr.setCallback(new TaoAudioLiveAsrCallback() {
            @Override
            public void callback(String result, boolean finish, int errorCode) {
                Logger.log(TAG, "callback l =  result = " + result + " finish = " + finish + " errorCode = " + errorCode);
                // Only error code 0 yields a parsed segment; any other code is tracked with its
                // value and produces no result.
                if (errorCode == 0) {
                    parseResult(result);
                } else {
                    Map<String, String> traceInfo = new HashMap<>();
                    traceInfo.put("errorCode", String.valueOf(errorCode));
                    Analytics.track("Page_Mira_LocalAsr_onError", traceInfo, trackContext);
                }
            }

            @Override
            public void open_callback(int i) {
                Logger.log(TAG, "open ret_code = " + i);
            }

            @Override
            public void heartbeat_callback(int i) {
                Logger.log(TAG, "heartbeat_callback i = " + i);
                if (heartBeatListener != null) {
                    heartBeatListener.onAsrHeartBeatCallback();
                }
            }
        });
        liveAsr.init(30000, modelPath, context.getFilesDir().getAbsolutePath());
        liveAsr.setCallInterval(FeatureConfig.getLocalAsrDetectInterval());
    }

    private void startInner() {
        Logger.log(TAG, "startInner ======thread  =" + Thread.currentThread().getName());
        if (liveAsr != null) {
            // Captured just before the engine starts so that relative result times map onto this
            // instant; a non-positive server time falls back to the device clock.
            serverTimeOffset = TLiveAdapter.getInstance().getTimestampSynchronizer().getServerTime();
            if (serverTimeOffset <= 0) {
                serverTimeOffset = System.currentTimeMillis();
            }
            liveAsr.start();
            started = true;
        }
    }

    /**
     * Runs on the worker thread. Pending messages are cleared and the handler is nulled before the
     * thread quits, so later start or stop calls post nothing.
     */
    private void releaseInner() {
        Logger.log(TAG, "releaseInner ======");
        if (liveAsr != null && started) {
            Map<String, String> traceInfo = new HashMap<>();
            traceInfo.put("inferenceTime", String.valueOf(liveAsr.getAvgInferenceTimeMs()));
            Analytics.track("Page_Mira_LocalAsr_destroy", traceInfo, trackContext);
            liveAsr.release();
        }
        if (workerHandler != null) {
            workerHandler.removeCallbacksAndMessages(null);
            workerHandler = null;
        }
        if (workerThread != null) {
            workerThread.quitSafely();
        }
    }

    /**
     * Only posts ASR_START, so the download and engine start happen later on the worker thread.
     * The start event is tracked with the device level even when nothing was posted.
     */
    public void start() {
        Logger.log(TAG, "start ======");
        if (workerHandler != null) {
            workerHandler.sendEmptyMessage(ASR_START);
        }
        HashMap<String, String> traceInfo = new HashMap<>();
        traceInfo.put("deviceLevel", String.valueOf(com.ali.alihadeviceevaluator.AliHardware.getDeviceLevel()));
        Analytics.track("Page_Mira_LocalAsr_start", traceInfo, trackContext);
    }

    /**
     * Destroys the download executor on the calling thread, ignoring its errors, then hands engine
     * release and thread shutdown to the worker thread.
     */
    public void stop() {
        if (modelExecutor != null) {
            try {
                modelExecutor.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (workerHandler != null) {
            workerHandler.sendEmptyMessage(ASR_DESTROY);
        }
    }
}
