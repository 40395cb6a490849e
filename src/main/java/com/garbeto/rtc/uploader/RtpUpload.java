/*
 * Exposes an RTP upload engine implemented in native code to Java: each public RTP_ method passes
 * its arguments unchanged to a matching private native method and returns that method's result.
 * Only the start, stop and session-description calls also write an info log. Events flow the other
 * way through the static CallBackMessageFromNative, which routes a numeric message id to one
 * method of the registered listener. The listener sits in a static field, so every instance and
 * the static callback share it. The Java layer does no argument checking and enforces no call
 * order, so any status codes come back exactly as the native methods return them.
 */
package com.garbeto.rtc.uploader;

import android.util.Log;

public class RtpUpload
{
    /**
     * Used only by the callback log; the other log calls use the literal tag "RTPUpload" instead.
     */
    private static final String TAG = RtpUpload.class.getSimpleName();
    /**
     * Static, public and mutable, so any code can replace it and the static callback reads it;
     * while it is null, native events are logged and then dropped.
     */
    public static LFRtpLiveEventListener mEventListener;

    public RtpUpload()
    {

    }

    /**
     * The returned int is whatever native_UploadStart returns; this method neither interprets it
     * nor throws on a failure code.
     */
    public int RTP_UploadStart(String deviceid, String appid, String alias, String host,String token, int lapiVersion, String extraparams, int logLevel)
    {
        Log.i("RTPUpload","RTP_UploadStart");
        return native_UploadStart(deviceid, appid, alias, host, token, lapiVersion, extraparams, logLevel);
    }

    public int RTP_UploadStop()
    {
        Log.i("RTPUpload","RTP_UploadStop");
        return native_UploadStop();
    }

    /**
     * Sits on the per-send path, so unlike start and stop it writes no log line; size is passed
     * through as given rather than derived from data.length here.
     */
    public  int RTP_UploadSend(byte[] data, int size)
    {
        return native_UploadSend(data, size);
    }

    public int RTP_SetSessionDescription(SessionDescription sdp)
    {
        Log.i("RTPUpload","RTP_SetSessionDescription");
        return native_SetSessionDescription(sdp);
    }

    /**
     * Ports go in as strings here, while the matching getters RTP_GetUploadUdpPort,
     * RTP_GetUploadTcpPort and RTP_GetUploadHttpPort return them as int.
     */
    public void RTP_SetUploadParams(String uploadip, String uploadudpport,
                                           String uploadtcpport, String uploadhttpport, String uploadstreamid)
    {
        native_SetUploadParams(uploadip, uploadudpport, uploadtcpport, uploadhttpport, uploadstreamid);
    }

    public int RTP_SetNetworkChanged()
    {
        return native_SetNetworkChanged();
    }

    public int RTP_SetNetworkType(int type)
    {
        return native_SetNetworkType(type);
    }
    public  int  RTP_SetUploadToken(String token)
    {
        return native_SetUploadToken(token);
    }
    public int RTP_EnableDropVideo(int flag)
    {
        return native_EnableDropVideo(flag);
    }
    public int RTP_EnableInteractive(int flag)
    {
        return native_EnableInteractive(flag);
    }
    public int RTP_SetFecParams(int fec_rtp_count, int fec_interleave_package_val)
    {
        return native_SetFecParams(fec_rtp_count, fec_interleave_package_val);
    }
    public int RTP_SetNackParams(int max_nacklst_size, int max_packet_age)
    {
        return native_SetNackParams(max_nacklst_size, max_packet_age);
    }
    public int RTP_SetKeyframeRedundancy(int redundancy)
    {
        return native_SetKeyframeRedundancy(redundancy);
    }
    public String RTP_GetUploadIp()
    {
        return native_GetUploadIp();
    }

    public int RTP_GetUploadUdpPort()
    {
        return native_GetUploadUdpPort();
    }
    public int RTP_GetUploadTcpPort()
    {
        return native_GetUploadTcpPort();
    }
    public int RTP_GetUploadHttpPort()
    {
        return native_GetUploadHttpPort();
    }
    public String RTP_GetStreamId()
    {
        return native_GetStreamId();
    }
    public int RTP_FecRtpCount()
    {
        return  native_GetFecRtpCount();
    }
    public int RTP_FecInterLeavePackageVal()
    {
        return native_GetFecInterLeavePackageVal();
    }
    public int RTP_MaxNacklstSize()
    {
        return native_GetMaxNacklstSize();
    }
    public int RTP_MaxPacketAge()
    {
        return native_GetMaxPacketAge();
    }
    /**
     * The caller supplies the SendReport argument, and the returned reference is exactly what
     * native_GetSendReport hands back; RTP_GetVideoEstimate follows the same pattern.
     */
    public SendReport RTP_GetSendReport(SendReport sendrepo )
    {
        return native_GetSendReport(sendrepo);
    }
    public void RTP_SetVideoExpectBitrate(int bitrate)
    {
        native_SetVideoExpectBitrate(bitrate);
    }
    public VideoEstimate RTP_GetVideoEstimate(VideoEstimate videoestimate)
    {
        return native_GetVideoEstimate(videoestimate);
    }
    public void RTP_SetTimeout(int startTimeout, int reconnectTimeout)
    {
        native_SetTimeout(startTimeout, reconnectTimeout);
    }
    public void RTP_SetAudioParam(int frequence, int frame_size)
    {
        native_SetAudioParam(frequence, frame_size);
    }
    public void RTP_SetRsfec(boolean enable)
    {
        native_SetRsfec(enable);
    }
    public void RTP_SetRsfecParam(int originCount, int redunenceCount)
    {
        native_SetRsfecParam(originCount, redunenceCount);
    }
    /**
     * Returns a long, so this byte count is not bounded by the int range;
     * RTP_GetWantSendRTPTotalBytes below works the same way.
     */
    public long RTP_GetSendRTPTotalBytes()
    {
        return native_getSendRTPTotalBytes();
    }
    public long RTP_GetWantSendRTPTotalBytes()
    {
        return native_getWantSendRTPTotalBytes();
    }
    public String RTP_GetSdkVersion()
    {
        return native_GetSdkVersion();
    }
    /**
     * Static, so it can be called before any instance exists. A Java short only holds -32768 to
     * 32767, so port 8080 fits, but 50000 must be cast and arrives as -15536.
     */
    public static void RTP_SetHttpProxy(String ipAddr, short port)
    {
        native_SetHttpProxy(ipAddr, port);
    }

    /**
     * Assigns the static field through this, so the listener replaces one set from any other
     * instance.
     */
    public void setListener(LFRtpLiveEventListener listener) {
        this.mEventListener = listener;
    }

    /**
     * Static like the proxy setter; the int result of native_SetOsVersion is discarded.
     */
    public static void setEngineOsVersion(String osVersion) {
        native_SetOsVersion(osVersion);
    }

    // Invoked from native code: 100 connecting, 101 living, 102 reconnecting, 103 reliving, 104 error.
    public static void CallBackMessageFromNative(int msgid, String content) {
        // Logs every message at error level, including the non-error ids 100 to 103, and does so
        // before the null check, so messages are logged even with no listener registered.
        Log.e(TAG, "CallBackMessageFromNative msgid:"+msgid+", content: "+content);
        // The ifs are independent rather than else-if, but msgid can equal only one constant, so
        // at most one listener method runs; for example 101 calls only onLiving, and an id outside
        // 100 to 104 reaches no method.
        if (null != RtpUpload.mEventListener) {
            if(msgid == 100){
                mEventListener.onConnecting(msgid,content);
            }
            if(msgid == 101){
                mEventListener.onLiving(msgid,content);
            }
            if(msgid == 102){
                mEventListener.onReconnecting(msgid,content);
            }
            if(msgid == 103){
                mEventListener.onReliving(msgid,content);
            }
            if(msgid == 104){
                mEventListener.onError(msgid,content);
            }

        }
    }
    /**
     * This method and native_SetTimeout are declared static, while their public wrappers
     * RTP_SetAudioParam and RTP_SetTimeout are instance methods.
     */
    private native static void native_SetAudioParam(int frequence, int frame_size) throws RuntimeException;
    private native void native_SetRsfec(boolean enable) throws RuntimeException;
    private native void native_SetRsfecParam(int originCount, int redunenceCount) throws RuntimeException;
    private native int native_UploadStart(String deviceid, String appid, String alias, String host,String token, int lapiVersion, String extraparams, int logLevel) throws RuntimeException;
    private native int native_UploadStop() throws RuntimeException;
    private native int native_UploadSend(byte[] data, int size) throws RuntimeException;
    private native int native_SetSessionDescription(SessionDescription sdp) throws RuntimeException;
    private native void native_SetUploadParams(String uploadip, String uploadudpport,
                                                      String uploadtcpport, String uploadhttpport, String uploadstreamid) throws RuntimeException;
    private native int native_SetNetworkChanged() throws RuntimeException;
    private native int native_SetNetworkType(int type) throws RuntimeException;
    private native int native_SetUploadToken(String token) throws RuntimeException;
    private native int native_EnableDropVideo(int flag) throws RuntimeException;
    private native int native_EnableInteractive(int flag) throws RuntimeException;
    /**
     * These three declarations have no throws clause, unlike most of the others. RuntimeException
     * is unchecked, so that clause changes nothing for callers either way.
     */
    private native int native_SetFecParams(int fec_rtp_count, int fec_interleave_package_val);
    private native int native_SetNackParams(int max_nacklst_size, int max_packet_age);
    private native int native_SetKeyframeRedundancy(int redundancy);
    private native String native_GetUploadIp() throws RuntimeException;
    private native int native_GetUploadUdpPort() throws RuntimeException;
    private native int native_GetUploadTcpPort() throws RuntimeException;
    private native int native_GetUploadHttpPort() throws RuntimeException;
    private native String native_GetStreamId() throws RuntimeException;
    private native int native_GetFecRtpCount() throws RuntimeException;
    private native int native_GetFecInterLeavePackageVal() throws RuntimeException;
    private native int native_GetMaxNacklstSize() throws RuntimeException;
    private native int native_GetMaxPacketAge() throws RuntimeException;
    private native SendReport native_GetSendReport(SendReport sendrepo)throws RuntimeException;
    private native void native_SetVideoExpectBitrate(int bitrate)throws RuntimeException;
    private native VideoEstimate native_GetVideoEstimate(VideoEstimate videoestimate)throws RuntimeException;
    private native static void native_SetTimeout(int startTimeout, int reconnectTimeout)throws RuntimeException;
    private native long native_getSendRTPTotalBytes()throws RuntimeException;
    private native long native_getWantSendRTPTotalBytes()throws RuntimeException;
    private native static String native_GetSdkVersion()throws RuntimeException;
    private native static void native_SetHttpProxy(String ipAddre, short port)throws RuntimeException;
    private native static int native_SetOsVersion(String v)throws RuntimeException;
}
