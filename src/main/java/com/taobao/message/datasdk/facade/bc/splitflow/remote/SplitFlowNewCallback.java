/*
 * Passes the first element of a response, cast to String, straight to the wrapped callback without
 * parsing. A null or empty result becomes error code 1, and errors are forwarded unchanged.
 * Nothing happens when the wrapped callback is null.
 */
package com.taobao.message.datasdk.facade.bc.splitflow.remote;

import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;

/**
 * 消息分流回调
 */
public class SplitFlowNewCallback implements IWxCallback {

    private IWxCallback resultCallback;

    public SplitFlowNewCallback(IWxCallback result) {
        this.resultCallback = result;
    }

    @Override
    public void onSuccess(Object... result) {
        IWxCallback callback = this.resultCallback;
        if (callback == null) {
            return;
        }
        if (result == null || result.length == 0) {
            onError(1, "");
            return;
        }
        callback.onSuccess((String) result[0]);
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onError(int code, String info) {
        IWxCallback callback = this.resultCallback;
        if (callback != null) {
            callback.onError(code, info);
        }
    }

}
