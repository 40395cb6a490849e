/*
 * Sends a runtime error to the exception handler configured in ConfigManager, tagged with the MDC
 * error code and a trace id built from the business type. When no handler is configured, the call
 * does nothing.
 */
package com.taobao.message.container.common.util;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.model.exception.MsgErrorCode;
import com.taobao.message.kit.model.exception.MsgRTExceptionInfo;
import com.taobao.message.kit.provider.IRTExceptionHandler;
import com.taobao.message.kit.util.MessageLog;

public class RTErrorUtil {

    public static void reportRTError(String bizType, Throwable throwable) {
        IRTExceptionHandler rtExceptionHandler = ConfigManager.getInstance().getRTExceptionHandler();
        if (rtExceptionHandler != null) {
            MsgRTExceptionInfo exceptionInfo = new MsgRTExceptionInfo();
            if (throwable != null) {
                // A null throwable leaves the exception text unset, but the report is still sent.
                exceptionInfo.setmException(MessageLog.getStackTrace(throwable));
            }
            // The bizType "count_error" gives the trace id "MDC_count_error".
            exceptionInfo.setTraceId("MDC_" + bizType);
            exceptionInfo.setmErrCode(MsgErrorCode.MSG_ERROR_MDC);
            rtExceptionHandler.onRTException(exceptionInfo);
        }
    }

    /**
     * Plain string constants; each lifecycle name comes in a base form and an ext_-prefixed form.
     */
    public static class RT_TYPE {
        public static final String TYPE_COUNT_ERROR = "count_error";
        public static final String TYPE_LIFECYCLE_WILL_MOUNT = "componentWillMount";
        public static final String TYPE_LIFECYCLE_DID_MOUNT = "componentDidMount";
        public static final String TYPE_LIFECYCLE_UN_MOUNT = "componentUnMount";
        public static final String TYPE_EXT_LIFECYCLE_WILL_MOUNT = "ext_componentWillMount";
        public static final String TYPE_EXT_LIFECYCLE_DID_MOUNT = "ext_componentDidMount";
        public static final String TYPE_EXT_LIFECYCLE_UN_MOUNT = "ext_componentUnMount";
    }
}
