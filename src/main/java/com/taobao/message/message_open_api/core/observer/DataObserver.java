/*
 * Adapts a DataCallback to an IObserver. Non-null data goes to onNext and null data becomes an
 * ERR_CODE_RESULT_NULL error, while completion and errors pass straight through, with errors
 * wrapped in CallException.
 */
package com.taobao.message.message_open_api.core.observer;

import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;

public class DataObserver<T> implements DataCallback<T> {

    private IObserver<T> mObserver;

    public DataObserver(IObserver<T> observer) {
        mObserver = observer;
    }

    @Override
    public void onData(T data) {
        if (null != data) {
            mObserver.onNext(data);
        } else {
            mObserver.onError(new CallException(ErrorCodes.ERR_CODE_RESULT_NULL, "data is null!!"));
        }
    }

    @Override
    public void onComplete() {
        mObserver.onComplete();
    }

    @Override
    public void onError(String errorCode, String errMsg, Object context) {
        // The context argument is dropped; only the code and message reach the observer.
        mObserver.onError(new CallException(errorCode, errMsg));
    }
}
