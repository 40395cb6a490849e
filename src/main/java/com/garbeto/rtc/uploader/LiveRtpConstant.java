/*
 * Runtime tunables for uploading, kept as public static non-final fields, so any code can change
 * them and the change is seen by every later reader. One group covers normal live mode, a second
 * covers interactive mode, and a last flag selects https for the API endpoint. Interactive mode
 * uses lower bitrate and frame-rate bounds and turns off key-frame redundancy.
 */
package com.garbeto.rtc.uploader;

public class LiveRtpConstant {
    //  ==========================================================================
    //以下是普通直播模式

    public static int UPLOAD_MTU_SIZE = 1200;                   //最大的rtp包长度
    public static int UPLOAD_FEC_RTP_COUNT = 4;                 //fec时的原始包包含的rtp包个数
    public static int UPLOAD_FEC_INTERLEAVE_PACKAGE_VAL = 2;     //交织深度
    public static int UPLOAD_MAX_NACKLST_SIZE = 250;            //缓冲区nack_lst大小
    public static int UPLOAD_MAX_PACKET_AGE = 450;              //缓冲区包最长滞留时间(ms)
    public static int UPLOAD_CONNECT_TIMEOUT_MS = 10000;        //连接超时(ms)
    /**
     * Reconnect timeout is three times the connect timeout: 30000 ms against 10000 ms.
     */
    public static int UPLOAD_RECONNECT_TIMEOUT_MS = 30000;      //重连超时(ms)

    public static boolean UPLOAD_ENGINESDK_DROPVIDEO = false;   //引擎sdk丢帧开关
    public static int UPLOAD_KEYFRAME_REDUNDANCY = 1;           //IDR帧rtp包冗余

    public static int UPLOAD_KBPS_MAX = 1300;                   //最大上行码率
    /**
     * Normal mode allows upload rates from 400 to 1300 kbps, a span of 900 kbps.
     */
    public static int UPLOAD_KBPS_MIN = 400;                    //最小上行码率
    public static int UPLOAD_FPS_MAX = 20;                      //最大帧数
    public static int UPLOAD_FPS_MIN = 3;                       //最小帧数

    public static boolean UPLOAD_RSFEC_ENABLE = true;          //rs fec or xor fec
    public static int UPLOAD_RSFEC_ORIGIN_COUNT = 16;
    /**
     * Each group pairs 16 original items with 8 redundant ones, so 24 are sent for every 16, which
     * is 50% extra.
     */
    public static int UPLOAD_RSFEC_REDUNENCE_COUNT = 8;
    public static boolean USER_PARAM_ENABLE = true;             //用户带参数接口开关

    /**
     * With a 1 second GOP at the 20 fps maximum, a key frame is due every 20 frames.
     */
    public static int ENCODER_PARAM_GOP = 1;                    //单位秒

    //  ==========================================================================
    //以下是互动直播模式
    public static int INTERACTIVE_UPLOAD_FEC_RTP_COUNT = 4;                 //fec时的原始包包含的rtp包个数
    public static int INTERACTIVE_UPLOAD_FEC_INTERLEAVE_PACKAGE_VAL = 2;     //交织深度
    public static int INTERACTIVE_UPLOAD_MAX_NACKLST_SIZE = 250;            //缓冲区nack_lst大小
    public static int INTERACTIVE_UPLOAD_MAX_PACKET_AGE = 450;              //缓冲区包最长滞留时间(ms)
    public static int INTERACTIVE_UPLOAD_CONNECT_TIMEOUT_MS = 10000;        //连接超时(ms)
    public static int INTERACTIVE_UPLOAD_RECONNECT_TIMEOUT_MS = 30000;      //重连超时(ms)

    public static boolean INTERACTIVE_UPLOAD_ENGINESDK_DROPVIDEO = false;
    /**
     * Normal mode uses 1 here; interactive mode sends no extra copies of key-frame packets.
     */
    public static int INTERACTIVE_UPLOAD_KEYFRAME_REDUNDANCY = 0;

    public static int INTERACTIVE_UPLOAD_KBPS_MAX = 1000;                   //最大上行码率
    /**
     * Interactive bounds of 300–1000 kbps and 2–18 fps sit below the normal 400–1300 kbps and 3–20
     * fps.
     */
    public static int INTERACTIVE_UPLOAD_KBPS_MIN = 300;                    //最小上行码率
    public static int INTERACTIVE_UPLOAD_FPS_MAX = 18;                      //最大帧数
    public static int INTERACTIVE_UPLOAD_FPS_MIN = 2;                       //最小帧数

    //  ==========================================================================
    public static boolean UPLOAD_USE_HTTPS = false;                          //lapi is https or http
}
