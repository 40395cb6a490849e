/*
 * Callback that receives runtime exception details as an MsgRTExceptionInfo.
 */
package com.taobao.message.kit.provider;

import com.taobao.message.kit.model.exception.MsgRTExceptionInfo;

public interface IRTExceptionHandler {
    void onRTException(MsgRTExceptionInfo rtExceptionInfo);
}
