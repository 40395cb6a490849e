/*
 * Fetches a remote engine configuration over HTTP and copies the values it finds into mutable
 * static settings: the video profile limits declared here, and the upload and playback settings
 * held in LiveRtpConstant and PlayRtpConstant. updateConstantsFromDiamond builds the request URL
 * from the app id and time, queues the call on OkHttp and returns at once, so the parsing runs
 * later on the callback. Each setting keeps its current value unless its key appears in the
 * response, so the initial values act as defaults until a successful reply has been parsed. A
 * parse error stops the update part way: keys handled before it stay applied and later keys stay
 * unchanged.
 */
package com.garbeto.rtc;

import com.garbeto.rtc.player.PlayRtpConstant;
import com.garbeto.rtc.uploader.LiveRtpConstant;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Has no instance state; every setting it owns is a public static field that any caller can read,
 * and that updateConstantsFromDiamond overwrites from the callback thread.
 */
public class DiamondConfig {
    /**
     * String.format fills the two slots in order, first appId and then utcTime; the digits in %1s
     * and %2s are minimum widths, not argument positions, so swapping the arguments would swap the
     * values in the query.
     */
    private static final String DIAMOND_CONFIG_URL = "https://config.rtc-service.example/LFRtcEngine?Action=GetGlobalConfig&Version=2.0&Caller=LFRtcEngine&CallerVersion=1.0&AppId=%1s&Token=TOKEN_PLACEHOLDER&Timestamp=%2s";

    /**
     * Defaults for the plain 360P profile, replaced only by keys found under VideoProfile_360P;
     * the remote values are stored as received, with no range check and no check that MIN stays at
     * or below MAX.
     */
    public static int VIDEOPROFILE_360P_UPLOAD_KBPS_MAX = 1300;
    public static int VIDEOPROFILE_360P_UPLOAD_KBPS_MIN = 400;
    public static int VIDEOPROFILE_360P_UPLOAD_FPS_MAX = 20;
    public static int VIDEOPROFILE_360P_UPLOAD_FPS_MIN = 3;
    /**
     * Defaults for the plain 720P profile, replaced only by keys found under VideoProfile_720P,
     * with the same lack of range checks as the 360P values.
     */
    public static int VIDEOPROFILE_720P_UPLOAD_KBPS_MAX = 2000;
    public static int VIDEOPROFILE_720P_UPLOAD_KBPS_MIN = 400;
    public static int VIDEOPROFILE_720P_UPLOAD_FPS_MAX = 25;
    public static int VIDEOPROFILE_720P_UPLOAD_FPS_MIN = 3;
    /**
     * Defaults for the interactive profiles; they are filled only from sub-keys that carry the
     * interactive_ prefix inside interactive_VideoProfile_360P and interactive_VideoProfile_720P.
     */
    public static int VIDEOPROFILE_360P_INTERACTIVE_UPLOAD_KBPS_MAX = 1000;
    public static int VIDEOPROFILE_360P_INTERACTIVE_UPLOAD_KBPS_MIN = 300;
    public static int VIDEOPROFILE_360P_INTERACTIVE_UPLOAD_FPS_MAX = 18;
    public static int VIDEOPROFILE_360P_INTERACTIVE_UPLOAD_FPS_MIN = 2;
    public static int VIDEOPROFILE_720P_INTERACTIVE_UPLOAD_KBPS_MAX = 1500;
    public static int VIDEOPROFILE_720P_INTERACTIVE_UPLOAD_KBPS_MIN = 300;
    public static int VIDEOPROFILE_720P_INTERACTIVE_UPLOAD_FPS_MAX = 25;
    public static int VIDEOPROFILE_720P_INTERACTIVE_UPLOAD_FPS_MIN = 2;

    /**
     * Returns before any setting changes and reports no completion or error to the caller, so code
     * that reads the settings right after calling this still sees the old values. Calling it again
     * queues another request, and whichever reply is parsed last wins for each key it contains.
     */
    public static void updateConstantsFromDiamond(String appId, String utcTime) {
        // A new client is built on every call rather than shared, so each update uses its own
        // client.
        OkHttpClient okHttpClient = new OkHttpClient();
        try {
            // For appId "a1" and utcTime "t", the query ends in AppId=a1 and Timestamp=t; neither
            // argument is URL-encoded here before it is placed in the string.
            String urlString = String.format(DIAMOND_CONFIG_URL, appId, utcTime);
            Request request = new Request.Builder()
                    .url(urlString)
                    .build();
            // enqueue runs the request on OkHttp's dispatcher thread; both callbacks below run
            // there, not on the thread that called this method.
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Network failures and timeouts are only logged, and every setting keeps its
                    // current value.
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    // Only a 2xx status is parsed; any other status leaves all settings untouched
                    // without logging anything.
                    boolean successful = response.isSuccessful();
                    try {
                        if (successful) {
                            // The whole body is read into one string and must be a JSON object;
                            // anything else throws and is caught at the end of this callback.
                            JSONObject jsStr = new JSONObject(response.body().string());
                            // Without the RtcEngineConfig key nothing is changed, even if other
                            // top-level keys are present.
                            if (jsStr.has("RtcEngineConfig")) {
                                // The value is fetched with getString and parsed a second time as
                                // its own JSON object, so the nested configuration is handled as
                                // text before being read.
                                JSONObject joRtcEngineConfig = new JSONObject(jsStr.getString("RtcEngineConfig"));
                                if (joRtcEngineConfig.has("upload_connect_timeout_ms")) {   //上传连接超时 单位毫秒
                                    // Each numeric setting is read as a string and converted with
                                    // Integer.valueOf: "3000" gives 3000, but "3.5" or "abc"
                                    // throws NumberFormatException, which skips every key checked
                                    // after this point.
                                    LiveRtpConstant.UPLOAD_CONNECT_TIMEOUT_MS = Integer.valueOf(joRtcEngineConfig.getString("upload_connect_timeout_ms"));
                                }

                                if (joRtcEngineConfig.has("upload_reconnect_timeout_ms")) {  //上传重连超时 单位毫秒
                                    LiveRtpConstant.UPLOAD_RECONNECT_TIMEOUT_MS = Integer.valueOf(joRtcEngineConfig.getString("upload_reconnect_timeout_ms"));
                                }

                                if (joRtcEngineConfig.has("upload_enginesdk_dropvideo")) {  //丢帧控制开关,底层engine
                                    // Boolean.valueOf gives true only for the text "true",
                                    // ignoring case, so "1" yields false here, unlike the 0 and
                                    // non-0 flags handled further down.
                                    LiveRtpConstant.UPLOAD_ENGINESDK_DROPVIDEO = Boolean.valueOf(joRtcEngineConfig.getString("upload_enginesdk_dropvideo"));
                                }

                                if (joRtcEngineConfig.has("fec_rtp_count")) {
                                    // The single fec_rtp_count value sets both the upload setting
                                    // and the matching download setting, so upload and playback
                                    // always receive the same count from this key.
                                    LiveRtpConstant.UPLOAD_FEC_RTP_COUNT = Integer.valueOf(joRtcEngineConfig.getString("fec_rtp_count"));
                                    PlayRtpConstant.DOWNLOAD_FEC_RTP_COUNT = LiveRtpConstant.UPLOAD_FEC_RTP_COUNT;
                                }

                                if (joRtcEngineConfig.has("fec_interleave_package_val")) {
                                    // Mirrored to the download side in the same way as
                                    // fec_rtp_count.
                                    LiveRtpConstant.UPLOAD_FEC_INTERLEAVE_PACKAGE_VAL = Integer.valueOf(joRtcEngineConfig.getString("fec_interleave_package_val"));
                                    PlayRtpConstant.DOWNLOAD_FEC_INTERLEAVE_PACKAGE_VAL = LiveRtpConstant.UPLOAD_FEC_INTERLEAVE_PACKAGE_VAL;
                                }

                                if (joRtcEngineConfig.has("max_nacklst_size")) {
                                    // Also mirrored: the download NACK list size takes the upload
                                    // value just assigned.
                                    LiveRtpConstant.UPLOAD_MAX_NACKLST_SIZE = Integer.valueOf(joRtcEngineConfig.getString("max_nacklst_size"));
                                    PlayRtpConstant.DOWNLOAD_MAX_NACKLST_SIZE = LiveRtpConstant.UPLOAD_MAX_NACKLST_SIZE;
                                }

                                if (joRtcEngineConfig.has("max_packet_age")) {
                                    // Mirrored like the FEC and NACK values above.
                                    LiveRtpConstant.UPLOAD_MAX_PACKET_AGE = Integer.valueOf(joRtcEngineConfig.getString("max_packet_age"));
                                    PlayRtpConstant.DOWNLOAD_MAX_PACKET_AGE = LiveRtpConstant.UPLOAD_MAX_PACKET_AGE;
                                }

                                if (joRtcEngineConfig.has("keyframe_redundancy")) {
                                    // Unlike the four keys above, keyframe redundancy is applied
                                    // to the upload side only.
                                    LiveRtpConstant.UPLOAD_KEYFRAME_REDUNDANCY = Integer.valueOf(joRtcEngineConfig.getString("keyframe_redundancy"));
                                }
                                // The nested profile is parsed from text the same way as
                                // RtcEngineConfig; sub-keys it lacks keep their current values, so
                                // a profile can override only upload_kbps_max, for example.
                                if (joRtcEngineConfig.has("VideoProfile_360P")) {
                                    JSONObject joRtcVideoProfile = new JSONObject(joRtcEngineConfig.getString("VideoProfile_360P"));

                                    if (joRtcVideoProfile.has("upload_kbps_max")) {
                                        VIDEOPROFILE_360P_UPLOAD_KBPS_MAX = Integer.valueOf(joRtcVideoProfile.getString("upload_kbps_max"));
                                    }
                                    if (joRtcVideoProfile.has("upload_kbps_min")) {
                                        VIDEOPROFILE_360P_UPLOAD_KBPS_MIN = Integer.valueOf(joRtcVideoProfile.getString("upload_kbps_min"));
                                    }
                                    if (joRtcVideoProfile.has("upload_fps_max")) {
                                        VIDEOPROFILE_360P_UPLOAD_FPS_MAX = Integer.valueOf(joRtcVideoProfile.getString("upload_fps_max"));
                                    }
                                    if (joRtcVideoProfile.has("upload_fps_min")) {
                                        VIDEOPROFILE_360P_UPLOAD_FPS_MIN = Integer.valueOf(joRtcVideoProfile.getString("upload_fps_min"));
                                    }
                                }
                                // Same handling as the 360P block, writing to the 720P fields.
                                if (joRtcEngineConfig.has("VideoProfile_720P")) {
                                    JSONObject joRtcVideoProfile = new JSONObject(joRtcEngineConfig.getString("VideoProfile_720P"));
                                    if (joRtcVideoProfile.has("upload_kbps_max")) {
                                        VIDEOPROFILE_720P_UPLOAD_KBPS_MAX = Integer.valueOf(joRtcVideoProfile.getString("upload_kbps_max"));
                                    }
                                    if (joRtcVideoProfile.has("upload_kbps_min")) {
                                        VIDEOPROFILE_720P_UPLOAD_KBPS_MIN = Integer.valueOf(joRtcVideoProfile.getString("upload_kbps_min"));
                                    }
                                    if (joRtcVideoProfile.has("upload_fps_max")) {
                                        VIDEOPROFILE_720P_UPLOAD_FPS_MAX = Integer.valueOf(joRtcVideoProfile.getString("upload_fps_max"));
                                    }
                                    if (joRtcVideoProfile.has("upload_fps_min")) {
                                        VIDEOPROFILE_720P_UPLOAD_FPS_MIN = Integer.valueOf(joRtcVideoProfile.getString("upload_fps_min"));
                                    }
                                }

                                // The interactive_ settings are written to separate
                                // LiveRtpConstant fields and leave the plain upload values above
                                // unchanged.
                                if (joRtcEngineConfig.has("interactive_upload_connect_timeout_ms")) {
                                    LiveRtpConstant.INTERACTIVE_UPLOAD_CONNECT_TIMEOUT_MS = Integer.valueOf(joRtcEngineConfig.getString("interactive_upload_connect_timeout_ms"));
                                }

                                if (joRtcEngineConfig.has("interactive_upload_reconnect_timeout_ms")) {
                                    LiveRtpConstant.INTERACTIVE_UPLOAD_RECONNECT_TIMEOUT_MS = Integer.valueOf(joRtcEngineConfig.getString("interactive_upload_reconnect_timeout_ms"));
                                }

                                if (joRtcEngineConfig.has("interactive_upload_enginesdk_dropvideo")) {  //丢帧控制开关,底层engine
                                    LiveRtpConstant.INTERACTIVE_UPLOAD_ENGINESDK_DROPVIDEO = Boolean.valueOf(joRtcEngineConfig.getString("interactive_upload_enginesdk_dropvideo"));
                                }

                                // Unlike fec_rtp_count, the interactive FEC count is not copied to
                                // any PlayRtpConstant field.
                                if (joRtcEngineConfig.has("interactive_fec_rtp_count")) {
                                    LiveRtpConstant.INTERACTIVE_UPLOAD_FEC_RTP_COUNT = Integer.valueOf(joRtcEngineConfig.getString("interactive_fec_rtp_count"));
                                }

                                if (joRtcEngineConfig.has("interactive_fec_interleave_package_val")) {
                                    LiveRtpConstant.INTERACTIVE_UPLOAD_FEC_INTERLEAVE_PACKAGE_VAL = Integer.valueOf(joRtcEngineConfig.getString("interactive_fec_interleave_package_val"));
                                }

                                if (joRtcEngineConfig.has("interactive_max_nacklst_size")) {
                                    LiveRtpConstant.INTERACTIVE_UPLOAD_MAX_NACKLST_SIZE = Integer.valueOf(joRtcEngineConfig.getString("interactive_max_nacklst_size"));
                                }

                                if (joRtcEngineConfig.has("interactive_max_packet_age")) {
                                    LiveRtpConstant.INTERACTIVE_UPLOAD_MAX_PACKET_AGE = Integer.valueOf(joRtcEngineConfig.getString("interactive_max_packet_age"));
                                }

                                if (joRtcEngineConfig.has("interactive_keyframe_redundancy")) {
                                    LiveRtpConstant.INTERACTIVE_UPLOAD_KEYFRAME_REDUNDANCY = Integer.valueOf(joRtcEngineConfig.getString("interactive_keyframe_redundancy"));
                                }
                                // Inside this object the sub-keys must carry the interactive_
                                // prefix; a plain upload_kbps_max placed here is ignored.
                                if (joRtcEngineConfig.has("interactive_VideoProfile_360P")) {
                                    JSONObject joRtcVideoProfile = new JSONObject(joRtcEngineConfig.getString("interactive_VideoProfile_360P"));
                                    if (joRtcVideoProfile.has("interactive_upload_kbps_max")) {
                                        VIDEOPROFILE_360P_INTERACTIVE_UPLOAD_KBPS_MAX = Integer.valueOf(joRtcVideoProfile.getString("interactive_upload_kbps_max"));
                                    }
                                    if (joRtcVideoProfile.has("interactive_upload_kbps_min")) {
                                        VIDEOPROFILE_360P_INTERACTIVE_UPLOAD_KBPS_MIN = Integer.valueOf(joRtcVideoProfile.getString("interactive_upload_kbps_min"));
                                    }
                                    if (joRtcVideoProfile.has("interactive_upload_fps_max")) {
                                        VIDEOPROFILE_360P_INTERACTIVE_UPLOAD_FPS_MAX = Integer.valueOf(joRtcVideoProfile.getString("interactive_upload_fps_max"));
                                    }
                                    if (joRtcVideoProfile.has("interactive_upload_fps_min")) {
                                        VIDEOPROFILE_360P_INTERACTIVE_UPLOAD_FPS_MIN = Integer.valueOf(joRtcVideoProfile.getString("interactive_upload_fps_min"));
                                    }
                                }
                                // Same prefixed sub-keys as the interactive 360P block, writing to
                                // the interactive 720P fields.
                                if (joRtcEngineConfig.has("interactive_VideoProfile_720P")) {
                                    JSONObject joRtcVideoProfile = new JSONObject(joRtcEngineConfig.getString("interactive_VideoProfile_720P"));
                                    if (joRtcVideoProfile.has("interactive_upload_kbps_max")) {
                                        VIDEOPROFILE_720P_INTERACTIVE_UPLOAD_KBPS_MAX = Integer.valueOf(joRtcVideoProfile.getString("interactive_upload_kbps_max"));
                                    }
                                    if (joRtcVideoProfile.has("interactive_upload_kbps_min")) {
                                        VIDEOPROFILE_720P_INTERACTIVE_UPLOAD_KBPS_MIN = Integer.valueOf(joRtcVideoProfile.getString("interactive_upload_kbps_min"));
                                    }
                                    if (joRtcVideoProfile.has("interactive_upload_fps_max")) {
                                        VIDEOPROFILE_720P_INTERACTIVE_UPLOAD_FPS_MAX = Integer.valueOf(joRtcVideoProfile.getString("interactive_upload_fps_max"));
                                    }
                                    if (joRtcVideoProfile.has("interactive_upload_fps_min")) {
                                        VIDEOPROFILE_720P_INTERACTIVE_UPLOAD_FPS_MIN = Integer.valueOf(joRtcVideoProfile.getString("interactive_upload_fps_min"));
                                    }
                                }
                                // Integer flag: any non-zero value enables the setting and 0
                                // disables it, so "2" and "-1" both give true, while "true" throws
                                // and ends the update.
                                if (joRtcEngineConfig.has("upload_is_rsfec_enable")) {
                                    int tmp = Integer.valueOf(joRtcEngineConfig.getString("upload_is_rsfec_enable"));
                                    if (tmp != 0) {
                                        LiveRtpConstant.UPLOAD_RSFEC_ENABLE = true;
                                    } else {
                                        LiveRtpConstant.UPLOAD_RSFEC_ENABLE = false;
                                    }
                                }
                                // The RS-FEC counts are stored as received, independently of
                                // upload_is_rsfec_enable, so they can change even when that flag
                                // is absent.
                                if (joRtcEngineConfig.has("rsfec_origin_count")) {
                                    LiveRtpConstant.UPLOAD_RSFEC_ORIGIN_COUNT = Integer.valueOf(joRtcEngineConfig.getString("rsfec_origin_count"));
                                }
                                if (joRtcEngineConfig.has("rsfec_redunence_count")) {
                                    LiveRtpConstant.UPLOAD_RSFEC_REDUNENCE_COUNT = Integer.valueOf(joRtcEngineConfig.getString("rsfec_redunence_count"));
                                }
                                // Same 0 and non-0 rule as the RS-FEC flag.
                                if (joRtcEngineConfig.has("user_param_enable")) {
                                    int tmp = Integer.valueOf(joRtcEngineConfig.getString("user_param_enable"));
                                    if (tmp != 0) {
                                        LiveRtpConstant.USER_PARAM_ENABLE = true;
                                    } else {
                                        LiveRtpConstant.USER_PARAM_ENABLE = false;
                                    }
                                }
                                if (joRtcEngineConfig.has("encoder_param_gop")) {
                                    // Stored as received; nothing here relates the GOP to the
                                    // frame rate limits above.
                                    LiveRtpConstant.ENCODER_PARAM_GOP = Integer.valueOf(joRtcEngineConfig.getString("encoder_param_gop"));
                                }
                                // From here the keys set PlayRtpConstant playback settings; none
                                // of these are copied back to the upload side.
                                if (joRtcEngineConfig.has("download_connect_timeout_ms")) {
                                    PlayRtpConstant.DOWNLOAD_CONNECT_TIMEOUT_MS = Integer.valueOf(joRtcEngineConfig.getString("download_connect_timeout_ms"));
                                }
                                if (joRtcEngineConfig.has("download_extra_delay_ms")) {
                                    PlayRtpConstant.DOWNLOAD_EXTRA_DELAY_MS = Integer.valueOf(joRtcEngineConfig.getString("download_extra_delay_ms"));
                                }
                                if (joRtcEngineConfig.has("video_stutterring_threshold_ms")) {
                                    PlayRtpConstant.VIDEO_STUTTERRING_THRESHOLD_MS = Integer.valueOf(joRtcEngineConfig.getString("video_stutterring_threshold_ms"));
                                }
                                if (joRtcEngineConfig.has("audio_stutterring_threshold_ms")) {
                                    PlayRtpConstant.AUDIO_STUTTERRING_THRESHOLD_MS = Integer.valueOf(joRtcEngineConfig.getString("audio_stutterring_threshold_ms"));
                                }
                                if (joRtcEngineConfig.has("webrtc_nack_mode")) {
                                    // Same 0 and non-0 rule as the other integer flags.
                                    int tmp = Integer.valueOf(joRtcEngineConfig.getString("webrtc_nack_mode"));
                                    if (tmp != 0) {
                                        PlayRtpConstant.WEBRTC_NACK_MODE = true;
                                    } else {
                                        PlayRtpConstant.WEBRTC_NACK_MODE = false;
                                    }
                                }
                                // Interactive playback settings go to their own PlayRtpConstant
                                // fields and leave the plain download values unchanged.
                                if (joRtcEngineConfig.has("interactive_download_connect_timeout_ms")) {
                                    PlayRtpConstant.INTERACTIVE_DOWNLOAD_CONNECT_TIMEOUT_MS = Integer.valueOf(joRtcEngineConfig.getString("interactive_download_connect_timeout_ms"));
                                }
                                if (joRtcEngineConfig.has("interactive_download_extra_delay_ms")) {
                                    PlayRtpConstant.INTERACTIVE_DOWNLOAD_EXTRA_DELAY_MS = Integer.valueOf(joRtcEngineConfig.getString("interactive_download_extra_delay_ms"));
                                }
                                if (joRtcEngineConfig.has("interactive_video_stutterring_threshold_ms")) {
                                    PlayRtpConstant.INTERACTIVE_VIDEO_STUTTERRING_THRESHOLD_MS = Integer.valueOf(joRtcEngineConfig.getString("interactive_video_stutterring_threshold_ms"));
                                }
                                if (joRtcEngineConfig.has("interactive_audio_stutterring_threshold_ms")) {
                                    PlayRtpConstant.INTERACTIVE_AUDIO_STUTTERRING_THRESHOLD_MS = Integer.valueOf(joRtcEngineConfig.getString("interactive_audio_stutterring_threshold_ms"));
                                }
                                if (joRtcEngineConfig.has("interactive_webrtc_nack_mode")) {
                                    // Same 0 and non-0 rule for the interactive NACK mode.
                                    int tmp = Integer.valueOf(joRtcEngineConfig.getString("interactive_webrtc_nack_mode"));
                                    if (tmp != 0) {
                                        PlayRtpConstant.INTERACTIVE_WEBRTC_NACK_MODE = true;
                                    } else {
                                        PlayRtpConstant.INTERACTIVE_WEBRTC_NACK_MODE = false;
                                    }
                                }
                                if (joRtcEngineConfig.has("rtp_android_hardware_decode")) {
                                    // Same integer flag rule; "1" enables and "0" disables.
                                    int tmp = Integer.valueOf(joRtcEngineConfig.getString("rtp_android_hardware_decode"));
                                    if (tmp != 0) {
                                        PlayRtpConstant.RTP_ANDROID_HARDWARE_DECODE = true;
                                    } else {
                                        PlayRtpConstant.RTP_ANDROID_HARDWARE_DECODE = false;
                                    }
                                }
                                if (joRtcEngineConfig.has("rtp_android_opengl_render")) {
                                    // Same integer flag rule as hardware decode.
                                    int tmp = Integer.valueOf(joRtcEngineConfig.getString("rtp_android_opengl_render"));
                                    if (tmp != 0) {
                                        PlayRtpConstant.RTP_ANDROID_OPENGL_RENDER = true;
                                    } else {
                                        PlayRtpConstant.RTP_ANDROID_OPENGL_RENDER = false;
                                    }
                                }
                                if (joRtcEngineConfig.has("rtp_android_hw_decoder_blacklist")) {
                                    // The block list is stored as the raw string from the
                                    // response, with no parsing or validation in this method.
                                    PlayRtpConstant.RTP_ANDROID_HW_DECODER_BLACKLIST = joRtcEngineConfig.getString("rtp_android_hw_decoder_blacklist");
                                }
                                if (joRtcEngineConfig.has("rtp_use_fdk_aac")) {
                                    // Same integer flag rule.
                                    int tmp = Integer.valueOf(joRtcEngineConfig.getString("rtp_use_fdk_aac"));
                                    if (tmp != 0) {
                                        PlayRtpConstant.RTP_USE_FDK_AAC = true;
                                    } else {
                                        PlayRtpConstant.RTP_USE_FDK_AAC = false;
                                    }
                                }
                                if (joRtcEngineConfig.has("rtp_android_use_https")) {
                                    // Same integer flag rule.
                                    int tmp = Integer.valueOf(joRtcEngineConfig.getString("rtp_android_use_https"));
                                    if (tmp != 0) {
                                        PlayRtpConstant.RTP_ANDROID_USE_HTTPS = true;
                                    } else {
                                        PlayRtpConstant.RTP_ANDROID_USE_HTTPS = false;
                                    }
                                }
                                if (joRtcEngineConfig.has("rtp_android_original_av_sync")) {
                                    // Same integer flag rule.
                                    int tmp = Integer.valueOf(joRtcEngineConfig.getString("rtp_android_original_av_sync"));
                                    if (tmp != 0) {
                                        PlayRtpConstant.RTP_ANDROID_ORIGINAL_AV_SYNC = true;
                                    } else {
                                        PlayRtpConstant.RTP_ANDROID_ORIGINAL_AV_SYNC = false;
                                    }
                                }
                                if (joRtcEngineConfig.has("rtp_android_audiotrack_blocking_write")) {
                                    // Same integer flag rule.
                                    int tmp = Integer.valueOf(joRtcEngineConfig.getString("rtp_android_audiotrack_blocking_write"));
                                    if (tmp != 0) {
                                        PlayRtpConstant.RTP_ANDROID_AUDIOTRACK_BLOCKING_WRITE = true;
                                    } else {
                                        PlayRtpConstant.RTP_ANDROID_AUDIOTRACK_BLOCKING_WRITE = false;
                                    }
                                }
                                // Last key handled; because keys are processed in this fixed
                                // order, a bad value in any earlier key stops this one from being
                                // applied.
                                if (joRtcEngineConfig.has("download_is_rsfec_enable")) {
                                    int tmp = Integer.valueOf(joRtcEngineConfig.getString("download_is_rsfec_enable"));
                                    if (tmp != 0) {
                                        PlayRtpConstant.DOWNLOAD_RSFEC_ENABLE = true;
                                    } else {
                                        PlayRtpConstant.DOWNLOAD_RSFEC_ENABLE = false;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Catches JSON and number parse errors from any key above and only logs
                        // them; assignments already made stay in place, so the settings can end up
                        // mixing new and old values.
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            // Covers only the synchronous part, such as formatting the URL, building the Request
            // (which rejects a malformed URL) and queueing the call; failures after queueing
            // arrive through the callback instead.
            e.printStackTrace();
        }
    }
}
