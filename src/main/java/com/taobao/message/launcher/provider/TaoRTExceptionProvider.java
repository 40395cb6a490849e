package com.taobao.message.launcher.provider;

import com.taobao.message.kit.model.exception.MsgRTExceptionInfo;
import com.taobao.message.kit.provider.IRTExceptionHandler;
import com.taobao.message.kit.util.MessageLog;

/**
 * Where the message SDK hands the runtime exceptions it caught: they go to the SDK's error log
 * with their error code, function, trace id and extra values.
 */
public class TaoRTExceptionProvider implements IRTExceptionHandler {

    private static final String TAG = "TaoRTExceptionProvider";

    @Override
    public void onRTException(MsgRTExceptionInfo info) {
        if (info == null) {
            return;
        }
        MessageLog.e(TAG, "errCode=", info.getmErrCode(), " function=", info.getmFunction(),
                " traceId=", info.getTraceId(), " exception=", info.getmException(),
                " ext=", info.getmExtParams());
    }
}
