/*
 * Runs an RTP live upload session on top of the base live controller. It configures an engine
 * adapter, moves a small state machine from PREPARED through CONNECTING to LIVING, and forwards
 * engine events to the app listener on the main thread. There are two ways to start: startLive
 * initializes and starts in one call, while advancedInit followed by advancedStartLive lets the
 * caller read or replace the upload params between the two steps. While living, each bandwidth
 * estimate from the engine clamps the bitrate and frame rate into mode-dependent bounds and pushes
 * them to the encoder, and JSON reports go out over HTTP on a single-thread executor. A
 * main-thread handler schedules a periodic status report and a delayed stop after a long pause;
 * stopLive cancels both, and releaseLive drops the engine.
 */
package com.garbeto.rtc.uploader;

import android.content.Context;
import android.hardware.Camera;
import android.net.Proxy;
import android.os.Looper;
import android.text.TextUtils;

import com.garbeto.rtc.common.CommonUtils;
import com.garbeto.rtc.common.LiveRtpLog;
import com.garbeto.rtc.common.ReportModule;
import com.garbeto.rtc.common.ReporterUtils;
import com.youku.laifeng.capture.camera.CameraInfo;
import com.youku.laifeng.capture.utils.WeakHandler;
import com.youku.laifeng.livebase.controller.LiveController;
import com.youku.garbeto.livebase.data.StreamInfo;
import com.youku.garbeto.livebase.listener.OnLiveListener;
import com.youku.garbeto.livebase.listener.StartError;
import com.youku.garbeto.livebase.listener.StopCase;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveRtpController extends LiveController{
    /**
     * App-facing listener. It may be null and every use checks for that. Engine events reach it
     * through mHandler, but start errors from reportLivingError and onConnecting are called
     * directly on the caller's thread.
     */
    private OnLiveListener mLiveListener;
    /**
     * Session phase. startLive and advancedInit require PREPARED, pauseLive and resumeLive require
     * CONNECTING or LIVING, and the reports and estimate handling require LIVING. Posted callbacks
     * check it again when they run, so a stopLive issued in between suppresses them.
     */
    private LiveState mState;
    /**
     * Set by setStreamInfo and read at start time. It must pass checkStreamInfo before either
     * start path goes ahead.
     */
    private StreamInfo mStreamInfo;
    /**
     * Only passed to the engine inside LFRtpLiveParam at init, so it has to be set before
     * startLive or advancedInit to have any effect.
     */
    private int mLogLevel;
    /**
     * Bound to the main looper. Listener calls triggered by engine events, the periodic status
     * timer and the background stop are all posted here, so they run on the UI thread.
     */
    private WeakHandler mHandler = new WeakHandler(Looper.getMainLooper());
    /**
     * Set by pauseLive even while CONNECTING, so that startSopCast and advancedStartLive can pause
     * the base controller again right after super.start. It also makes onVideoEstimate ignore
     * estimates.
     */
    private boolean isPaused;

    /**
     * Created in the constructor and set to null by releaseLive. Every method checks it for null,
     * so after a release most calls quietly do nothing.
     */
    private LFLiveEngineAdapter mLiveEngine;
    /**
     * Wraps the engine adapter and is registered with the base controller as its processor.
     */
    private LfRtpProcessor mRtpProcessor;
    //lapi version handed to the engine
    private int mLapiVersion = 2;

    //the live mode: Normal live|Interactive live
    private int mLivingMode = LFLiveEngineAdapter.LIVEMODE;

    //last encode fps that was set
    private int mVideoLastSetEncodeFps = -1;

    /**
     * Passed to the engine params and to every ReportModule and memory report.
     */
    private Context mContext;

    /**
     * the same live session has the same liveSessionId
     */
    private String mLiveSessionId = "";

    /**
     * Interval in milliseconds between live-status reports. The first report is scheduled from
     * onLiving.
     */
    private int ROTATION_TIME = 20000;

    /**
     * Flipped on every handled estimate, so the encoder-params report is sent on every second
     * estimate.
     */
    private boolean mReportFlag = false;

    /**
     * This and the next three fields come from setReportParams and appear only in the
     * capture-params report.
     */
    private String mResolution = "";

    private String mAppKey = "";

    private String mUserId = "";

    private String mLiveRoomId = "";

    /**
     * CPU counters from the previous capture report. While either is zero there is no baseline,
     * and cpuUsage is reported as 0.
     */
    private long mLastAppCpuTime = 0;
    private long mLastTotalCpuTime = 0;

    /**
     * Single-thread executor shared by every HTTP report. It is created lazily by whichever report
     * runs first, recreated if found shut down, and shut down by releaseLive. Having one thread
     * keeps the posts in order and lets the rate counters be updated by one thread at a time.
     */
    private ExecutorService mReportThreadPool;

    /**
     * Upload params for advanced mode
     */
    private LFRtpLiveAdvancedParams mUploadParams;

    /**
     * INIT is assigned only by releaseLive, PREPARED means ready to start or stopped, CONNECTING
     * lasts from a start call until the base controller starts, and LIVING covers streaming.
     */
    private enum LiveState {
        INIT,
        PREPARED,
        CONNECTING,
        RECONNECTING,
        LIVING
    }

    /**
     * For statistics params
     */
    private static final String TAOBAO_APPID = "401";
    /**
     * Five %s slots, filled by getReportUrl in order: UTC timestamp, SDK version, OS version,
     * reporter name and device id.
     */
    private static final String CAPTURE_PARAMS_REPORT_URL = "http://stats.example/Lcloud/TaoSeries/EngineSDK?Version=1.0&Timestamp=%s&ReporterVersion=%s&OSVersion=%s&Reporter=%s&Guid=%s";
    /**
     * Each %1s, %2s and %3s is a string conversion with a minimum width of one. reportGlobalInfo
     * fills them with the stream id, the alias and the user id, in that order.
     */
    private static final String LOG_CONTROL_URL = "http://logcontrol.example/log_control/v1/request_log_level/client?stream_id=%1s&alias=%2s&client_type=uploader&device_id=%3s&os_platform=android";
    /**
     * The encoder-params report posts here. It is the same endpoint as GLOBALINFO_POST_URL, and
     * the reports are told apart by their event field.
     */
    private static final String ENCODER_POST_URL = "http://stats.example/v1/log/sdk/event/collect";
    private static final String GLOBALINFO_POST_URL = "http://stats.example/v1/log/sdk/event/collect";
    /**
     * Byte totals from the previous capture report. reportCaptureParams turns the difference
     * between cumulative totals into bits per second.
     */
    private long mLastSendRTPTotalBytes = 0;
    private long mLastWantSendRTPTotalBytes = 0;

    /**
     * Time of the previous capture report in milliseconds. It is the divisor for both rates, and
     * it is zero until the first report.
     */
    private long mLastCheckTime = 0;

    /**
     * Builds the engine adapter and its processor and registers the processor with the base
     * controller. The state starts at PREPARED, so startLive only needs stream info after this.
     */
    public LiveRtpController(Context context) {
        super(context);
        mLiveEngine = new LFLiveEngineAdapter();
        mRtpProcessor = new LfRtpProcessor(mLiveEngine);
        super.setProcessor(mRtpProcessor);

        mContext = context;

        mState = LiveState.PREPARED;
    }

    @Override
    public void setLiveListener(OnLiveListener liveListener) {
        mLiveListener = liveListener;
    }

    @Override
    public void setStreamInfo(StreamInfo streamInfo) {
        // The object is stored by reference, so the setLapiIp calls below change the caller's
        // StreamInfo as well.
        mStreamInfo = streamInfo;
        // An address that is not a plain IP is replaced with a fixed host when the lapi version is
        // 2. LiveRtpConstant.UPLOAD_USE_HTTPS picks the scheme, and an IP address is kept as
        // given.
        if (!CommonUtils.isIpAddr(streamInfo.getLapiIp()) && mLapiVersion == 2) {
            if (LiveRtpConstant.UPLOAD_USE_HTTPS) {
                //https lapi
                mStreamInfo.setLapiIp("https://upload-api.example");
            } else {
                mStreamInfo.setLapiIp("http://upload-api.example");
            }
        }
    }

    /**
     * set req connect engine server connect timeout and reconnect timeout
     * @param connectTimeout
     * @param reconnectTimeout
     */
    public void setTimeOut(int connectTimeout, int reconnectTimeout) {
        // Passed straight to the engine. After releaseLive the values are dropped without any
        // error.
        if (mLiveEngine != null) {
            mLiveEngine.setTimeOut(connectTimeout, reconnectTimeout);
        }
    }

    public void setUploadParams(LFRtpLiveAdvancedParams params) {
        mUploadParams = params;
    }

    /**
     * get connection to engine params
     */
    public LFRtpLiveAdvancedParams getUploadParams() {
        // Reads the engine's current upload settings. If nothing is stored yet, all nine values go
        // into a new object. On an existing object only the ip, the ports and the stream id are
        // refreshed, so FEC and NACK values the caller set are kept. Without an engine, it returns
        // whatever is stored, which may be null.
        String uploadip;
        String uploadhttpport;
        String uploadtcpport;
        String uploadudpport;
        int fecrtpcount;
        int fecinterleavepackageval;
        int maxnacklstssize;
        int maxpacketage;
        String streamid;

        if (mLiveEngine != null) {
            uploadip = mLiveEngine.getuploadip();
            // The params object holds ports as strings, so the numeric engine values are converted
            // here.
            uploadhttpport = String.valueOf(mLiveEngine.getuploadhttpport());
            uploadtcpport = String.valueOf(mLiveEngine.getuploadtcpport());
            uploadudpport = String.valueOf(mLiveEngine.getuploadudpport());
            fecrtpcount = mLiveEngine.getfecrtpccount();
            fecinterleavepackageval = mLiveEngine.getfecinterleavepackageval();
            maxnacklstssize = mLiveEngine.getmaxnacklstssize();
            maxpacketage = mLiveEngine.getmaxpacketage();
            streamid = mLiveEngine.getstreamid();
            if (mUploadParams == null) {
                mUploadParams = new LFRtpLiveAdvancedParams(uploadip, uploadudpport, uploadtcpport, uploadhttpport, streamid, fecrtpcount, fecinterleavepackageval, maxnacklstssize, maxpacketage);
            } else {
                mUploadParams.setUploadIp(uploadip);
                mUploadParams.setUploadHttpPort(uploadhttpport);
                mUploadParams.setUploadTcpPort(uploadtcpport);
                mUploadParams.setUploadUdpPort(uploadudpport);
                mUploadParams.setUploadStreamId(streamid);
            }
        }
        return mUploadParams;
    }

    /**
     * get send report statistic from engine
     */
    public SendReport getSendReport(SendReport report) {
        // Copies the eight fields of the engine's latest report into the caller's object and
        // returns that same object. If there is no engine or the engine has no report, the object
        // comes back unchanged.
        SendReport sendReport;
        if (mLiveEngine != null) {
            sendReport = mLiveEngine.getSendReport();
            if (null != sendReport) {
                report.effect_bitrate = sendReport.effect_bitrate;
                report.frac_lost_packet_count = sendReport.frac_lost_packet_count;
                report.packet_lost_rate = sendReport.packet_lost_rate;
                report.rtt_ms = sendReport.rtt_ms;
                report.total_bitrate = sendReport.total_bitrate;
                report.total_rtp_packet_count = sendReport.total_rtp_packet_count;
                report.total_sendbytes = sendReport.total_sendbytes;
                report.total_lost_packet_count = sendReport.total_lost_packet_count;
            }
        }
        return report;
    }

    @Override
    public void setAudioAec(boolean aec) {
        // AEC on means interactive mode, AEC off means normal live mode. The mode is stored before
        // anything else so that later estimates and reports use it even if no engine is present.
        if (aec) {
            mLivingMode = LFLiveEngineAdapter.INTERACTIVEMODE;
        } else {
            mLivingMode = LFLiveEngineAdapter.LIVEMODE;
        }
        super.setAudioAec(aec);
        // Pushes the FEC, NACK, video-drop, keyframe-redundancy and interactive settings that
        // match the mode. After releaseLive only the field changes.
        if (mLiveEngine != null) {
            if (mLivingMode == LFLiveEngineAdapter.LIVEMODE) {
                mLiveEngine.setFecParams(LiveRtpConstant.UPLOAD_FEC_RTP_COUNT, LiveRtpConstant.UPLOAD_FEC_INTERLEAVE_PACKAGE_VAL);
                mLiveEngine.setNackParams(LiveRtpConstant.UPLOAD_MAX_NACKLST_SIZE, LiveRtpConstant.UPLOAD_MAX_PACKET_AGE);
                mLiveEngine.enableDropVideo(LiveRtpConstant.UPLOAD_ENGINESDK_DROPVIDEO ? 1 : 0);
                mLiveEngine.setKeyframeRedundancy(LiveRtpConstant.UPLOAD_KEYFRAME_REDUNDANCY);
                mLiveEngine.enableInteractive(0);
            } else {
                mLiveEngine.setFecParams(LiveRtpConstant.INTERACTIVE_UPLOAD_FEC_RTP_COUNT, LiveRtpConstant.INTERACTIVE_UPLOAD_FEC_INTERLEAVE_PACKAGE_VAL);
                mLiveEngine.setNackParams(LiveRtpConstant.INTERACTIVE_UPLOAD_MAX_NACKLST_SIZE, LiveRtpConstant.INTERACTIVE_UPLOAD_MAX_PACKET_AGE);
                mLiveEngine.enableDropVideo(LiveRtpConstant.INTERACTIVE_UPLOAD_ENGINESDK_DROPVIDEO ? 1 : 0);
                mLiveEngine.setKeyframeRedundancy(LiveRtpConstant.INTERACTIVE_UPLOAD_KEYFRAME_REDUNDANCY);
                mLiveEngine.enableInteractive(1);
            }
            // The mode itself is sent to the engine after the parameter set that goes with it.
            mLiveEngine.setLivingMode(mLivingMode);
        }
    }

    /**
     * lapi version handed to the engine
     * @param version
     */
    public void setLapiVersion(int version) {
        // Also read inside setStreamInfo, so it must be called before setStreamInfo to affect the
        // host rewrite.
        mLapiVersion = version;
    }

    public void setLogLevel(int level) {
        mLogLevel = level;
    }

    /**
     * connectRtpServer and advancedInit later pass mLiveCallback to the same setter, so the call
     * order decides which listener the engine was given last.
     */
    public void setListener(LFRtpLiveEventListener listener) {
        if (mLiveEngine != null) {
            mLiveEngine.setLiveEventListener(listener);
        }
    }

    @Override
    public void startLive() {
        // A start is accepted only from PREPARED. Otherwise a STATE_ERROR is reported and nothing
        // changes.
        if (mState != LiveState.PREPARED) {
            LiveRtpLog.w("Can not start living, because it has not initialized");
            reportLivingError(StartError.STATE_ERROR, "get upload url failed.");
            return;
        }

        // Missing app id, token, alias or lapi address aborts the start with CONNECT_ERROR while
        // the state stays PREPARED.
        if (!checkStreamInfo()) {
            LiveRtpLog.w("Can not start living, because stream info error");
            reportLivingError(StartError.CONNECT_ERROR, "Can not start living, because stream info error");
            return;
        }

        LiveRtpLog.d("Start Connecting");
        // Moving to CONNECTING before connecting makes a second startLive fail the state check and
        // lets pauseLive be accepted during the connect.
        mState = LiveState.CONNECTING;

        isPaused = false;

        connectRtpServer();
    }

    /**
     * The order is init, callback registration, audio params, proxy, OS version, engine start,
     * then startSopCast. An init or start failure reports CONNECT_ERROR and goes back to PREPARED
     * so that startLive can be retried.
     */
    private void connectRtpServer() {
        if (mLiveEngine == null) {
            reportLivingError(StartError.CONNECT_ERROR, "mLiveEngine is null.");
            return;
        }

        // Called synchronously on the caller's thread. The engine's own onConnecting callback is
        // empty, so this is the only connecting notice the app gets.
        if (mLiveListener != null) {
            mLiveListener.onConnecting();
        }
        // Built from the stream info, the video configuration's maxBps, the log level and the lapi
        // version. The user id is converted to a string.
        boolean res = mLiveEngine.init(new LFRtpLiveParam(mContext, mStreamInfo.getAppId(),
                mStreamInfo.getToken(),
                mStreamInfo.getAlias(),
                mStreamInfo.getLapiIp(),
                String.valueOf(mStreamInfo.getUserId()),
                mVideoConfiguration.maxBps,
                mLogLevel,
                mStreamInfo.getExtraParams(),
                mLapiVersion));
        if (!res) {
            reportLivingError(StartError.CONNECT_ERROR, "mLiveEngine init fail.");
            mState = LiveState.PREPARED;
            return;
        }

        // Registered only after init succeeds, so a failed init sends no engine events through
        // mLiveCallback.
        mLiveEngine.setLiveEventListener(mLiveCallback);

        // The sample rate comes from the base audio configuration. The second argument is fixed at
        // 1024.
        mLiveEngine.setAudioParam(mAudioConfiguration.frequency, 1024);

        // Reads the system's default proxy. A null host or a port of -1 means there is none.
        String proxyHost = Proxy.getDefaultHost();
        short proxyPort = (short) Proxy.getDefaultPort();
        if (proxyHost != null && proxyPort != -1) {
            LFLiveEngineAdapter.setHttpProxy(proxyHost, proxyPort);
        } else {
            // With no proxy, an empty host and port 0 are passed to the adapter's static setting.
            LFLiveEngineAdapter.setHttpProxy("", (short) 0);
        }

        String OsInfo = CommonUtils.getOsVersion();
        // A static adapter setting, applied on every connect just before the engine starts.
        LFLiveEngineAdapter.setEngineOsVersion(OsInfo);

        res = mLiveEngine.startLive();
        if (!res) {
            reportLivingError(StartError.CONNECT_ERROR, "mLiveEngine startLive fail.");
            mState = LiveState.PREPARED;
            return;
        }

        // Reached only when the engine started. It starts the base controller and moves to LIVING.
        startSopCast();
    }

    /**
     * Runs the same checks and engine init as startLive but does not start. It returns true while
     * in CONNECTING, so the caller can then use getUploadParams or setUploadParams and call
     * advancedStartLive. Unlike startLive it does not call onConnecting.
     */
    public boolean advancedInit() {
        if (mState != LiveState.PREPARED) {
            LiveRtpLog.w("Can not start living, because it has not initialized");
            reportLivingError(StartError.STATE_ERROR, "get upload url failed.");
            return false;
        }

        if (!checkStreamInfo()) {
            LiveRtpLog.w("Can not start living, because stream info error");
            reportLivingError(StartError.CONNECT_ERROR, "Can not start living, because stream info error");
            return false;
        }

        LiveRtpLog.d("Start connecting");
        mState = LiveState.CONNECTING;

        isPaused = false;

        if (mLiveEngine == null) {
            reportLivingError(StartError.CONNECT_ERROR, "mLiveEngine is null.");
            return false;
        }

        // A false result reports CONNECT_ERROR and returns the state to PREPARED, so advancedInit
        // can be called again.
        boolean res = mLiveEngine.advancedInit(new LFRtpLiveParam(mContext, mStreamInfo.getAppId(),
                mStreamInfo.getToken(),
                mStreamInfo.getAlias(),
                mStreamInfo.getLapiIp(),
                String.valueOf(mStreamInfo.getUserId()),
                mVideoConfiguration.maxBps,
                mLogLevel,
                mStreamInfo.getExtraParams(),
                mLapiVersion));
        if (!res) {
            reportLivingError(StartError.CONNECT_ERROR, "mLiveEngine advancedInit fail.");
            mState = LiveState.PREPARED;
            return false;
        }

        mLiveEngine.setLiveEventListener(mLiveCallback);

        String proxyHost = Proxy.getDefaultHost();
        short proxyPort = (short) Proxy.getDefaultPort();
        if (proxyHost != null && proxyPort != -1) {
            LFLiveEngineAdapter.setHttpProxy(proxyHost, proxyPort);
        } else {
            LFLiveEngineAdapter.setHttpProxy("", (short) 0);
        }

        String OsInfo = CommonUtils.getOsVersion();
        LFLiveEngineAdapter.setEngineOsVersion(OsInfo);

        //set audio params before advancedStartLive
        mLiveEngine.setAudioParam(48000, 1024);
        return true;
    }

    /**
     * Sets LIVING before the engine starts, so that reportGlobalInfo passes its state check on
     * success. On failure the state falls back to PREPARED and reportGlobalInfo returns early. It
     * does not check the state on entry.
     */
    public void advancedStartLive() {
        if (mLiveEngine != null) {
            mState = LiveState.LIVING;
            // Only applied when params exist, whether the caller set them or getUploadParams built
            // them.
            if (mUploadParams != null) {
                mLiveEngine.setAdvancedUploadParams(mUploadParams);
            }

            boolean res = mLiveEngine.advancedStartLive();
            if (!res) {
                reportLivingError(StartError.CONNECT_ERROR, "mLiveEngine advancedStartLive fail.");
                mState = LiveState.PREPARED;
            } else {
               super.start(false);

                // A pause requested while CONNECTING is applied again right after the base
                // controller starts.
                if (isPaused) {
                    super.pause();
                }
            }

            reportGlobalInfo();
        }
    }

    /**
     * report global info of default values
     */
    private void reportGlobalInfo() {
        // Runs only while LIVING with an engine. It first sends an asynchronous GET to the
        // log-control URL. When any response arrives, successful or not, it logs the constant
        // settings and posts them as JSON through the report executor. All failures are only
        // printed.
        if (mState != LiveState.LIVING || mLiveEngine == null) {
            return;
        }
        String streamid = mLiveEngine.getstreamid();
        // An empty stream id, or one ending in eleven zeros, is replaced by a fixed id before it
        // goes into the URL.
        if (streamid.isEmpty() || streamid.endsWith("00000000000")) {
            streamid = "00000000000000000000000000022E09";// default for an invalid stream id
        }
        OkHttpClient okHttpClient = new OkHttpClient();
        try {
            // The user id is used as the device id in the query.
            String requestUrl = String.format(LOG_CONTROL_URL, streamid, mStreamInfo.getAlias(), mStreamInfo.getUserId());
            Request request = new Request.Builder().url(requestUrl).build();
            // enqueue runs these callbacks on an OkHttp worker thread, not the main thread. The
            // GET response body is never read, only its arrival triggers the post.
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    LiveRtpLog.d("UPLOAD_MTU_SIZE:" + LiveRtpConstant.UPLOAD_MTU_SIZE +
                            ",UPLOAD_KBPS_MAX:" + LiveRtpConstant.UPLOAD_KBPS_MAX +
                            ",UPLOAD_KBPS_MIN:" + LiveRtpConstant.UPLOAD_KBPS_MIN +
                            ",UPLOAD_FPS_MAX:" + LiveRtpConstant.UPLOAD_FPS_MAX +
                            ",UPLOAD_FPS_MIN:" + LiveRtpConstant.UPLOAD_FPS_MIN +
                            ",UPLOAD_CONNECT_TIMEOUT_MS:" + LiveRtpConstant.UPLOAD_CONNECT_TIMEOUT_MS +
                            ",UPLOAD_RECONNECT_TIMEOUT_MS:" + LiveRtpConstant.UPLOAD_RECONNECT_TIMEOUT_MS +
                            ",UPLOAD_ENGINESDK_DROPVIDEO:" + LiveRtpConstant.UPLOAD_ENGINESDK_DROPVIDEO +
                            ",UPLOAD_FEC_RTP_COUNT:" + LiveRtpConstant.UPLOAD_FEC_RTP_COUNT +
                            ",UPLOAD_MAX_PACKET_AGE:" + LiveRtpConstant.UPLOAD_MAX_PACKET_AGE +
                            ",UPLOAD_MAX_NACKLST_SIZE:" + LiveRtpConstant.UPLOAD_MAX_NACKLST_SIZE +
                            ",UPLOAD_FEC_INTERLEAVE_PACKAGE_VAL:" + LiveRtpConstant.UPLOAD_FEC_INTERLEAVE_PACKAGE_VAL +

                            ",INTERACTIVE_UPLOAD_KBPS_MAX:" + LiveRtpConstant.INTERACTIVE_UPLOAD_KBPS_MAX +
                            ",INTERACTIVE_UPLOAD_KBPS_MIN:" + LiveRtpConstant.INTERACTIVE_UPLOAD_KBPS_MIN +
                            ",INTERACTIVE_UPLOAD_FPS_MAX:" + LiveRtpConstant.INTERACTIVE_UPLOAD_FPS_MAX +
                            ",INTERACTIVE_UPLOAD_FPS_MIN:" + LiveRtpConstant.INTERACTIVE_UPLOAD_FPS_MIN +
                            ",INTERACTIVE_UPLOAD_CONNECT_TIMEOUT_MS:" + LiveRtpConstant.INTERACTIVE_UPLOAD_CONNECT_TIMEOUT_MS +
                            ",INTERACTIVE_UPLOAD_RECONNECT_TIMEOUT_MS:" + LiveRtpConstant.INTERACTIVE_UPLOAD_RECONNECT_TIMEOUT_MS +
                            ",INTERACTIVE_UPLOAD_ENGINESDK_DROPVIDEO:" + LiveRtpConstant.INTERACTIVE_UPLOAD_ENGINESDK_DROPVIDEO +
                            ",INTERACTIVE_UPLOAD_FEC_RTP_COUNT:" + LiveRtpConstant.INTERACTIVE_UPLOAD_FEC_RTP_COUNT +
                            ",INTERACTIVE_UPLOAD_MAX_PACKET_AGE:" + LiveRtpConstant.INTERACTIVE_UPLOAD_MAX_PACKET_AGE +
                            ",INTERACTIVE_UPLOAD_MAX_NACKLST_SIZE:" + LiveRtpConstant.INTERACTIVE_UPLOAD_MAX_NACKLST_SIZE +
                            ",INTERACTIVE_UPLOAD_FEC_INTERLEAVE_PACKAGE_VAL:" + LiveRtpConstant.INTERACTIVE_UPLOAD_FEC_INTERLEAVE_PACKAGE_VAL +

                            ",INTERACTIVE_UPLOAD_FEC_RTP_COUNT:" + LiveRtpConstant.INTERACTIVE_UPLOAD_FEC_RTP_COUNT +
                            ",INTERACTIVE_UPLOAD_MAX_PACKET_AGE:" + LiveRtpConstant.INTERACTIVE_UPLOAD_MAX_PACKET_AGE +
                            ",INTERACTIVE_UPLOAD_MAX_NACKLST_SIZE:" + LiveRtpConstant.INTERACTIVE_UPLOAD_MAX_NACKLST_SIZE +

                            ",INTERACTIVE_UPLOAD_FEC_INTERLEAVE_PACKAGE_VAL:" + LiveRtpConstant.INTERACTIVE_UPLOAD_FEC_INTERLEAVE_PACKAGE_VAL);

                    // The executor may be recreated here on the OkHttp thread if releaseLive shut
                    // it down in the meantime.
                    if (mReportThreadPool == null || mReportThreadPool.isShutdown()) {
                        mReportThreadPool = Executors.newFixedThreadPool(1);
                    }
                    mReportThreadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            OkHttpClient okHttpClient = new OkHttpClient();
                            JSONObject content = new JSONObject();
                            JSONObject root = new JSONObject();
                            try {
                                // Both the normal and the interactive constant sets are sent,
                                // whichever mode is active.
                                content.put("UPLOAD_MTU_SIZE", LiveRtpConstant.UPLOAD_MTU_SIZE);
                                content.put("UPLOAD_KBPS_MAX", LiveRtpConstant.UPLOAD_KBPS_MAX);
                                content.put("UPLOAD_KBPS_MIN", LiveRtpConstant.UPLOAD_KBPS_MIN);
                                content.put("UPLOAD_FPS_MAX", LiveRtpConstant.UPLOAD_FPS_MAX);
                                content.put("UPLOAD_FPS_MIN", LiveRtpConstant.UPLOAD_FPS_MIN);
                                content.put("UPLOAD_CONNECT_TIMEOUT_MS", LiveRtpConstant.UPLOAD_CONNECT_TIMEOUT_MS);
                                content.put("UPLOAD_RECONNECT_TIMEOUT_MS", LiveRtpConstant.UPLOAD_RECONNECT_TIMEOUT_MS);
                                content.put("UPLOAD_ENGINESDK_DROPVIDEO", LiveRtpConstant.UPLOAD_ENGINESDK_DROPVIDEO);
                                content.put("UPLOAD_FEC_RTP_COUNT", LiveRtpConstant.UPLOAD_FEC_RTP_COUNT);
                                content.put("UPLOAD_FEC_INTERLEAVE_PACKAGE_VAL", LiveRtpConstant.UPLOAD_FEC_INTERLEAVE_PACKAGE_VAL);
                                content.put("UPLOAD_MAX_NACKLST_SIZE", LiveRtpConstant.UPLOAD_MAX_NACKLST_SIZE);
                                content.put("UPLOAD_MAX_PACKET_AGE", LiveRtpConstant.UPLOAD_MAX_PACKET_AGE);
                                content.put("UPLOAD_KEYFRAME_REDUNDANCY", LiveRtpConstant.UPLOAD_KEYFRAME_REDUNDANCY);

                                //INTERACTIVE...
                                content.put("INTERACTIVE_UPLOAD_KBPS_MAX", LiveRtpConstant.INTERACTIVE_UPLOAD_KBPS_MAX);
                                content.put("INTERACTIVE_UPLOAD_KBPS_MIN", LiveRtpConstant.INTERACTIVE_UPLOAD_KBPS_MIN);
                                content.put("INTERACTIVE_UPLOAD_FPS_MAX", LiveRtpConstant.INTERACTIVE_UPLOAD_FPS_MAX);
                                content.put("INTERACTIVE_UPLOAD_FPS_MIN", LiveRtpConstant.INTERACTIVE_UPLOAD_FPS_MIN);
                                content.put("INTERACTIVE_UPLOAD_CONNECT_TIMEOUT_MS", LiveRtpConstant.INTERACTIVE_UPLOAD_CONNECT_TIMEOUT_MS);
                                content.put("INTERACTIVE_UPLOAD_RECONNECT_TIMEOUT_MS", LiveRtpConstant.INTERACTIVE_UPLOAD_RECONNECT_TIMEOUT_MS);
                                content.put("INTERACTIVE_UPLOAD_ENGINESDK_DROPVIDEO", LiveRtpConstant.INTERACTIVE_UPLOAD_ENGINESDK_DROPVIDEO);
                                content.put("INTERACTIVE_UPLOAD_FEC_RTP_COUNT", LiveRtpConstant.INTERACTIVE_UPLOAD_FEC_RTP_COUNT);
                                content.put("INTERACTIVE_UPLOAD_FEC_INTERLEAVE_PACKAGE_VAL", LiveRtpConstant.INTERACTIVE_UPLOAD_FEC_INTERLEAVE_PACKAGE_VAL);
                                content.put("INTERACTIVE_UPLOAD_MAX_NACKLST_SIZE", LiveRtpConstant.INTERACTIVE_UPLOAD_MAX_NACKLST_SIZE);
                                content.put("INTERACTIVE_UPLOAD_MAX_PACKET_AGE", LiveRtpConstant.INTERACTIVE_UPLOAD_MAX_PACKET_AGE);
                                content.put("INTERACTIVE_UPLOAD_KEYFRAME_REDUNDANCY", LiveRtpConstant.INTERACTIVE_UPLOAD_KEYFRAME_REDUNDANCY);

                                // The user id is sent as deviceid, the same as in the log-control
                                // query.
                                content.put("appid", mStreamInfo.getAppId());
                                content.put("alias", mStreamInfo.getAlias());
                                content.put("deviceid", mStreamInfo.getUserId());
                                content.put("direction", "upload");
                                content.put("sdk_version", mLiveEngine.getSdkVersion());
                                content.put("event", "ReportCategoryAPPUploadRTPGlobalInfo");
                                content.put("os_platform", "android");

                                // The single event is wrapped in an array under EventCollect, the
                                // same envelope the encoder-params report uses.
                                JSONArray contentArray = new JSONArray();
                                contentArray.put(content);
                                root.put("EventCollect", contentArray);
                                String jsonStr = root.toString();
                                RequestBody body =
                                        RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr);
                                Request request =
                                        new Request.Builder()
                                                .url(GLOBALINFO_POST_URL)
                                                .post(body)
                                                .build();
                                // A blocking execute is acceptable here because this runs on the
                                // executor thread.
                                Response response = okHttpClient.newCall(request).execute();
                                // Only a successful body is logged. Network and JSON errors end in
                                // the catch and are printed.
                                if (response.isSuccessful()) {
                                    String res = response.body().string();
                                    if (res != null) {
                                        LiveRtpLog.d(res);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * TextUtils.isEmpty treats null as empty, so both null and "" fail. The user id and extra
     * params are not checked.
     */
    private boolean checkStreamInfo() {
        return (mStreamInfo != null
                && !TextUtils.isEmpty(mStreamInfo.getAppId())
                && !TextUtils.isEmpty(mStreamInfo.getToken())
                && !TextUtils.isEmpty(mStreamInfo.getAlias())
                && !TextUtils.isEmpty(mStreamInfo.getLapiIp()));
    }

    /**
     * The state must become LIVING before reportGlobalInfo, which returns unless LIVING. The pause
     * comes last so that a pause requested while connecting is applied to the base controller that
     * just started.
     */
    private void startSopCast() {
        super.start(false);
        mState = LiveState.LIVING;

        reportGlobalInfo();

        if (isPaused) {
            super.pause();
        }
    }

    /**
     * for reporting
     * @return uuid
     */
    private String genLiveSessionId() {
        // Returns the cached id once one has been generated, so all reports in a session share it.
        if (!mLiveSessionId.isEmpty()) {
            return mLiveSessionId;
        }

        mLiveSessionId = UUID.randomUUID().toString();
        return mLiveSessionId;
    }


    /**
     * Notifies the listener synchronously, then sends a start-failure report when both the engine
     * and the stream info exist. The upload address stays empty until the engine has an upload ip.
     * The app id must parse as a decimal int, because Integer.valueOf throws NumberFormatException
     * otherwise.
     */
    private void reportLivingError(StartError errCode, String errMsg) {
        if (mLiveListener != null) {
            mLiveListener.onStartError(errCode);
        }

        if (mLiveEngine != null && mStreamInfo != null) {
            String uploadServerAddr = "";
            if (!mLiveEngine.getuploadip().isEmpty()){
                uploadServerAddr = mLiveEngine.getuploadip()+":"+String.valueOf(mLiveEngine.getuploadudpport());
            }
            ReportModule.StartLiveFail(mContext,
                    mLiveEngine.getSdkVersion(),
                    "AndroidSDK",
                    String.valueOf(mStreamInfo.getUserId()),
                    genLiveSessionId(),
                    Integer.valueOf(mStreamInfo.getAppId()),
                    mStreamInfo.getAlias(),
                    uploadServerAddr,
                    errMsg,
                    getCameraName());
        }
    }

    @Override
    public void stopLive() {
        // A second stopLive after a stop returns early. The state is set to PREPARED before the
        // engine stops, so callbacks already posted see that the session has ended.
        if (mState == LiveState.PREPARED) {
            LiveRtpLog.d("have stop before, so needn't stop this time.");
            return;
        }
        LiveRtpLog.d("stop living");
        mState = LiveState.PREPARED;

        if (mLiveEngine != null) {
            mLiveEngine.stopLive();
        }
        // Ends the periodic status report and any pending background stop. removeCallbacks removes
        // every queued post of each runnable.
        mHandler.removeCallbacks(liveStatusTimerRunnable);
        // This also removes a pending background stop.
        mHandler.removeCallbacks(backgroundStopSopCast);
        ReportModule.StopReport();
        // The base controller is stopped last, after the engine and the reports.
        super.stop();
    }

    @Override
    public void pauseLive() {
        // Ignored unless connecting or living.
        if (mState != LiveState.CONNECTING && mState != LiveState.LIVING) {
            return;
        }
        LiveRtpLog.d("Pause Live");
        super.pause();
        isPaused = true;
        // Schedules a stop for 180000 ms (three minutes) later. Repeated pauses queue more posts,
        // and resumeLive or stopLive removes all of them.
        this.mHandler.postDelayed(backgroundStopSopCast, 1000 * 60 * 3);
    }

    @Override
    public void resumeLive() {
        if (mState != LiveState.CONNECTING && mState != LiveState.LIVING) {
            return;
        }
        LiveRtpLog.d("Resume Live");
        // Clearing isPaused lets onVideoEstimate adapt the encoder again.
        super.resume();
        isPaused = false;
        // Cancels every pending background stop.
        this.mHandler.removeCallbacks(backgroundStopSopCast);
    }

    private void clearThreadPool() {
        // shutdown lets queued reports finish but refuses new ones. The field is set to null so
        // that the next report builds a fresh executor.
        if (mReportThreadPool != null) {
            if (!mReportThreadPool.isShutdown()) {
                mReportThreadPool.shutdown();
            }

            mReportThreadPool = null;
        }
    }

    public void switchCameraWithMirror(boolean mirror) {
        // The camera is switched first, so the mirror decision below uses the new camera's facing.
        super.switchCamera();
        CameraInfo cameraInfo = this.getCameraInfo();
        if (cameraInfo != null) {
            // Mirroring applies only to the front camera, and the back camera is always set
            // unmirrored. If there is no camera info, nothing changes.
            if (cameraInfo.cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                mirror(mirror);
            } else {
                mirror(false);
            }
        }
    }

    public void setMirror(boolean mirror) {
        // Same front-only rule as switchCameraWithMirror, without switching cameras.
        CameraInfo cameraInfo = this.getCameraInfo();
        if (cameraInfo != null) {
            if (cameraInfo.cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                mirror(mirror);
            } else {
                mirror(false);
            }
        }
    }

    @Override
    public void releaseLive() {
        // INIT makes the timer runnables and the posted onLiving check do nothing, because each of
        // them tests the state before acting.
        mState = LiveState.INIT;

        // Stops the report executor before the engine goes away. Reports already queued may still
        // run.
        clearThreadPool();

        mUploadParams = null;

        if (mLiveEngine != null) {
            mLiveEngine.uninit();
        }
        // After this every engine-guarded method becomes a no-op, and connectRtpServer reports
        // that the engine is null.
        mLiveEngine = null;

        super.release();
    }

    /**
     * Receives engine events. Listener calls are posted to the main-thread handler, while report
     * calls run directly in the callback.
     */
    private LFRtpLiveEventListener mLiveCallback = new LFRtpLiveEventListener() {

        @Override
        public void onConnecting(int reconnect, String errmsg) {
        }

        // The listener hears onLiving only if the state is still CONNECTING or LIVING when the
        // post runs, so a late event after stopLive is dropped. The success report uses the upload
        // ip and UDP port, and the first status report follows ROTATION_TIME milliseconds later.
        @Override
        public void onLiving(int reconnect, String errmsg) {
            if (mLiveListener != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(mState == LiveState.CONNECTING || mState == LiveState.LIVING) {
                            mLiveListener.onLiving();
                        }
                    }
                });
            }
        if (mLiveEngine != null) {
                ReportModule.StartLiveSuccess(mContext,
                        mLiveEngine.getSdkVersion(),
                        "AndroidSDK",
                        String.valueOf(mStreamInfo.getUserId()),
                        genLiveSessionId(),
                        Integer.valueOf(mStreamInfo.getAppId()),
                        mStreamInfo.getAlias(),
                        mLiveEngine.getuploadip()+":"+String.valueOf(mLiveEngine.getuploadudpport()),
                        getCameraName());
        }
            mHandler.postDelayed(liveStatusTimerRunnable, ROTATION_TIME);
        }

        // Forwarded without a state check.
        @Override
        public void onReconnecting(int errcode, String errmsg) {
            if (mLiveListener != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mLiveListener.onReconnecting();
                    }
                });
            }
        }

        // Forwarded without a state check, in the same way as onReconnecting.
        @Override
        public void onReliving(int errcode, String errmsg) {
            if (mLiveListener != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mLiveListener.onReLiving();
                    }
                });
            }
        }

        // Posts CONNECT_ERROR followed by a NETWORK_OFF stop to the listener, then sends a failure
        // report. mState is not changed here.
        @Override
        public void onError(int errcode, final String errmsg) {
            if (mLiveListener != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mLiveListener.onStartError(StartError.CONNECT_ERROR);
                        mLiveListener.onStop(StopCase.NETWORK_OFF);
                    }
                });
            }
            if (mLiveEngine != null) {
                String uploadServerAddr = "";
                if (!mLiveEngine.getuploadip().isEmpty()){
                    uploadServerAddr = mLiveEngine.getuploadip()+":"+String.valueOf(mLiveEngine.getuploadudpport());
                }
                ReportModule.StartLiveFail(mContext,
                        mLiveEngine.getSdkVersion(),
                        "AndroidSDK",
                        String.valueOf(mStreamInfo.getUserId()),
                        genLiveSessionId(),
                        Integer.valueOf(mStreamInfo.getAppId()),
                        mStreamInfo.getAlias(),
                        uploadServerAddr,
                        errmsg,
                        getCameraName());
            }
        }

        // An estimate is dropped without a listener, outside LIVING, while paused, or without an
        // engine. Otherwise, on the main thread, it sends the capture report, tells the listener
        // the sending status and then adapts the encoder.
        @Override
        public void onVideoEstimate(final int videobps, final float lossrate, final int effect_rtt) {
            if (mLiveListener != null) {
                if (mState != LiveState.LIVING) {
                    return;
                }
                if (isPaused) {
                    return;
                }
                if (mLiveEngine == null) {
                    return;
                }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            reportCaptureParams();
                            if (mLiveListener != null) {
                                mLiveListener.onVideoSendingStatus(videobps, lossrate, effect_rtt);
                            }

                            // A zero estimate still reaches the listener and the capture report
                            // but leaves the encoder settings unchanged.
                            if (videobps == 0) {
                                return;
                            }

                            int encoder_param_gop = LiveRtpConstant.ENCODER_PARAM_GOP;

                            // Each bound uses the interactive constant when setAudioAec put the
                            // controller in interactive mode.
                            int max_kbps = LiveRtpConstant.UPLOAD_KBPS_MAX;
                            if (mLivingMode == LFLiveEngineAdapter.INTERACTIVEMODE) {
                                max_kbps = LiveRtpConstant.INTERACTIVE_UPLOAD_KBPS_MAX;
                            }

                            int min_kbps = LiveRtpConstant.UPLOAD_KBPS_MIN;
                            if (mLivingMode == LFLiveEngineAdapter.INTERACTIVEMODE) {
                                min_kbps = LiveRtpConstant.INTERACTIVE_UPLOAD_KBPS_MIN;
                            }

                            int max_fps = LiveRtpConstant.UPLOAD_FPS_MAX;
                            if (mLivingMode == LFLiveEngineAdapter.INTERACTIVEMODE) {
                                max_fps = LiveRtpConstant.INTERACTIVE_UPLOAD_FPS_MAX;
                            }

                            int min_fps = LiveRtpConstant.UPLOAD_FPS_MIN;
                            if (mLivingMode == LFLiveEngineAdapter.INTERACTIVEMODE) {
                                min_fps = LiveRtpConstant.INTERACTIVE_UPLOAD_FPS_MIN;
                            }

                            // videobps is in bits per second and is clamped to between min_kbps
                            // and max_kbps times 1000. For example, with bounds of 200 and 1000
                            // kbps, an estimate of 50000 becomes 200000 and setVideoBps receives
                            // 200.
                            int targetBitrate = Math.max(Math.min(videobps, max_kbps * 1000), min_kbps * 1000);
                            setVideoBps(targetBitrate / 1000);
                            // The frame rate scales with the bitrate's share of the maximum, then
                            // is clamped. With a max of 30 fps, a min of 10 fps and a 1000 kbps
                            // max, 600000 bps gives 18 fps, while 200000 gives 6, which is raised
                            // to 10. The float product avoids int truncation before the division.
                            int encodefps = Math.max(Math.min(max_fps,
                                    (int) ((float) max_fps * targetBitrate / (max_kbps * 1000))),
                                    min_fps);
                            //calculated value
                            final int encodefps_calc = encodefps;

                            // If the last set rate was 18 and the engine encoded only 14, then 14
                            // < 15 and the new rate is raised by 2. The raised value is what gets
                            // stored as the last set rate.
                            int lastEncodedFps = mLiveEngine.getVideoEncodedFps();
                            //if encoding lags clearly behind the last set fps,
                            //raise encodefps by 2 for a try
                            if (lastEncodedFps < mVideoLastSetEncodeFps - 3) {
                                encodefps += 2;
                            }
                            // The return value is kept only for the report, as last_preview_fps.
                            int lastPreviewFps = setVideoEncodeFps(encodefps);
                            mVideoLastSetEncodeFps = encodefps;

                            //report encoder_fps and encoder_bitrate on every second estimate
                            if (mStreamInfo != null) {
                                // Sent only while stream info exists, and only on every second
                                // estimate that reaches this point.
                                mReportFlag = !mReportFlag;
                                if (mReportFlag) {
                                    if (mReportThreadPool == null || mReportThreadPool.isShutdown()) {
                                        mReportThreadPool = Executors.newFixedThreadPool(1);
                                    }
                                    // These final copies fix this estimate's values for the
                                    // background thread. mVideoLastSetEncodeFps and the engine
                                    // getters are read when the task runs and may already reflect
                                    // a later estimate.
                                    final int reportMaxKbps = max_kbps;
                                    final int reportMinKbps = min_kbps;
                                    final int reportMaxFps = max_fps;
                                    final int reportMinFps = min_fps;
                                    final int reportLastPreviewFps = lastPreviewFps;
                                    final int reportLastEncodedFps = lastEncodedFps;
                                    final int reportVideoBps = targetBitrate;
                                    final int reportEncodeFpsCalc = encodefps_calc;
                                    final  int reportVideobps = videobps;
                                    final float reportLossrate = lossrate;
                                    final  int reportEffect_rtt = effect_rtt;
                                    mReportThreadPool.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            OkHttpClient okHttpClient = new OkHttpClient();
                                            JSONObject content = new JSONObject();
                                            JSONObject root = new JSONObject();
                                            try {
                                                content.put("alias", mStreamInfo.getAlias());
                                                content.put("deviceid", mStreamInfo.getUserId());
                                                content.put("deviceInfo", CommonUtils.getOsVersionName());
                                                content.put("upload_host", mStreamInfo.getLapiIp());
                                                content.put("encoder_fps_calc", reportEncodeFpsCalc);
                                                content.put("encoder_fps", mVideoLastSetEncodeFps);
                                                content.put("encoder_bitrate", reportVideoBps);
                                                content.put("encoder_get_fps", mLiveEngine.getVideoEncodedFps());
                                                content.put("encoder_get_bitrate", mLiveEngine.getVideoEncodedBitrate());
                                                // The engine's encode delay is divided by 1000 and
                                                // sent under encodeDelayMs.
                                                content.put("encodeDelayMs", mLiveEngine.getVideoEncodeDelay() / 1000);
                                                content.put("packet_lost_rate", reportLossrate);
                                                content.put("effect_bitrate", reportVideobps);
                                                content.put("effect_rtt", reportEffect_rtt);
                                                content.put("ISINTERACTIVE", mLivingMode == LFLiveEngineAdapter.INTERACTIVEMODE ? "true" : "false");
                                                content.put("max_kbps", reportMaxKbps);
                                                content.put("min_kbps", reportMinKbps);
                                                content.put("max_fps", reportMaxFps);
                                                content.put("min_fps", reportMinFps);
                                                content.put("last_preview_fps", reportLastPreviewFps);
                                                content.put("last_encoded_fps", reportLastEncodedFps);
                                                content.put("user_param_enable", LiveRtpConstant.USER_PARAM_ENABLE);
                                                content.put("encoder_param_gop", encoder_param_gop);
                                                content.put("direction", "upload");
                                                content.put("sdk_version", mLiveEngine.getSdkVersion());
                                                content.put("event", "ReportCategoryAndroidEncoderParams");

                                                JSONArray contentArray = new JSONArray();
                                                contentArray.put(content);
                                                root.put("EventCollect", contentArray);

                                                String jsonStr = root.toString();
                                                RequestBody body =
                                                        RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr);
                                                Request request =
                                                        new Request.Builder()
                                                                .url(ENCODER_POST_URL)
                                                                .post(body)
                                                                .build();
                                                Response response = okHttpClient.newCall(request).execute();
                                                if (response.isSuccessful()) {
                                                    String res = response.body().string();
                                                    if (res != null) {
                                                        LiveRtpLog.d(res);
                                                    }
                                                }
                                            } catch (Exception e) {
                                                // Every failure, including a missing engine or
                                                // stream info at run time, ends here and is only
                                                // printed.
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    });
        }
    }};

    /**
     * Runs on the main thread ROTATION-independent, three minutes after pauseLive, unless
     * resumeLive or stopLive removed it first. It stops only a session that is still connecting or
     * living, then tells the listener BACKGROUND_KILL.
     */
    private Runnable backgroundStopSopCast = new Runnable() {
        @Override
        public void run() {
            if(mState==LiveState.CONNECTING||mState==LiveState.LIVING) {
                LiveRtpLog.d("Background stop Live");
                stopLive();
                if (mLiveListener != null) {
                    mLiveListener.onStop(StopCase.BACKGROUND_KILL);
                }
            }
        }
    };

    /**
     * Sends a status report with the engine's send kbps and reposts itself every ROTATION_TIME
     * milliseconds. It stops rescheduling once the state leaves LIVING or the engine or stream
     * info is gone, and stopLive removes any pending run.
     */
    private Runnable liveStatusTimerRunnable = new Runnable() {
        @Override
        public void run() {
            if (mState != LiveState.LIVING || mStreamInfo == null || mLiveEngine == null) {
                return;
            }

            ReportModule.LiveStatusTimer(mContext,
                    mLiveEngine.getSdkVersion(),
                    "AndroidSDK",
                    String.valueOf(mStreamInfo.getUserId()),
                    genLiveSessionId(),
                    Integer.valueOf(mStreamInfo.getAppId()),
                    mStreamInfo.getAlias(),
                    mLiveEngine.getSendKbps(),
                    getCameraName());
            mHandler.postDelayed(liveStatusTimerRunnable, ROTATION_TIME);
        }
    };

    /**
     * These values are used only in the capture-params report, where userId goes out as both
     * user_id and channel_name.
     */
    public void setReportParams(String resolution, String appKey, String userId, String liveRoomId) {
        mResolution = resolution;
        mAppKey = appKey;
        mUserId = userId;
        mLiveRoomId = liveRoomId;
    }

    /**
     * Returns an empty string when there is no camera info. Any camera that is not front-facing is
     * reported as the back camera.
     */
    public String getCameraName() {
        String cameraName = "";
        CameraInfo cameraInfo = this.getCameraInfo();
        if (cameraInfo != null) {
            if (cameraInfo.cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraName = "Front camera";
            } else {
                cameraName = "Back camera";
            }
        }

        return cameraName;
    }

    /**
     * Builds the capture-report URL with the current UTC time in ISO-8601 form and a literal Z. A
     * null device id becomes an empty string. A new formatter is made on each call, so no
     * formatter is shared between threads.
     */
    private static String getReportUrl(String sdkversion, String reporter, String deviceid) {
        TimeZone tz = TimeZone.getTimeZone("UTC");
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'"); // Quoted "Z" to indicate UTC, no timezone offset
        df.setTimeZone(tz);
        String nowAsISO = df.format(new Date());

        String osVersion = CommonUtils.getOsVersion();
        return String.format(CAPTURE_PARAMS_REPORT_URL, nowAsISO, sdkversion, osVersion, reporter, deviceid == null ? "" : deviceid);
    }

    /**
     * Sent only while LIVING with an engine and with stream info whose app id matches the fixed
     * value. It is called on the main thread for every handled estimate, and the sampling and the
     * post run on the report executor.
     */
    private void reportCaptureParams() {
        if (mState != LiveState.LIVING || mLiveEngine == null || mStreamInfo == null || !TAOBAO_APPID.equals(mStreamInfo.getAppId())) {
            return;
        }

        if (mReportThreadPool == null || mReportThreadPool.isShutdown()) {
            mReportThreadPool = Executors.newFixedThreadPool(1);
        }

        mReportThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                OkHttpClient okHttpClient = new OkHttpClient();
                JSONObject content = new JSONObject();
                try {
                    long appCpuTime = ReporterUtils.getProcessCpuTime();
                    long totalCpuTime = ReporterUtils.getTotalCpuTime();
                    long cpuUsage = 0;
                    if (mLastTotalCpuTime != 0 && mLastAppCpuTime != 0) {
                        // Integer percentage of the process's share of total CPU since the last
                        // sample. For example, 50 process ticks out of 400 total gives 12.
                        cpuUsage = 100 * (appCpuTime - mLastAppCpuTime) / (totalCpuTime - mLastTotalCpuTime);
                    }
                    mLastTotalCpuTime = totalCpuTime;
                    mLastAppCpuTime = appCpuTime;

                    long wantSendRTPTotalBytes = mLiveEngine.getWantSendRTPTotalBytes();
                    long sendRTPTotalBytes = mLiveEngine.getSendRTPTotalBytes();

                    long rtpBps = 0;
                    long netWorkSendBps = 0;
                    // On the first sample there is no baseline and the rate is 0. Later, 250000
                    // more bytes over 2000 ms gives 250000*8*1000/2000 = 1000000 bits per second.
                    if (mLastWantSendRTPTotalBytes == 0) {
                        netWorkSendBps = 0;
                    } else {
                        netWorkSendBps = (wantSendRTPTotalBytes - mLastWantSendRTPTotalBytes) * 8 * 1000 / (System.currentTimeMillis() - mLastCheckTime);
                    }

                    if (mLastSendRTPTotalBytes == 0) {
                        rtpBps = 0;
                    } else {
                        rtpBps = (sendRTPTotalBytes - mLastSendRTPTotalBytes) * 8 * 1000 / (System.currentTimeMillis() - mLastCheckTime);
                    }
                    // The baselines and the check time are updated only after both rates are
                    // computed, so each rate covers exactly one report interval.
                    mLastWantSendRTPTotalBytes = wantSendRTPTotalBytes;
                    mLastSendRTPTotalBytes = sendRTPTotalBytes;
                    mLastCheckTime = System.currentTimeMillis();

                    content.put("sdk_version", mLiveEngine.getSdkVersion());
                    content.put("absolute_time", System.currentTimeMillis());
                    content.put("audioEncoderInputFps", getAudioEncodeInputFps());
                    content.put("audioEncoderOutputFps", getAudioEncodeOutputFps());
                    // The base controller's byte rates are multiplied by 8, the same conversion
                    // applied to the RTP rates above.
                    content.put("audioEncoderInputBps", getAudioEncodeInputBps() * 8);
                    content.put("audioEncoderOutputBps", getAudioEncodeOutputBps() * 8);
                    content.put("micCapturedFps", getAudioRecordOutputFps());
                    content.put("videoEncoderInputFps", getVideoEncodeInputFps());
                    content.put("videoEncoderOutputFps", getVideoEncodeOutputFps());
                    content.put("videoEncoderInputBps", getVideoEncodeInputBps() * 8);
                    content.put("videoEncoderOutputBps", getVideoEncodeOutputBps() * 8);
                    content.put("cameraCapturedFps", getCameraPreviewFps());
                    content.put("rtpBps", rtpBps);
                    content.put("networkSendBps", netWorkSendBps);
                    // Always sent as 0.
                    content.put("bufferSendBps", 0);
                    content.put("cpuUsage", cpuUsage);
                    content.put("memUsage", ReporterUtils.getAppMemorySize(mContext));
                    content.put("app_name", CommonUtils.getAppVersionName(mContext));
                    content.put("user_id", mUserId);
                    content.put("machine_type", CommonUtils.getOsVersionName());
                    content.put("channel_name", mUserId);
                    content.put("resolution", mResolution);
                    content.put("app_id", mStreamInfo.getAppId());
                    content.put("alias", mStreamInfo.getAlias());
                    content.put("nick_name", mStreamInfo.getUserId());
                    content.put("appkey", mAppKey);
                    content.put("liveroom_id", mLiveRoomId);

                    RequestBody body =
                            RequestBody.create(MediaType.parse("application/json; charset=utf-8"), content.toString());
                    // The URL is built at send time, so its timestamp is the time of the post and
                    // not of the estimate.
                    Request request =
                            new Request.Builder()
                                    .url(getReportUrl(mLiveEngine.getSdkVersion(), "AndroidSDK", String.valueOf(mStreamInfo.getUserId())))
                                    .post(body)
                                    .build();
                    Response response = okHttpClient.newCall(request).execute();
                    if (response.isSuccessful()) {
                        String res = response.body().string();
                        if (res != null) {
                            LiveRtpLog.d(res);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }
}
