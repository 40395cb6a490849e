package com.taobao.message.datasdk.ext.wx.utils;

/** The callback of an asynchronous call of the old IM (wx) layer: its result, its failure, its progress. */
public interface IWxCallback {
    void onSuccess(Object... result);

    void onError(int code, String info);

    void onProgress(int progress);
}
