/*
 * Adapts an IWxCallback to CallBack2 by forwarding success, error and progress calls to it
 * unchanged; success passes the whole args array on.
 */
package com.taobao.message.chat.component.messageflow.view.extend.dynamic;

import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.taobao.message.kit.callback.CallBack2;

public class GetDynamicCardDataTaskCallback implements CallBack2 {

    private IWxCallback cb;

    public GetDynamicCardDataTaskCallback(IWxCallback callback){
        cb = callback;
    }

    @Override
    public void onSuccess(Object... args) {
        cb.onSuccess(args);
    }

    @Override
    public void onError(final int code, final String info) {
        cb.onError(code, info);
    }

    @Override
    public void onProgress(final int data) {
        cb.onProgress(data);
    }
}
