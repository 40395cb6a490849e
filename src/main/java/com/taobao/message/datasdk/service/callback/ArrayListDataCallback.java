/*
 * Adapts a raw DataCallback to the DataCallback<ArrayList<T>> type. Data, completion and error
 * events pass straight through to it, and are dropped silently when the wrapped callback is null.
 */
package com.taobao.message.datasdk.service.callback;

import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;

public class ArrayListDataCallback<T> implements DataCallback<java.util.ArrayList<T>> {

    /**
     * Raw type, so a callback of any element type can be wrapped; null is allowed and turns every
     * method into a no-op.
     */
    private DataCallback originalCallBack;

    public ArrayListDataCallback(DataCallback originalCallBack) {
        this.originalCallBack = originalCallBack;
    }

    @Override
    public void onData(java.util.ArrayList<T> data) {
        if (originalCallBack != null) {
            originalCallBack.onData(data);
        }
    }

    @Override
    public void onComplete() {
        if (originalCallBack != null) {
            originalCallBack.onComplete();
        }
    }

    @Override
    public void onError(String errorCode, String errorMsg, Object data) {
        if (originalCallBack != null) {
            originalCallBack.onError(errorCode, errorMsg, data);
        }
    }

}
