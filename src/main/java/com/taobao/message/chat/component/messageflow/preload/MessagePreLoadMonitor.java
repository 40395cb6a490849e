/*
 * Reports the results of message preloading to MsgMonitor under the mpm_preload module: one
 * success metric, one failure metric with a normalized error code, and a count metric for failures
 * to create the preload scheduler.
 */
package com.taobao.message.chat.component.messageflow.preload;

import com.taobao.message.kit.util.MsgMonitor;
import com.taobao.message.kit.util.TextUtils;

public class MessagePreLoadMonitor {

    private static final String MODULE_MPM_PRELOAD = "mpm_preload";

    private static final String MODULE_MESSAGE_PRELOAD = "message_preload";

    private static final String BC_ERROR_CODE = "-1";
    private static final String CC_ERROR_CODE = "-2";
    private static final String IMBA_ERROR_CODE = "-3";
    private static final String DINGTALK_ERROR_CODE = "-4";
    private static final String MODULE_MESSAGE_CREATE_SCHEDULE = "message_create_schedule";

    public static void commitSuccess() {
        MsgMonitor.commitSuccess(MODULE_MPM_PRELOAD, MODULE_MESSAGE_PRELOAD);
    }

    public static void commitFail(String errorCode) {
        // Only "-2", "-3" and "-4" pass through unchanged. "-1", null or any other code, such as
        // "-7", is reported as "-1".
        String errorCodeFinal = "-1";
        if (!TextUtils.equals(errorCode, BC_ERROR_CODE)) {
            if (TextUtils.equals(errorCode, CC_ERROR_CODE)) {
                errorCodeFinal = CC_ERROR_CODE;
            } else if (TextUtils.equals(errorCode, IMBA_ERROR_CODE)) {
                errorCodeFinal = IMBA_ERROR_CODE;
            } else if (TextUtils.equals(errorCode, DINGTALK_ERROR_CODE)) {
                errorCodeFinal = DINGTALK_ERROR_CODE;
            }
        }
        // The failure is committed with an empty error message; only the code distinguishes
        // failures.
        MsgMonitor.commitFail(MODULE_MPM_PRELOAD, MODULE_MESSAGE_PRELOAD, errorCodeFinal, "");
    }


    public static void commitCreateScheduleErrorCount() {
        // Each call adds one to the create-schedule metric, always under code "-1".
        MsgMonitor.commitCount(MODULE_MPM_PRELOAD, MODULE_MESSAGE_CREATE_SCHEDULE, BC_ERROR_CODE, 1);
    }

}
