/*
 * Reports a message that fell back to degraded rendering. It logs the message as JSON, builds a
 * MsgRTExceptionInfo whose error code is render-degrade and whose trace id is that code's error
 * code, then hands it to the runtime exception handler from ConfigManager. Any exception on the
 * way is caught and only logged, so callers never see a failure.
 */
package com.taobao.message.chat.component.messageflow;

import com.alibaba.fastjson.JSON;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.model.exception.MsgErrorCode;
import com.taobao.message.kit.model.exception.MsgRTExceptionInfo;
import com.taobao.message.kit.util.MessageLog;

import java.util.HashMap;
import java.util.Map;

public class TraceHelper {
    private static final String TAG = ">>>>>>>>TraceHelper";
    public static void renderDegradeLog(MessageVO messageVO,Map<String,?> extParams){
        try {
            MessageLog.e(TAG, ">>>>>>>>mp_get_degrade_text \n" + JSON.toJSONString(messageVO));
            MsgRTExceptionInfo rtExceptionInfo = new MsgRTExceptionInfo();
            rtExceptionInfo.setmErrCode(MsgErrorCode.MSG_ERROR_MSG_RENDER_DEGRADE);
            rtExceptionInfo.setTraceId(MsgErrorCode.MSG_ERROR_MSG_RENDER_DEGRADE.getErrorCode());
            HashMap<String, String> extMap = new HashMap<>();
            extMap.put("messageVO", JSON.toJSONString(messageVO));
            if(extParams != null && !extParams.isEmpty()){
                for (Map.Entry<String, ?> entry : extParams.entrySet()) {
                    // Values go through String.valueOf, so a null value becomes the text "null";
                    // an extParams key named messageVO replaces the JSON put above.
                    extMap.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            rtExceptionInfo.setmExtParams(extMap);
            MessageLog.e(TAG, "rtExceptionInfo \n"+JSON.toJSONString(rtExceptionInfo));
            ConfigManager.getInstance().getRTExceptionHandler().onRTException(rtExceptionInfo);
        } catch (Exception e) {
            MessageLog.e(TAG,MessageLog.getStackTrace(e));
        }
    }
}
