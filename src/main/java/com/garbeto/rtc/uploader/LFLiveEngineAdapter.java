/*
 * Connects an encoder to a native RTP upload session held in an RtpUpload instance. Encoded audio
 * and video frames enter through onFrame, go to an RtpPacker that has this adapter as its
 * listener, and onData hands byte arrays to the uploader only while the session is connected.
 * Either init then startLive, or advancedInit then advancedStartLive, must run first: the init
 * step builds the uploader, and the start step configures FEC, NACK, timeouts and bitrate for the
 * current living mode, sets the session description and starts the packer. After that, a
 * ten-second task on the main looper polls send and estimate stats, and a connectivity receiver
 * reports network changes to the uploader, until stopLive clears everything.
 */
package com.garbeto.rtc.uploader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaCodec;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.Log;

import com.garbeto.rtc.LFRtcEngineImpl;
import com.garbeto.rtc.common.CommonUtils;
import com.youku.laifeng.capture.utils.WeakHandler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One adapter owns one uploader and one packer. Most configuration calls are synchronized on the
 * instance and do nothing when no uploader exists.
 */
public class LFLiveEngineAdapter {
    static {
        // Runs once when the class is initialized, before any instance method can build an
        // RtpUpload.
        LFRtcEngineImpl.loadLibrariesOnce();
    }

    private static final String TAG = "LFLiveEngineAdapter";
    /**
     * Mode values stored in mLivingMode. Any value other than LIVEMODE takes the interactive
     * branches in startLive and advancedStartLive.
     */
    public static int LIVEMODE = 1;
    public static int INTERACTIVEMODE = 2;

    /**
     * Set only when the session description is accepted and cleared by stopLive. It gates sending
     * in onData, network-change reports and rescheduling of the stats task.
     */
    private boolean isConnected = false;

    private RtpUpload m_upload = null;

    private LFRtpLiveParam mLiveParams = null;

    /**
     * A single report object that the uploader fills in place and that updateSendData partly
     * overwrites. getSendReport hands out this same instance.
     */
    private SendReport mPrevSendreport = new SendReport();
    private VideoEstimate mVideoEstimate = new VideoEstimate();
    private RtpPacker mPacker = new RtpPacker();
    private NetworkBroadcast mNetworkBroadcast;
    /**
     * -1 means no connectivity broadcast has arrived yet, so the first broadcast only records the
     * state and does not count as a change.
     */
    private int mPrevNetworkStatus = -1;
    private LFRtpLiveEventListener mLiveEventListener;

    /**
     * The next three fields form a one-second window for the encoded video rate that onFrame
     * measures; the three after them do the same for bytes sent through onData.
     */
    private long lastestVideoSentTime = 0;
    private long totalVideoSentSize = 0;
    private long lastestVideoSentSize = 0;

    private long lastestSentTime = 0;
    private long totalSentSize = 0;
    private long lastestSentSize = 0;
    private int videoFrameCount = 0;
    private int mNetworkType = 0;
    private int mLivingMode = LIVEMODE;

    private String mSdkVersion = "";

    /**
     * Period, in milliseconds, of the stats task posted by the start methods.
     */
    private static final int ROTATION_TIME = 10 * 1000;
    private static final String ENCODER_POST_URL = "http://stats.example" +
            "/v1/log/sdk/event/collect";

    private int mSendBitrate = 0;

    /**
     * Both stay -1 until onFrame closes its first one-second video window.
     */
    private int mVideoLastEncodedFps = -1;
    private int mVideoLastEncodedBitrate = -1;
    /**
     * Microseconds between now and the presentation time of the last non-config video frame;
     * stopLive resets it to 0.
     */
    private long mVideoEncodeDelay = 0;

    // Handler
    private WeakHandler mHandler = new WeakHandler(Looper.getMainLooper());

    /**
     * Maps the connectivity state to a network type: state 0 gives 0, state 1 gives 1, and any
     * other value gives 2. The type is pushed to the uploader on every connectivity broadcast.
     */
    private class NetworkBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            String action = intent.getAction();
            int netstate = 0;
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                netstate = CommonUtils.getNetworkState(context);
                // A change is reported only when an earlier state exists, it differs from the new
                // one, and the session is connected. So a first broadcast, or one that arrives
                // after stopLive, never triggers it.
                if (mPrevNetworkStatus != -1 && mPrevNetworkStatus != netstate && isConnected) {
                    setNetworkChanged();
                }
                mPrevNetworkStatus = netstate;
                if (netstate == 0) {
                    mNetworkType = 0;
                } else if (netstate == 1) {
                    mNetworkType = 1;
                } else {
                    mNetworkType = 2;
                }
                setNetworkType(mNetworkType);
            }
        }
    }


    /**
     * Builds a fresh uploader without starting it. The report executor is recreated only if it is
     * absent or was shut down by uninit.
     */
    public synchronized boolean init(LFRtpLiveParam params) {
        m_upload = new RtpUpload();
        mLiveParams = params;
        if (mReportThreadPool == null || mReportThreadPool.isShutdown()) {
            mReportThreadPool = Executors.newFixedThreadPool(1);
        }
        return true;
    }

    /**
     * Stops the session, then drops the executor and the packer, handler and stats objects.
     * Methods that check these for null then become no-ops.
     */
    public synchronized void uninit() {
        stopLive();
        if (mReportThreadPool != null) {
            if (!mReportThreadPool.isShutdown()) {
                mReportThreadPool.shutdown();
            }
            mReportThreadPool = null;
        }
        mPrevSendreport = null;
        mVideoEstimate = null;
        mHandler = null;
        mPacker = null;
    }


    /**
     * Stores the mode for the next start call and immediately sets only the expected video
     * bitrate. The constant is multiplied by 1000 before it goes to setVideoExpectBitrate, whose
     * parameter is in bits per second.
     */
    public synchronized void setLivingMode(int mode) {
        mLivingMode = mode;
        if (mLivingMode == INTERACTIVEMODE) {
            setVideoExpectBitrate(LiveRtpConstant
                    .INTERACTIVE_UPLOAD_KBPS_MAX * 1000);
        } else {
            setVideoExpectBitrate(
                    LiveRtpConstant
                            .UPLOAD_KBPS_MAX * 1000);
        }
    }

    /**
     * Starts the native upload with the stored parameters, then applies the mode's settings. Every
     * setter here needs m_upload, so the order matters: a nonzero start result calls stopLive,
     * which nulls m_upload, and returns false.
     */
    public synchronized boolean startLive() {
        boolean ret = false;
        Log.i(TAG, "startLive " + this);
        int result = m_upload.RTP_UploadStart(
                mLiveParams.uid,
                mLiveParams.appId,
                mLiveParams.alias,
                mLiveParams.lapiUrl,
                mLiveParams.token,
                mLiveParams.lapiVersion,
                mLiveParams.extraParam,
                mLiveParams.logLevel
        );
        if (result != 0) {
            stopLive();
            return ret;
        }
        // Sends the network type last seen by the receiver. Before any broadcast this is 0.
        setNetworkType(mNetworkType);

        setRsfec(LiveRtpConstant.UPLOAD_RSFEC_ENABLE);
        setRsfecParam(LiveRtpConstant.UPLOAD_RSFEC_ORIGIN_COUNT,
                LiveRtpConstant.UPLOAD_RSFEC_REDUNENCE_COUNT);
        if (mLivingMode == LIVEMODE) {
            setFecParams(LiveRtpConstant.UPLOAD_FEC_RTP_COUNT,
                    LiveRtpConstant.UPLOAD_FEC_INTERLEAVE_PACKAGE_VAL);
            setNackParams(LiveRtpConstant.UPLOAD_MAX_NACKLST_SIZE,
                    LiveRtpConstant.UPLOAD_MAX_PACKET_AGE);
            setKeyframeRedundancy(LiveRtpConstant.UPLOAD_KEYFRAME_REDUNDANCY);
            enableDropVideo(LiveRtpConstant.UPLOAD_ENGINESDK_DROPVIDEO ? 1 : 0);
            setVideoExpectBitrate(LiveRtpConstant.UPLOAD_KBPS_MAX * 1000);
            setTimeOut(LiveRtpConstant.UPLOAD_CONNECT_TIMEOUT_MS,
                    LiveRtpConstant.UPLOAD_RECONNECT_TIMEOUT_MS);
            enableInteractive(0);
        } else {
            setFecParams(LiveRtpConstant.INTERACTIVE_UPLOAD_FEC_RTP_COUNT,
                    LiveRtpConstant.INTERACTIVE_UPLOAD_FEC_INTERLEAVE_PACKAGE_VAL);
            setNackParams(LiveRtpConstant.INTERACTIVE_UPLOAD_MAX_NACKLST_SIZE,
                    LiveRtpConstant.INTERACTIVE_UPLOAD_MAX_PACKET_AGE);
            enableDropVideo(LiveRtpConstant.INTERACTIVE_UPLOAD_ENGINESDK_DROPVIDEO ? 1 : 0);
            setKeyframeRedundancy(LiveRtpConstant.INTERACTIVE_UPLOAD_KEYFRAME_REDUNDANCY);
            setTimeOut(LiveRtpConstant.INTERACTIVE_UPLOAD_CONNECT_TIMEOUT_MS,
                    LiveRtpConstant.INTERACTIVE_UPLOAD_RECONNECT_TIMEOUT_MS);
            setVideoExpectBitrate(LiveRtpConstant.INTERACTIVE_UPLOAD_KBPS_MAX * 1000);
            enableInteractive(1);
        }
        // If the session description fails, it has already called stopLive, so returning false
        // here leaves nothing running.
        boolean res = setsessiondescription();
        if (!res) {
            return ret;
        }

        mPacker.setPacketListener(this);
        mPacker.start();
        // The stats task keeps rescheduling itself only while isConnected is true.
        mHandler.postDelayed(senderRunnable, ROTATION_TIME);
        // The receiver is registered once per start. Registration errors are swallowed, so the
        // session still starts without network updates.
        if (mNetworkBroadcast == null) {
            try {
                mNetworkBroadcast = new NetworkBroadcast();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                mLiveParams.context.registerReceiver(mNetworkBroadcast, intentFilter);
            } catch (Exception e) {

            }
        }
        ret = true;
        return ret;
    }

    /**
     * Safe to repeat: each resource is released only if present. Clearing isConnected first makes
     * onData and the stats task stop before the uploader is released.
     */
    public synchronized void stopLive() {
        if (m_upload != null) {
            Log.i(TAG, "stopLive " + this);
            isConnected = false;
            m_upload.RTP_UploadStop();
            m_upload = null;
        }
        if (mPacker != null) {
            mPacker.setPacketListener(null);
            mPacker.stop();
        }
        if (mNetworkBroadcast != null) {
            try {
                mLiveParams.context.unregisterReceiver(mNetworkBroadcast);
            } catch (Exception e) {
            }
            mNetworkBroadcast = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacks(senderRunnable);
        }
        mVideoEncodeDelay = 0;
    }

    /**
     * The listener goes to the current uploader and is also kept for the stats task. An uploader
     * created later does not receive it from here.
     */
    public void setLiveEventListener(LFRtpLiveEventListener listener) {
        if (m_upload != null) {
            m_upload.setListener(listener);
        }
        mLiveEventListener = listener;
    }


    public int getVideoEncodedFps() {
        return mVideoLastEncodedFps;
    }

    public int getVideoEncodedBitrate() {
        return mVideoLastEncodedBitrate;
    }

    public long getVideoEncodeDelay() {
        return mVideoEncodeDelay;
    }

    /**
     * Video frame statistics are gathered outside the lock; packing happens under it so that
     * uninit or stopLive cannot clear the packer mid-call.
     */
    public int onFrame(LFRtpAVFrame frame) {

        // av_type 1 is video, 0 is audio
        if (frame.av_type == 1) {
            // Closes a one-second window: bits sent in the window times 1000 divided by the
            // elapsed milliseconds. For example, 250000 bytes over 1000 ms gives 2000000 bps. On
            // the first video frame the window start is 0, so the window closes at once with a
            // bitrate of 0.
            if ((System.currentTimeMillis() - lastestVideoSentTime) >= 1000) {
                mVideoLastEncodedBitrate = (int) ((totalVideoSentSize - lastestVideoSentSize) * 8 * 1000 / (System.currentTimeMillis() - lastestVideoSentTime));
                mVideoLastEncodedFps = videoFrameCount;
                lastestVideoSentSize = totalVideoSentSize;
                lastestVideoSentTime = System.currentTimeMillis();
                videoFrameCount = 0;
            }
            // The frame is counted after the window check, so it belongs to the new window.
            totalVideoSentSize += frame.bi.size;
            videoFrameCount++;
        }
        synchronized (this) {
            if (mPacker != null) {
                if (frame.av_type == 0) {
                    mPacker.onAudioData(frame.bb, frame.bi);
                } else if (frame.av_type == 1) {
                    mPacker.onVideoData(frame.bb, frame.bi);
                    // Config and end-of-stream buffers carry no real presentation time, so they
                    // are skipped. System.nanoTime()/1000 is in microseconds, so the delay is
                    // meaningful only if presentationTimeUs uses the same clock.
                    if (frame.bi.flags != MediaCodec.BUFFER_FLAG_CODEC_CONFIG && frame.bi.flags != MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                        mVideoEncodeDelay = System.nanoTime() / 1000 - frame.bi.presentationTimeUs;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Applies to the packer only; the uploader is not told the video size here.
     */
    public void setVideoParam(int width, int height) {
        if (mPacker != null) {
            mPacker.setVideoParam(width, height);
        }
    }

    public void setAudioParam(int sampleRate, int channelCount) {
        if (mPacker != null) {
            mPacker.setAudioParam(sampleRate, channelCount);
        }
        if (m_upload != null) {
            m_upload.RTP_SetAudioParam(sampleRate, channelCount);
        }
    }

    public void setRsfec(boolean enable) {
        if (m_upload != null) {
            m_upload.RTP_SetRsfec(enable);
        }
    }

    public void setRsfecParam(int originCount, int redunenceCount) {
        if (m_upload != null) {
            m_upload.RTP_SetRsfecParam(originCount, redunenceCount);
        }
    }

    /**
     * Sends only while connected. Empty arrays are still handed to the uploader but are left out
     * of the rate window. The bitrate is computed with the same one-second scheme as onFrame, so
     * the first call yields 0.
     */
    public void onData(byte[] data, int type) {
        if (isConnected) {
            if (m_upload != null) {
                m_upload.RTP_UploadSend(data, data.length);
                if (data.length > 0) {
                    if ((System.currentTimeMillis() - lastestSentTime) >= 1000) {
                        mSendBitrate = (int) ((totalSentSize - lastestSentSize) * 8 * 1000
                                / (
                                System.currentTimeMillis() - lastestSentTime));
                        lastestSentSize = totalSentSize;
                        lastestSentTime = System.currentTimeMillis();
                    }
                    totalSentSize += data.length;
                }
            }
        }
    }

    /**
     * These static setters act on the RtpUpload class itself, so they can be called before any
     * adapter is initialized.
     */
    public static int setEngineOsVersion(String osVersion) {
        RtpUpload.setEngineOsVersion(osVersion);
        return 0;
    }

    public static int setHttpProxy(
            String httpProxy,
            short httpProxyPort
    ) {
        RtpUpload.RTP_SetHttpProxy(httpProxy, httpProxyPort);
        return 0;
    }

    /**
     * Builds the uploader and starts the native upload in one step. If startup fails, stopLive
     * releases it. advancedStartLive then configures the session without starting it again.
     */
    public synchronized boolean advancedInit(LFRtpLiveParam params) {
        boolean ret = false;
        m_upload = new RtpUpload();
        mLiveParams = params;
        int result = m_upload.RTP_UploadStart(
                mLiveParams.uid,
                mLiveParams.appId,
                mLiveParams.alias,
                mLiveParams.lapiUrl,
                mLiveParams.token,
                mLiveParams.lapiVersion,
                mLiveParams.extraParam,
                mLiveParams.logLevel
        );
        if (result != 0) {
            stopLive();
            return ret;
        }
        ret = true;
        return ret;
    }

    public synchronized void advancedUninit() {
        uninit();
    }

    /**
     * Repeats startLive's configuration on the uploader that advancedInit already started. It also
     * overwrites any FEC and NACK values from setAdvancedUploadParams, so that method must be
     * called after this one for its values to stand.
     */
    public synchronized boolean advancedStartLive() {
        boolean ret = false;
        setNetworkType(mNetworkType);

        setRsfec(LiveRtpConstant.UPLOAD_RSFEC_ENABLE);
        setRsfecParam(LiveRtpConstant.UPLOAD_RSFEC_ORIGIN_COUNT,
                LiveRtpConstant.UPLOAD_RSFEC_REDUNENCE_COUNT);
        if (mLivingMode == LIVEMODE) {
            setFecParams(LiveRtpConstant.UPLOAD_FEC_RTP_COUNT, LiveRtpConstant.UPLOAD_FEC_INTERLEAVE_PACKAGE_VAL);
            setNackParams(LiveRtpConstant.UPLOAD_MAX_NACKLST_SIZE, LiveRtpConstant.UPLOAD_MAX_PACKET_AGE);
            enableDropVideo(LiveRtpConstant.UPLOAD_ENGINESDK_DROPVIDEO ? 1 : 0);
            setKeyframeRedundancy(LiveRtpConstant.UPLOAD_KEYFRAME_REDUNDANCY);
            setTimeOut(LiveRtpConstant.UPLOAD_CONNECT_TIMEOUT_MS, LiveRtpConstant.UPLOAD_RECONNECT_TIMEOUT_MS);
            setVideoExpectBitrate(LiveRtpConstant.UPLOAD_KBPS_MAX * 1000);
            enableInteractive(0);
        } else {
            setFecParams(LiveRtpConstant.INTERACTIVE_UPLOAD_FEC_RTP_COUNT, LiveRtpConstant.INTERACTIVE_UPLOAD_FEC_INTERLEAVE_PACKAGE_VAL);
            setNackParams(LiveRtpConstant.INTERACTIVE_UPLOAD_MAX_NACKLST_SIZE, LiveRtpConstant.INTERACTIVE_UPLOAD_MAX_PACKET_AGE);
            enableDropVideo(LiveRtpConstant.INTERACTIVE_UPLOAD_ENGINESDK_DROPVIDEO ? 1 : 0);
            setKeyframeRedundancy(LiveRtpConstant.INTERACTIVE_UPLOAD_KEYFRAME_REDUNDANCY);
            setTimeOut(LiveRtpConstant.INTERACTIVE_UPLOAD_CONNECT_TIMEOUT_MS, LiveRtpConstant.INTERACTIVE_UPLOAD_RECONNECT_TIMEOUT_MS);
            setVideoExpectBitrate(LiveRtpConstant.INTERACTIVE_UPLOAD_KBPS_MAX * 1000);
            enableInteractive(1);
        }
        boolean res = setsessiondescription();
        if (!res) {
            return ret;
        }

        mPacker.setPacketListener(this);
        mPacker.start();
        mHandler.postDelayed(senderRunnable, ROTATION_TIME);
        // Unlike startLive, this registers a new receiver unconditionally and lets a registration
        // error propagate to the caller.
        mNetworkBroadcast = new NetworkBroadcast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mLiveParams.context.registerReceiver(mNetworkBroadcast, intentFilter);
        ret = true;
        return ret;
    }

    public synchronized void advancedStopLive() {
        stopLive();
    }

    /**
     * Pushes the upload endpoint, stream id, FEC and NACK values in a single call. It does nothing
     * when either the uploader or the params object is null.
     */
    public synchronized void setAdvancedUploadParams(LFRtpLiveAdvancedParams advancedParams) {
        if (m_upload != null && advancedParams != null) {
            String uploadIp = advancedParams.getUploadIp();
            String uploadUdpPort = advancedParams.getUploadUdpPort();
            String uploadTcpPort = advancedParams.getUploadTcpPort();
            String uploadHttpPort = advancedParams.getUploadHttpPort();
            String uploadStreamId = advancedParams.getUploadStreamId();
            m_upload.RTP_SetUploadParams(
                    uploadIp, uploadUdpPort,
                    uploadTcpPort, uploadHttpPort, uploadStreamId
            );
            m_upload.RTP_SetFecParams(
                    advancedParams.getFecRtpCount(),
                    advancedParams.getFecInterLeavePackageVal()
            );
            m_upload.RTP_SetNackParams(
                    advancedParams.getMaxNacklstSize(),
                    advancedParams.getMaxPacketAge()
            );

        }
    }

    public synchronized void enableDropVideo(int enable) {
        if (m_upload != null) {
            m_upload.RTP_EnableDropVideo(enable);
        }
    }

    public synchronized void enableInteractive(int enable) {
        if (m_upload != null) {
            m_upload.RTP_EnableInteractive(enable);
        }
    }

    public synchronized void setFecParams(
            int fec_rtp_count,
            int fec_interleave_package_val
    ) {
        if (m_upload != null) {
            m_upload.RTP_SetFecParams(
                    fec_rtp_count,
                    fec_interleave_package_val
            );
        }
    }

    public synchronized void setNackParams(
            int max_nacklst_size,
            int max_packet_age
    ) {
        if (m_upload != null) {
            m_upload.RTP_SetNackParams(
                    max_nacklst_size,
                    max_packet_age
            );
        }
    }

    public synchronized void setKeyframeRedundancy(int redundancy) {
        if (m_upload != null) {
            m_upload.RTP_SetKeyframeRedundancy(redundancy);
        }
    }

    public void setTimeOut(int startTimeout, int reconnectTimeout) {
        if (m_upload != null) {
            m_upload.RTP_SetTimeout(startTimeout, reconnectTimeout);
        }
    }

    /**
     * Each getter below returns 0 or an empty string when no uploader exists, so those values also
     * mean "not initialized".
     */
    public synchronized String getuploadip() {
        String uploadIp = "";
        if (m_upload != null) {
            uploadIp = m_upload.RTP_GetUploadIp();
        }
        return uploadIp;
    }

    public synchronized int getuploadudpport() {
        int uploadUdpPort = 0;
        if (m_upload != null) {
            uploadUdpPort = m_upload.RTP_GetUploadUdpPort();
        }
        return uploadUdpPort;
    }

    public synchronized int getuploadtcpport() {
        int uploadTcpPort = 0;
        if (m_upload != null) {
            uploadTcpPort = m_upload.RTP_GetUploadTcpPort();
        }
        return uploadTcpPort;
    }

    public synchronized int getuploadhttpport() {
        int uploadHttpPort = 0;
        if (m_upload != null) {
            uploadHttpPort = m_upload.RTP_GetUploadHttpPort();
        }
        return uploadHttpPort;
    }

    public synchronized String getstreamid() {
        String streamId = "";
        if (m_upload != null) {
            streamId = m_upload.RTP_GetStreamId();
        }
        return streamId;
    }

    public synchronized int getfecrtpccount() {
        int fecRtpCount = 0;
        if (m_upload != null) {
            fecRtpCount = m_upload.RTP_FecRtpCount();
        }
        return fecRtpCount;
    }

    public synchronized int getfecinterleavepackageval() {
        int fecInterleavePackageVal = 0;
        if (m_upload != null) {
            fecInterleavePackageVal = m_upload.RTP_FecInterLeavePackageVal();
        }
        return fecInterleavePackageVal;
    }

    public synchronized int getmaxnacklstssize() {
        int maxNacklstSize = 0;
        if (m_upload != null) {
            maxNacklstSize = m_upload.RTP_MaxNacklstSize();
        }
        return maxNacklstSize;
    }

    public synchronized int getmaxpacketage() {
        int maxPacketAge = 0;
        if (m_upload != null) {
            maxPacketAge = m_upload.RTP_MaxPacketAge();
        }
        return maxPacketAge;
    }

    public synchronized void updateVideoEstimate() {
        if (m_upload != null) {
            m_upload.RTP_GetVideoEstimate(mVideoEstimate);
        }
    }

    /**
     * The report is first filled by the uploader, then its loss rate, effective bitrate and RTT
     * are replaced with the latest video estimate values, so those three fields come from the
     * estimate.
     */
    public synchronized void updateSendData() {
        updateSenderReport();
        updateVideoEstimate();
        if (mPrevSendreport != null) {
            mPrevSendreport.packet_lost_rate = mVideoEstimate.lossrate;
            mPrevSendreport.effect_bitrate = mVideoEstimate.target_bitrate;
            mPrevSendreport.rtt_ms = mVideoEstimate.rtt;
        }

    }

    public SendReport getSendReport() {
        return mPrevSendreport;
    }

    public long getSendRTPTotalBytes() {
        long sendRTPTotalBytes = 0;
        if (m_upload != null) {
            sendRTPTotalBytes = m_upload.RTP_GetSendRTPTotalBytes();
        }
        return sendRTPTotalBytes;
    }

    public long getWantSendRTPTotalBytes() {
        long wantSendRTPTotalBytes = 0;
        if (m_upload != null) {
            wantSendRTPTotalBytes = m_upload.RTP_GetWantSendRTPTotalBytes();
        }
        return wantSendRTPTotalBytes;
    }

    public int setToken(String uploadToken) {
        int res = 0;
        if (m_upload != null) {
            res = m_upload.RTP_SetUploadToken(uploadToken);
        }
        return res;
    }

    public void setMtusize(int mtusize) {
        if (mPacker != null) {
            mPacker.setMtuSize(mtusize);
        }
    }

    /**
     * Integer division drops the fraction; for example, 2000999 bps reports as 2000 kbps.
     */
    public int getSendKbps() {
        return mSendBitrate / 1000;
    }

    /**
     * Caches the first version string fetched from an uploader. While the cache is empty, each
     * call asks again, and it returns the empty value if no uploader exists.
     */
    public String getSdkVersion() {
        if (mSdkVersion.isEmpty()) {
            if (m_upload != null) {
                mSdkVersion = m_upload.RTP_GetSdkVersion();
            }
        } else {
            return mSdkVersion;
        }

        return mSdkVersion;
    }

    private ExecutorService mReportThreadPool;

    private int setNetworkChanged() {
        int ret = 0;
        if (m_upload != null) {
            ret = m_upload.RTP_SetNetworkChanged();
        }
        return ret;
    }

    private int setNetworkType(int networkType) {
        int ret = 0;
        if (m_upload != null) {
            ret = m_upload.RTP_SetNetworkType(networkType);
        }
        return ret;
    }

    /**
     * Payload types 96 for H.264 and 97 for AAC lie in RTP's dynamic range. A zero result marks
     * the session connected; any other result runs stopLive, which also clears m_upload.
     */
    private boolean setsessiondescription() {
        boolean ret = false;
        if (m_upload == null) {
            return ret;
        }
        SessionDescription msdp = new SessionDescription();
        msdp.h264_media_payload_type = 96;
        msdp.h264_media_rtp_transport = 1;
        msdp.aac_media_payload_type = 97;
        msdp.aac_media_rtp_transport = 1;
        int connect_ret = m_upload.RTP_SetSessionDescription(msdp);
        if (connect_ret == 0) {
            ret = true;
            isConnected = true;
        } else {
            stopLive();
        }
        return ret;
    }

    private synchronized void updateSenderReport() {
        if (m_upload != null) {
            m_upload.RTP_GetSendReport(mPrevSendreport);
        }
    }

    /**
     * Runs on the main looper every ROTATION_TIME milliseconds. Once isConnected is false it
     * neither reports nor reposts itself, so a later start must post it again.
     */
    private Runnable senderRunnable = new Runnable() {
        @Override
        public void run() {
            if (isConnected) {
                updateSendData();
                SendReport report = getSendReport();
                if (mLiveEventListener != null && report != null) {
                    mLiveEventListener.onVideoEstimate(report.effect_bitrate, report
                            .packet_lost_rate, report.rtt_ms);
                }
                if (mHandler != null) {
                    mHandler.postDelayed(senderRunnable, ROTATION_TIME);
                }
            }
        }
    };

    private void setVideoExpectBitrate(int bps_val) {
        if (m_upload != null) {
            m_upload.RTP_SetVideoExpectBitrate(bps_val);
        }
    }

}
