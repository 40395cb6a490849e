/*
 * Host-supplied network executor obtained from IHostApplication.getMtopProxy; the reply body is
 * delivered as a String through the callback, not returned.
 */
package com.taobao.messagesdkwrapper.messagesdk.host;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.model.ICallbackResultCode;
import com.taobao.messagesdkwrapper.messagesdk.model.MtopRequest;

@Keep
public interface IMtopProxy {
    /**
     * mtop接口执行
     * @param mtopRequest 请求
     * @param callback 网络回复回调
     */
    void startRequest(MtopRequest mtopRequest, ICallbackResultCode<String> callback);
}
