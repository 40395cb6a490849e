/*
 * Holds the string keys used for monitoring: one tag value and the point names for view stubs,
 * unsupported and failed message conversion, text sending, message counts, connection, sync
 * initialization, and data-processing and model exceptions.
 */
package com.taobao.message.kit.monitor;

public interface MonitorConstant {
    /**
     * Tag value shared by every point name below.
     */
    String MONITOR_TAG = "DataSDK";

    String MONITOR_POINT_CONV_VIEW_STUB="conv_viewstub";

    String MONITOR_POINT_MESSAGE_VIEW_STUB="message_viewstub";

    String MONITOR_POINT_MSG_CONVERT_NOT_SUPPORT = "msg_convert_not_support";

    String MONITOR_POINT_SEND_WANGXIN_TEXT_COUNT = "send_wangxin_text_count";

    String MONITOR_POINT_MESSAGE_COUNT = "message_count";

    String MONITOR_POINT_ACCS_CONNECTED = "accs_connected";

    String MONITOR_POINT_SYNC_SDK_INIT ="sync_sdk_init";

    String MONITOR_POINT_SYNC_SDK_USER_INIT ="sync_sdk_user_init";

    String MONITOR_POINT_MSG_CONVERT_EXCEPTION = "msg_convert_exception";

    String MONITOR_POINT_DP_EXCEPTION = "msg_dp_exception";

    String MONITOR_POINT_MSG_VO_MODEL_EXCEPTION = "msg_vo_model_exception";
}
