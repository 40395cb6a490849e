/*
 * Defines the container's error codes, each pairing a code string with a string resource for its
 * message, and turns raw loader failures into ErrorInfo2 results. mapError chooses first by stage
 * name and then by raw code. It either returns a predefined error with its localized message or
 * builds a code from a prefix plus the raw value, marking that built code reportable. The static
 * helpers accept a code in its raw form or in the AI_CODE_-prefixed form that mapError produces.
 */
package com.alibaba.triver.error;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.prepare.StepType;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.R;
import com.alibaba.triver.kit.api.utils.FastCutHeaderConfig;

public enum  TriverErrors {
    AI_EMPTY_REQUEST_APP("AI_EMPTY_REQUEST_APP", R.string.triver_appinfo_empty_request_app),
    AI_SYSTEM_ERROR("AI_SYSTEM_ERROR", R.string.triver_system_error),
    AI_NO_APP_INFO("AI_NO_APP_INFO", R.string.triver_ai_no_app_info),
    AI_RPC_EXCEPTION("AI_RPC_EXCEPTION", R.string.triver_ai_rpc_error),
    AI_TIMEOUT("AI_TIMEOUT", R.string.triver_ai_timeout),
    PKG_REQ_TIMEOUT("PKG_REQ_TIMEOUT", R.string.triver_pkg_req_timeout),
    PKG_REQ_UNZIP_EXCEPTION("PKG_REQ_UNZIP_EXCEPTION", R.string.triver_pkg_unzip_error),
    PKG_REQ_DOWNLOAD_ERROR("PKG_REQ_DOWNLOAD_ERROR", R.string.triver_pkg_req_error),
    PKG_REQ_PLUGIN_UNZIP_EXCEPTION("PKG_REQ_PLUGIN_UNZIP_EXCEPTION", R.string.triver_pkg_plugin_unzip_error),
    PKG_REQ_PLUGIN_DOWNLOAD_ERROR("PKG_REQ_PLUGIN_DOWNLOAD_ERROR", R.string.triver_pkg_plugin_req_error),
    APPX_CHECK_FAILED("APPX_CHECK_FAILED", R.string.triver_appx_check_fail),
    CTN_LAUNCH_NO_URL("CTN_LAUNCH_NO_URL", R.string.triver_ctn_launch_no_url),
    CTN_ENGINE_INIT_FAIL("CTN_ENGINE_INIT_FAIL", R.string.triver_ctn_launch_no_url);

    /**
     * These prefixes are put in front of raw codes or message parts when no predefined error
     * matches, so the code still shows which step it came from.
     */
    private static final String APP_INFO_PREFIX = "AI_CODE_";
    private static final String PKG_REQ_PREFIX = "PKG_REQ_ERROR_";
    private static final String PKG_REQ_PLUGIN_PREFIX = "PKG_REQ_PLUGIN_ERROR_";
    private static final String TAG = "TriverErrors";

    public String errorCode;
    public int errorMsgResId;

    TriverErrors(String errorCode, int errorMsgResId) {
        this.errorCode = errorCode;
        this.errorMsgResId = errorMsgResId;
    }

    /**
     * Builds a JSON object holding the code and the message text, which is resolved from the
     * resource id at call time.
     */
    public JSONObject toJson() {
        JSONObject toReturn = new JSONObject();
        toReturn.put("errorCode", errorCode);
        toReturn.put("errorMsg", FastCutHeaderConfig.getString(errorMsgResId));
        return toReturn;
    }

    /**
     * The stage is compared with step type names, and a null or unrecognized stage falls into the
     * last branch. Any case that does not return inside its branch reaches the bottom, which
     * passes the raw code and message through unchanged.
     */
    public static ErrorInfo2 mapError(@Nullable String stage, String errorCode, String errorMsg) {
        if (TextUtils.equals(stage, StepType.UPDATE.name())) {
            // AI相关错误
            if (TextUtils.equals(errorCode, AI_SYSTEM_ERROR.errorCode)) {
                return ErrorInfo2.fromError(AI_SYSTEM_ERROR);
            } else if (TextUtils.equals(errorCode, AI_EMPTY_REQUEST_APP.errorCode)) {
                return ErrorInfo2.fromError(AI_EMPTY_REQUEST_APP);
            } else if ("1".equals(errorCode)) {
                return ErrorInfo2.fromError(AI_NO_APP_INFO);
            } else if ("2".equals(errorCode)) {
                return ErrorInfo2.fromError(AI_RPC_EXCEPTION);
            } else if ("3".equals(errorCode)) {
                return ErrorInfo2.fromError(AI_TIMEOUT);
            } else {
                // Each update-stage code not named above returns here. For example, raw code 9
                // becomes AI_CODE_9 with the caller's message and reportable set.
                return ErrorInfo2.fromCode(APP_INFO_PREFIX + errorCode, errorMsg).withReportable(true);
            }
        } else if (TextUtils.equals(stage, StepType.OFFLINE.name())) {
            if ("3".equals(errorCode)) {
                return ErrorInfo2.fromError(PKG_REQ_TIMEOUT);
            } else if ("5".equals(errorCode)) {
                return ErrorInfo2.fromError(PKG_REQ_UNZIP_EXCEPTION);
            } else if ("4".equals(errorCode)) {
                try {
                    // The download code is the message up to the first '|', so "404|not found"
                    // gives PKG_REQ_ERROR_404. A message without '|' makes indexOf return -1 and
                    // substring throw, and a null message throws too; both cases reach the catch.
                    return ErrorInfo2.fromCode(PKG_REQ_PREFIX + errorMsg.substring(0, errorMsg.indexOf("|")), errorMsg).withReportable(true);
                } catch (Exception e) {
                    RVLogger.e(TAG, e);
                    return ErrorInfo2.fromCode(PKG_REQ_DOWNLOAD_ERROR.errorCode, errorMsg);
                }
            }
        } else if (TextUtils.equals(stage, StepType.OFFLINE.name() + "Plugin")) {
            if ("5".equals(errorCode)) {
                return ErrorInfo2.fromError(PKG_REQ_PLUGIN_UNZIP_EXCEPTION);
            } else if ("4".equals(errorCode)) {
                try {
                    return ErrorInfo2.fromCode(PKG_REQ_PLUGIN_PREFIX + errorMsg.substring(0, errorMsg.indexOf("|")), errorMsg).withReportable(true);
                } catch (Exception e) {
                    RVLogger.e(TAG, "plugin: " + e);
                    return ErrorInfo2.fromCode(PKG_REQ_PLUGIN_DOWNLOAD_ERROR.errorCode, errorMsg);
                }
            }
        } else if (TextUtils.equals(stage, StepType.START.name())) {
            if ("6".equals(errorCode)) {
                return ErrorInfo2.fromCode(CTN_LAUNCH_NO_URL.errorCode, errorMsg);
            }
        } else {
            if ("7".equals(errorCode)) {
                return ErrorInfo2.fromCode(APPX_CHECK_FAILED.errorCode, errorMsg);
            } else if ("0".equals(errorCode)) {
                return ErrorInfo2.fromError(CTN_ENGINE_INIT_FAIL);
            }
        }
        return ErrorInfo2.fromCode(errorCode, errorMsg);
    }

    /**
     * True for 2111 in its raw form or in the AI_CODE_2111 form that mapError gives update-stage
     * codes it does not name.
     */
    public static boolean isUpdateErrorCode(String errorCode) {
        return TextUtils.equals(APP_INFO_PREFIX + "2111", errorCode) || TextUtils.equals("2111", errorCode);
    }

    /**
     * Matches by prefix, so the full code AI_CODE_2111_X matches mtop code 2111 through the second
     * test; a null full code is a non-match.
     */
    public static boolean isMtopErrorCodeMatch(String fullErrorCode, String mtopErrorCode) {
        if (fullErrorCode == null) return false;
        return fullErrorCode.startsWith(mtopErrorCode) || fullErrorCode.startsWith(APP_INFO_PREFIX + mtopErrorCode);
    }

    /**
     * Holds the result of mapError: the code, a message to show, and whether the error is marked
     * for reporting, which stays false unless withReportable sets it.
     */
    public static class ErrorInfo2 {
        public String code;
        public String message;
        public boolean reportable = false;
        private ErrorInfo2() {
            // use fromError or fromCode to construct
        }

        ErrorInfo2 withReportable(boolean reportable) {
            this.reportable = reportable;
            return this;
        }

        /**
         * Resolves the message from the enum's resource id; a null error yields null.
         */
        static ErrorInfo2 fromError(TriverErrors error) {
            if (error != null) {
                ErrorInfo2 info = new ErrorInfo2();
                info.code = error.errorCode;
                info.message = FastCutHeaderConfig.getString(error.errorMsgResId);
                return info;
            }
            return null;
        }

        /**
         * Keeps the given message as it is, with no resource lookup.
         */
        static ErrorInfo2 fromCode(String code, String message) {
            ErrorInfo2 info = new ErrorInfo2();
            info.code = code;
            info.message = message;
            return info;
        }
    }

}
