/*
 * Shared constants for tracking logs: an integer pair marking a tracking result as success or
 * failure, string labels naming the sub-model a log belongs to, and an operator label for errors.
 */
package com.alibaba.security.client.smart.core.track;

/**
 * 埋点常量
 *
 */
public class TrackConstants {
    /**
     * The success and failure codes differ only in value, 0 versus -1, so callers compare against
     * these constants rather than against a sign.
     */
    public static final int TRACK_OK = 0;
    public static final int TRACK_FAIL = -1;

    /**
     * String labels for a log's sub-model: algorithm codes, the stages named init, evaluate,
     * register and event, and download.
     */
    public static final class SubModel {
        public static final String ALGO_CODE_HANGUP_IMAGE = "live_hangup_image_algo";
        public static final String ALGO_CODE_HANGUP_AUDIO = "live_hangup_voice_algo";
        public static final String ALGO_CODE_ANTI_PIRACY_AUDIO = "live_antipiracy_voice_algo";
        public static final String ALGO_CODE_VOICE_KW = "live_voice_keyword";
        public static final String ALGO_CODE_MULTI_RUN_AUDIO = "lrc_voice_fingerprint";
        public static final String ALGO_CODE_FACE = "liveFm";
        public static final String WUKONG_INIT = "init";
        public static final String WUKONG_EVALUATE = "evaluate";
        public static final String WUKONG_REGISTER_ACTION = "register_action";
        public static final String WUKONG_REGISTER_EVENT = "register_event";
        public static final String WUKONG_EVENT = "event";
        public static final String DOWNLOAD = "download";
    }

    /**
     * Operator labels; only the error label is defined here.
     */
    public static final class Operator {
        public static final String ERROR = "error";
    }
}
