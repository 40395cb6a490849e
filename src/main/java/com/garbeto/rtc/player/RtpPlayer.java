/*
 * Wraps a native RTP stream player behind a Java API. The static init registers an Android
 * Context, CreatePlayer obtains a native handle kept in jniPlayerCtx, and most instance methods
 * pass that handle and their arguments to a matching native method. StartPlay and
 * AdvancedStartPlay also queue a JSON report of the stored settings and identifiers on a
 * single-thread executor that posts it over HTTP, and StopPlay shuts that executor down. Native
 * messages come back through the static CallBackMessageFromNative, which finds the player through
 * a weak reference, records the video size and forwards the message to the registered
 * LFLiveCallback.
 */
package com.garbeto.rtc.player;

import android.content.Context;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class RtpPlayer {

    private static final String TAG = RtpPlayer.class.getSimpleName();
    /**
     * Endpoint for the settings report queued by StartPlay and AdvancedStartPlay; each report is a
     * single POST with no retry.
     */
    private static final String GLOBALINFO_POST_URL = "http://collector.example/v1/log/sdk/event/collect";

    /**
     * Native player handle returned by native_CreatePlayer and passed as the first argument of the
     * per-player native calls. It is 0 before CreatePlayer and is reset to 0 by DestroyPlayer, so
     * any call made in those states passes 0 to native.
     */
    private long jniPlayerCtx = 0;

    /**
     * Receiver for native messages, whose msgid values fall in two ranges defined here:
     * informational ids from 1000 (1000 is the resolution, 1008 the rendered-frame id) and error
     * ids from 100 to 104, with 500 as the error-range end constant.
     */
    public interface LFLiveCallback {
        public static final int RTC_PLAYER_MESSAGE_BASE = 1000;
        /**
         * Shares the base value, so resolution is message 1000; the dispatcher below reads wParam
         * as width and lParam as height for this id only.
         */
        public static final int RTC_PLAYER_VIDEO_RESOLUTION = RTC_PLAYER_MESSAGE_BASE;
        public static final int RTC_PLAYER_INIT = RTC_PLAYER_MESSAGE_BASE + 1;
        public static final int RTC_PLAYER_FIRST_VIDEO_FRAME = RTC_PLAYER_MESSAGE_BASE + 2;
        public static final int RTC_PLAYER_FIRST_AUDIO_FRAME = RTC_PLAYER_MESSAGE_BASE + 3;
        public static final int RTC_PLAYER_BUFFERING_START = RTC_PLAYER_MESSAGE_BASE + 4;
        public static final int RTC_PLAYER_BUFFERING_END = RTC_PLAYER_MESSAGE_BASE + 5;
        public static final int RTC_PLAYER_STUTTERING_COUNT = RTC_PLAYER_MESSAGE_BASE + 6;
        public static final int RTC_PLAYER_PLAYLIST = RTC_PLAYER_MESSAGE_BASE + 7;
        public static final int RTC_PLAYER_RENDER_VIDEO_FRAME = RTC_PLAYER_MESSAGE_BASE + 8;

        /**
         * Error ids count up from 100, so for example a stream-expired error arrives as msgid 103.
         */
        public static final int RTC_PLAYER_ERROR_BASE = 100;
        public static final int RTC_PLAYER_NETWORK_INIT_FAILED = RTC_PLAYER_ERROR_BASE;
        public static final int RTC_PLAYER_NETWORK_START_FAILED = RTC_PLAYER_ERROR_BASE + 1;
        public static final int RTC_PLAYER_NETWORK_DOWNLOAD_SDP_FAILED = RTC_PLAYER_ERROR_BASE + 2;
        public static final int RTC_PLAYER_NETWORK_STREAM_EXPIRED_ERROR = RTC_PLAYER_ERROR_BASE + 3;
        public static final int RTC_PLAYER_NETWORK_GET_PLAYLIST_ERROR = RTC_PLAYER_ERROR_BASE + 4;
        public static final int RTC_PLAYER_ERROR_END = 500;

        /**
         * Invoked from the static dispatcher below, after the player's cached width and height
         * have been updated for a resolution message.
         */
        public void CallBackMessageFromNative(int msgid, String content, int wParam, int lParam);
    }

    /**
     * Process-wide setting: static and takes no player handle, so it can be called before any
     * player exists.
     */
    public static void setHttpProxy(String ipAddr, short port) {
        Log.d(TAG, "setHttpProxy");
        native_setHttpProxy(ipAddr, port);
    }

    public static void setEngineOsVersion(String osVersion) {
        Log.d(TAG, "setEngineOsVersion");
        native_setEngineOsVersion(osVersion);
    }

    /**
     * Only runs native_setup; CreatePlayer must still be called to obtain the handle the
     * per-player methods use.
     */
    public RtpPlayer() {
        native_setup();
    }

    /**
     * Replaces any earlier callback; with null, messages are no longer forwarded but width and
     * height are still recorded.
     */
    public void setCallback(LFLiveCallback cb) {
        this.mCallback = cb;
    }

    /**
     * Static, so one registration covers every player in the process; uninit is the matching
     * teardown.
     */
    public static void init(Context context) {
        native_register(context);
    }

    public static void uninit() {
        native_unregister();
    }

    /**
     * Native receives only a WeakReference to this object, so the native side does not keep the
     * player reachable; once it is collected the dispatcher drops its messages. Returns 0 in every
     * case.
     */
    public int CreatePlayer() {
        this.jniPlayerCtx = native_CreatePlayer(new WeakReference<RtpPlayer>(this));
        return 0;
    }

    /**
     * Releases the native player and zeroes the handle. StopPlay does not do this, so a stopped
     * player keeps its handle until this runs.
     */
    public int DestroyPlayer() {
        Log.e(TAG, "DestroyPlayer");
        native_DestroyPlayer(this.jniPlayerCtx);
        this.jniPlayerCtx = 0;
        return 0;
    }

    /**
     * Starts playback in one native call, then queues the settings report whatever the native
     * result was. mIsPlaying changes only on a 0 result, so a failed start leaves the earlier
     * value in place.
     */
    public int StartPlay(String appid, String alias, String host, String token, String deviceid, int lapiVersion, String extraparams, int logLevel) {
        Log.d(TAG, "StartPlay appid:" + appid + ",alias:" + alias + ",host:" + host);
        int ret = native_StartPlay(this.jniPlayerCtx, appid, alias, host, token, deviceid, lapiVersion, extraparams, logLevel);
        if (ret == 0) {
            this.mIsPlaying = true; //play success marks starting play
        }
        // StopPlay shuts down and nulls the executor, so a start after a stop builds a fresh one
        // here. With one thread, reports run one at a time in submission order.
        if(mReportThreadPool==null||mReportThreadPool.isShutdown()) {
            mReportThreadPool = Executors.newFixedThreadPool(1);
        }
        // Stored before the task is queued because the report reads these fields, not the
        // parameters.
        mAppId = appid;
        mAlias = alias;
        mDeviceId = deviceid;

        // The task runs on the executor thread because OkHttp's execute blocks until a response
        // arrives. Fields are read when the task runs, so a setPlaybackParams call made before it
        // starts can show up in the report.
        mReportThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                OkHttpClient okHttpClient = new OkHttpClient();

                JSONObject params = new JSONObject();
                JSONObject roots = new JSONObject();

                try
                {
                    // Tuning values come from the fields set by setPlaybackParams, or the defaults
                    // at the bottom of the class if it was never called; mRsfecEnable is not part
                    // of the report.
                    params.put("DOWNLOAD_CONNECT_TIMEOUT_MS", mDownloadConnectTimeoutMs);
                    params.put("DOWNLOAD_EXTRA_DELAY_MS", mDownloadExtraDelayMs);
                    params.put("DOWNLOAD_VIDEO_STUTTERRING_THRESHOLD_MS", mVideoStutterringThresholdMs);
                    params.put("DOWNLOAD_AUDIO_STUTTERRING_THRESHOLD_MS", mAudioStutterringThresholdMs);
                    params.put("FEC_RTP_COUNT", mFecRtpCount);
                    params.put("FEC_INTERLEAVE_PACKAGE_VAL", mFecInterleavePackageVal);
                    params.put("MAX_NACKLST_SIZE", mMaxNacklstSize);
                    params.put("MAX_PACKET_AGE", mMaxPacketAge);
                    params.put("WEBRTC_NACK_MODE", mWebrtcNackMode);
                    params.put("USE_HW_DECODE", mUseHwDecode);
                    params.put("USE_HW_RENDER", mUseHwRender);
                    params.put("USE_FDK_AAC", mUseFdkAac);
                    params.put("AUDIOTRACK_BLOCK_WRITE", mAudioTrackBlockWrite);
                    params.put("USE_ORIGINAL_AV_SYNC", mUseOriginalAvSync);
                    params.put("ISINTERACTIVE", mIsInteractive);
                    // With org.json, putting a null value removes the key, so an identifier that
                    // was never set is left out of the JSON rather than sent as null.
                    params.put("appid", mAppId);
                    params.put("alias", mAlias);
                    params.put("deviceid", mDeviceId);
                    params.put("direction", "download");
                    // Can call into native on this worker thread when the version is not yet
                    // cached.
                    params.put("sdk_version", GetSdkVersion());
                    params.put("event", "ReportCategoryAPPDownloadRTPGlobalInfo");
                    params.put("os_platform", "android");

                    // The body takes the form {"EventCollect":[{settings and identifiers}]}, an
                    // array holding this one object.
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put(params);
                    roots.put("EventCollect", jsonArray);
                    String root = roots.toString();
                    RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), root);

                    Request request = new Request.Builder().
                            url(GLOBALINFO_POST_URL).
                            post(body).build();
                    // Synchronous call; network or JSON failures jump to the catch below and never
                    // reach the caller of StartPlay.
                    Response response = okHttpClient.newCall(request).execute();
                    response.isSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return ret;
    }

    /**
     * The window arrives as a long and is forwarded unchanged with the player handle.
     */
    public int setRenderWindow(long window) {
        return native_SetRenderWindow(this.jniPlayerCtx, window);
    }

    /**
     * Start split into steps: this call initialises, AdvancedStartPlay starts. The identifiers are
     * stored here because AdvancedStartPlay takes no arguments and its report reads these fields,
     * so they hold whatever this call or the last StartPlay set.
     */
    public int AdvancedInitPlayer(String appid, String alias, String host, String token,
                                  String deviceid, int lapiVersion, int logLevel, boolean enable_getPlaylist)
    {
        Log.d(TAG, "AdvancedInitPlay appid:" + appid + ",alias:" + alias + ",host:" + host + ",enable_getPlaylist:" + enable_getPlaylist);
        mAppId = appid;
        mAlias = alias;
        mDeviceId = deviceid;
        return native_AdvancedInitPlayer(this.jniPlayerCtx, appid, alias, host, token, deviceid, lapiVersion, logLevel, enable_getPlaylist);
    }

    /**
     * Ports are passed as strings here, while the GetDownload port getters return ints.
     */
    public void SetDownloadParams(String ip, String udpport, String tcpport, String httpport, String streamid, String token, String playurl)
    {
        native_SetDownloadParams(this.jniPlayerCtx, ip, udpport, tcpport, httpport, streamid, token, playurl);
    }

    /**
     * Same flag rule and reporting flow as StartPlay, but the report's identifiers come from the
     * fields set by the last AdvancedInitPlayer or StartPlay call.
     */
    public int AdvancedStartPlay() {
        Log.d(TAG, "AdvancedStartPlay");
        int ret = native_AdvancedStartPlay(this.jniPlayerCtx);
        if (ret == 0) {
            this.mIsPlaying = true; //play success marks starting play
        }
        if(mReportThreadPool==null||mReportThreadPool.isShutdown()) {
            mReportThreadPool = Executors.newFixedThreadPool(1);
        }

        mReportThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                OkHttpClient okHttpClient = new OkHttpClient();

                JSONObject params = new JSONObject();
                JSONObject roots = new JSONObject();

                try
                {
                    params.put("DOWNLOAD_CONNECT_TIMEOUT_MS", mDownloadConnectTimeoutMs);
                    params.put("DOWNLOAD_EXTRA_DELAY_MS", mDownloadExtraDelayMs);
                    params.put("DOWNLOAD_VIDEO_STUTTERRING_THRESHOLD_MS", mVideoStutterringThresholdMs);
                    params.put("DOWNLOAD_AUDIO_STUTTERRING_THRESHOLD_MS", mAudioStutterringThresholdMs);
                    params.put("FEC_RTP_COUNT", mFecRtpCount);
                    params.put("FEC_INTERLEAVE_PACKAGE_VAL", mFecInterleavePackageVal);
                    params.put("MAX_NACKLST_SIZE", mMaxNacklstSize);
                    params.put("MAX_PACKET_AGE", mMaxPacketAge);
                    params.put("WEBRTC_NACK_MODE", mWebrtcNackMode);
                    params.put("USE_HW_DECODE", mUseHwDecode);
                    params.put("USE_HW_RENDER", mUseHwRender);
                    params.put("USE_FDK_AAC", mUseFdkAac);
                    params.put("AUDIOTRACK_BLOCK_WRITE", mAudioTrackBlockWrite);
                    params.put("USE_ORIGINAL_AV_SYNC", mUseOriginalAvSync);
                    params.put("ISINTERACTIVE", mIsInteractive);
                    params.put("appid", mAppId);
                    params.put("alias", mAlias);
                    params.put("deviceid", mDeviceId);
                    params.put("direction", "download");
                    params.put("sdk_version", GetSdkVersion());
                    params.put("event", "ReportCategoryAPPDownloadRTPGlobalInfo");
                    params.put("os_platform", "android");

                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put(params);
                    roots.put("EventCollect", jsonArray);
                    String root = roots.toString();
                    RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), root);

                    Request request = new Request.Builder().
                            url(GLOBALINFO_POST_URL).
                            post(body).build();
                    Response response = okHttpClient.newCall(request).execute();
                    response.isSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return ret;
    }

    public int AdvancedSetDownloadReportPlayDelay(boolean enable_report) {
        Log.d(TAG, "AdvancedSetDownloadReportPlayDelay");
        // Forwards the flag with the handle and returns the native status unchanged.
        return native_AdvancedSetDownloadReportPlayDelay(this.jniPlayerCtx, enable_report);
    }

    /**
     * The interval is in milliseconds and passes through without range checks on the Java side.
     */
    public int AdvancedSetDownloadReportIntervalMs(int report_interval_ms) {
        Log.d(TAG, "AdvancedSetDownloadReportIntervalMs");
        return native_AdvancedSetDownloadReportIntervalMs(this.jniPlayerCtx, report_interval_ms);
    }

    /**
     * This getter and the port and stream-id getters after it query native on every call; nothing
     * is cached in Java.
     */
    public String GetDownloadIp() {
        return native_GetDownloadIp(this.jniPlayerCtx);
    }

    public int GetDownloadUdpPort() {
        return native_GetDownloadUdpPort(this.jniPlayerCtx);
    }

    public int GetDownloadTcpPort() {
        return native_GetDownloadTcpPort(this.jniPlayerCtx);
    }

    public int GetDownloadHttpPort() {
        return native_GetDownloadHttpPort(this.jniPlayerCtx);
    }

    public String GetDownloadStreamId() {
        return native_GetDownloadStreamId(this.jniPlayerCtx);
    }

    /**
     * Lazily caches the native version: while mSdkVersion is empty, each call asks native, and the
     * first non-empty answer is stored and returned from then on.
     */
    public String GetSdkVersion() {
        return mSdkVersion.isEmpty() ? (mSdkVersion = native_GetSdkVersion()) : mSdkVersion;
    }

    /**
     * Clears the playing flag before the native stop, so isPlaying reads false even if the native
     * call reports an error.
     */
    public int StopPlay() {

        Log.e(TAG, "StopPlay");
        this.mIsPlaying = false;
        if(mReportThreadPool != null)
        {
            if( !mReportThreadPool.isShutdown() )
            {
                // shutdown lets an already queued report finish but rejects new tasks, which is
                // why the field is then nulled and the next start creates a new executor.
                mReportThreadPool.shutdown();
            }

            mReportThreadPool = null;
        }

        return native_StopPlay(this.jniPlayerCtx);
    }

    /**
     * Reflects only this wrapper's calls: true after a start returned 0, false after StopPlay.
     */
    public boolean isPlaying() {
        return this.mIsPlaying;
    }

    public int SetAVMute(int states) {
        Log.d(TAG, "SetAVMute states:" + states);
        // The states value is forwarded unchanged; its meaning is defined on the native side.
        return native_SetAVMute(this.jniPlayerCtx, states);
    }

    public int SetAVMode(int avmode) {
        Log.d(TAG, "SetAVMode avmode:" + avmode);
        return native_SetAVMode(this.jniPlayerCtx, avmode);
    }

    /**
     * This and the bit-rate and key-frame getters read live statistics from native on each call.
     */
    public float getFramesPerSecond() {
        return native_getFramesPerSecond(this.jniPlayerCtx);
    }

    public long getBitRate() {
        return native_getBitRate(this.jniPlayerCtx);
    }

    public long getAvgKeyFrameSize() {
        return native_getAvgKeyFrameSize(this.jniPlayerCtx);
    }

    /**
     * Returns the native result for writing a snapshot to the given path.
     */
    public boolean snapShot(String path) {
        return native_snapShot(this.jniPlayerCtx, path);
    }

    /**
     * Width from the last resolution message (id 1000); 0 until one has arrived.
     */
    public int getVideoWidth() {
        return mWidth;
    }

    /**
     * Height from lParam of the last resolution message; 0 until one has arrived.
     */
    public int getVideoHeight() {
        return mHight;
    }

    public long getDuration() {
        return 0;
    }

    public long getCurrentPosition() {
        return 0;
    }

    public void seekTo(long msec) {
    }

    public void pause() {
    }

    public void setTimeCost() {
        native_setTimeCost(this.jniPlayerCtx);
    }

    public String GetLogStat() {
        Log.d(TAG, "GetLogStat");
        return native_GetLogStat(this.jniPlayerCtx);
    }


    /**
     * Static entry point for native messages. The first argument is cast to WeakReference without
     * a type check; null returns early, and a cleared reference drops the message. Example: msgid
     * 1000 with wParam 1280 and lParam 720 sets width 1280 and height 720, then the same four
     * values reach the callback.
     */
    private static void CallBackMessageFromNative(Object weak_thiz, int msgid, String content, int wParam, int lParam) {
        Log.e(TAG, "CallBackMessageFromNative msgid:" + msgid + ", content: " + content);
        if (weak_thiz == null) return;

        RtpPlayer mp = (RtpPlayer) ((WeakReference) weak_thiz).get();

        if (mp == null) return;

        // Width and height are stored before the callback runs, so a handler for this message can
        // already read them through getVideoWidth and getVideoHeight.
        if (msgid == LFLiveCallback.RTC_PLAYER_VIDEO_RESOLUTION) {
            mp.mWidth = wParam;
            mp.mHight = lParam;
        }

        if (mp.mCallback != null) {
            mp.mCallback.CallBackMessageFromNative(msgid, content, wParam, lParam);
        }
    }

    public int SetNetworkChanged()
    {
        Log.d(TAG, "SetNetworkChanged");
        // Uses the field directly, the same handle the other methods pass.
        return native_SetNetworkChanged(jniPlayerCtx);
    }

    public int SetNetworkType(int type)
    {
        Log.d(TAG, "SetNetworkType");
        return native_SetNetworkType(jniPlayerCtx, type);
    }

    public String getPlaylist()
    {
        Log.d(TAG, "getPlaylist");
        // The playlist text comes straight from native, once per call.
        return native_getPlaylist(this.jniPlayerCtx);
    }

    public String getToken()
    {
        Log.d(TAG, "getToken");
        return native_getToken(this.jniPlayerCtx);
    }

    /**
     * Timestamps and elapsed values are all strings passed to native unchanged, so their format is
     * up to the caller; the identifiers are taken from the arguments, not from the stored fields.
     */
    public int SendAppTimeCost(
            String	alias,
            String	deviceId,
            String	appId,

            String	timestamp_get_mic_info,
            String	timestamp_get_mic_info_ok,
            String	timestamp_get_playlist,
            String	timestamp_get_playlist_ok,
            String	timestamp_prepare_to_play,
            String	timestamp_first_frame,

            String	elapse_whole,
            String	elapse_get_mic_info_ok,
            String	elapse_get_playlist_ok,
            String	elapse_prepare_to_play,
            String	elapse_first_frame)
    {
        Log.d(TAG, "SendAppTimeCost");
        return native_SendAppTimeCost(this.jniPlayerCtx, alias, deviceId, appId,
                timestamp_get_mic_info, timestamp_get_mic_info_ok, timestamp_get_playlist, timestamp_get_playlist_ok, timestamp_prepare_to_play, timestamp_first_frame,
                elapse_whole, elapse_get_mic_info_ok, elapse_get_playlist_ok, elapse_prepare_to_play, elapse_first_frame);

    }

    /**
     * Sends one app event with its trigger time; like SendAppTimeCost, it uses the identifiers
     * passed in rather than mAppId, mAlias and mDeviceId.
     */
    public int SendAppEvent(
            String	alias,
            String	deviceId,
            String	appId,
            int		eventId,
            String	timestamp_eventId_triggered)
    {
        Log.d(TAG, "SendAppEvent");
        return native_SendAppEvent(this.jniPlayerCtx, alias, deviceId, appId,
                eventId, timestamp_eventId_triggered);
    }

    /**
     * Stores every value in a field before forwarding, so later reports from StartPlay and
     * AdvancedStartPlay carry the same tuning; the values survive StopPlay and restarts.
     */
    public int setPlaybackParams(
            boolean isInteractive,
            int download_connect_timeout_ms,
            int download_extra_delay_ms,
            int video_stutterring_threshold_ms,
            int audio_stutterring_threshold_ms,
            int max_nacklst_size,
            int max_packet_age,
            int fec_rtp_count,
            int fec_interleave_package_val,
            boolean webrtc_nack_mode,
            boolean useHwDecode,
            boolean useHwRender,
            boolean useFdkAac,
            boolean audioTrackBlockWrite,
            boolean useOriginalAvSync,
            boolean rsfecEnable)
    {
        Log.d(TAG, "setPlaybackParams " +
                "isInteractive:" + isInteractive +
                ",download_extra_delay_ms :" + download_extra_delay_ms +
                ",useHwDecode :" + useHwDecode +
                ",useHwRender :" + useHwRender +
                ",useFdkAac :" + useFdkAac +
                ",audioTrackBlockWrite :" + audioTrackBlockWrite);

        // Fields are written before the native call and keep the new values even if that call
        // returns an error.
        mIsInteractive = isInteractive;
        mDownloadConnectTimeoutMs = download_connect_timeout_ms;
        mDownloadExtraDelayMs = download_extra_delay_ms;
        mVideoStutterringThresholdMs = video_stutterring_threshold_ms;
        mAudioStutterringThresholdMs = audio_stutterring_threshold_ms;
        mMaxNacklstSize = max_nacklst_size;
        mMaxPacketAge = max_packet_age;
        mFecRtpCount = fec_rtp_count;
        mFecInterleavePackageVal = fec_interleave_package_val;
        mWebrtcNackMode = webrtc_nack_mode;
        mUseHwDecode = useHwDecode;
        mUseHwRender = useHwRender;
        mUseFdkAac = useFdkAac;
        mAudioTrackBlockWrite = audioTrackBlockWrite;
        mUseOriginalAvSync = useOriginalAvSync;
        mRsfecEnable = rsfecEnable;

        // Only isInteractive is read back from its field; the other values go from the parameters,
        // which match the fields just set.
        return  native_setPlaybackParams(
                this.jniPlayerCtx,

                mIsInteractive,
                download_connect_timeout_ms,
                download_extra_delay_ms,
                video_stutterring_threshold_ms,
                audio_stutterring_threshold_ms,
                max_nacklst_size,
                max_packet_age,
                fec_rtp_count,
                fec_interleave_package_val,
                webrtc_nack_mode,
                useHwDecode,
                useHwRender,
                useFdkAac,
                audioTrackBlockWrite,
                useOriginalAvSync,
                rsfecEnable);
    }

    /**
     * Returns 0 in every case because the native setter returns nothing.
     */
    public int setToken(String token)
    {
        Log.d(TAG, "setToken");
        native_setToken(this.jniPlayerCtx, token);
        return 0;
    }
    /**
     * JNI functions
     */
    private native void native_setup();

    private native static void native_register(Object context);

    private native static void native_unregister();

    /**
     * Its return value becomes jniPlayerCtx; the weak reference given here comes back as the first
     * argument of CallBackMessageFromNative.
     */
    private native long native_CreatePlayer(Object weak_thiz);

    private native int native_DestroyPlayer(long ctx);

    private native int native_SetRenderWindow(long ctx, long window);

    private native int native_StartPlay(long ctx, String appid, String alias, String host, String token, String deviceid, int lapiVersion, String extraparams,  int logLevel);

    private native int native_AdvancedInitPlayer(long ctx, String appid, String alias, String host, String token, String deviceid, int lapiVersion, int logLevel, boolean enable_getPlaylist);

    private native void native_SetDownloadParams(long ctx, String ip, String udpport, String tcpport, String httpport, String streamid, String token, String playurl);

    private native int native_AdvancedStartPlay(long ctx);

    private native int native_AdvancedSetDownloadReportPlayDelay(long ctx, boolean enable_report);

    private native int native_AdvancedSetDownloadReportIntervalMs(long ctx, int report_interval_ms);

    private native String native_GetDownloadIp(long ctx);

    private native int native_GetDownloadUdpPort(long ctx);

    private native int native_GetDownloadTcpPort(long ctx);

    private native int native_GetDownloadHttpPort(long ctx);

    private native String native_GetDownloadStreamId(long ctx);

    private native String native_GetSdkVersion();

    private native int native_StopPlay(long ctx);

    private native int native_SetAVMute(long ctx, int states);

    private native int native_SetAVMode(long ctx, int avmode);

    public native float native_getFramesPerSecond(long ctx);

    public native long native_getBitRate(long ctx);

    public native long native_getAvgKeyFrameSize(long ctx);

    public native boolean native_snapShot(long ctx, String path);

    public native static void native_setHttpProxy(String ipAddr, short port);

    public native static void native_setEngineOsVersion(String osVersion);

    public native void native_setTimeCost(long ctx);

    private native String native_GetLogStat(long ctx);

    private native int native_SetNetworkChanged(long ctx);

    private native int native_SetNetworkType(long ctx, int type);

    private native String native_getPlaylist(long ctx);

    private native String native_getToken(long ctx);

    public native void native_setToken(long ctx, String token);

    public native int native_SendAppEvent(
            long	ctx,
            String	alias,
            String	deviceId,
            String	appId,
            int		eventId,
            String	timestamp_eventId_triggered);

    public native int native_SendAppTimeCost(
            long	ctx,

            String	alias,
            String	deviceId,
            String	appId,

            String	timestamp_get_mic_info,
            String	timestamp_get_mic_info_ok,
            String	timestamp_get_playlist,
            String	timestamp_get_playlist_ok,
            String	timestamp_prepare_to_play,
            String	timestamp_first_frame,

            String	elapse_whole,
            String	elapse_get_mic_info_ok,
            String	elapse_get_playlist_ok,
            String	elapse_prepare_to_play,
            String	elapse_first_frame);

    public native int native_setPlaybackParams(
            long	ctx,
            boolean isInteractive,
            int download_connect_timeout_ms,
            int download_extra_delay_ms,
            int video_stutterring_threshold_ms,
            int audio_stutterring_threshold_ms,
            int max_nacklst_size,
            int max_packet_age,
            int fec_rtp_count,
            int fec_interleave_package_val,
            boolean webrtc_nack_mode,
            boolean useHwDecode,
            boolean useHwRender,
            boolean useFdkAac,
            boolean audioTrackBlockWrite,
            boolean useOriginalAvSync,
            boolean rsfecEnable);


    /**
     * Defaults used in reports until setPlaybackParams runs; in the shown code only
     * setPlaybackParams sends tuning values to native.
     */
    private int mDownloadConnectTimeoutMs = 10000; //连接拉流服务器时超时时间
    private int mDownloadExtraDelayMs = 200; //播放流的缓冲区时长
    private int mVideoStutterringThresholdMs = 200;  //单次卡顿阈值
    private int mAudioStutterringThresholdMs = 100;
    private int mMaxNacklstSize = 250;
    private int mMaxPacketAge = 450;
    /**
     * With the default of 0, reports send FEC_RTP_COUNT as 0 until setPlaybackParams changes it.
     */
    private int mFecRtpCount = 0;
    private int mFecInterleavePackageVal = 2;
    private boolean mWebrtcNackMode = true;
    private boolean mUseHwDecode = false;  //是否启用硬解
    private boolean mUseHwRender = false; //是否启用硬件渲染
    private boolean mUseFdkAac = false;
    private boolean mAudioTrackBlockWrite = false;
    private boolean mUseOriginalAvSync = true;
    private boolean mRsfecEnable = true;  //是否启用RS_FEC
    /**
     * Empty means not fetched yet; GetSdkVersion fills it on first use.
     */
    private String mSdkVersion = "";
    /**
     * 本地Callbake
     */
    private LFLiveCallback mCallback;
    /**
     * 解码后的VideoFrame宽
     */
    private int mWidth;
    /**
     * 解码后的VideoFrame高
     */
    private int mHight;

    /**
     * 播放标志
     */
    private boolean mIsPlaying;

    /**
    * log report
    */
    private boolean mIsInteractive = false;
    /**
     * Identifiers set by StartPlay or AdvancedInitPlayer and read by the report task when it runs.
     */
    private String mAppId;
    private String mAlias;
    private String mDeviceId;
    /**
     * Single-thread executor for reports; null after StopPlay and recreated by the next StartPlay
     * or AdvancedStartPlay.
     */
    private ExecutorService mReportThreadPool;
}
