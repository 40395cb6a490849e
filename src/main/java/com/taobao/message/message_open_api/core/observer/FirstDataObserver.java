/*
 * Turns a list-returning DataCallback into a single-value IObserver. It passes on only the first
 * element, converted through the optional IFunction when one was given. A null list, an empty list
 * or a null first element is reported as ERR_CODE_RESULT_NULL, and completion and errors are
 * forwarded, with errors wrapped in CallException.
 */
package com.taobao.message.message_open_api.core.observer;

import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IFunction;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import java.util.List;

public class FirstDataObserver<T, R> implements DataCallback<List<T>> {

    private IFunction<T, R> mFunction;

    private IObserver<R> mObserver;

    public FirstDataObserver(IObserver<R> observer) {
        mObserver = observer;
    }

    public FirstDataObserver(IObserver<R> observer, IFunction<T, R> function) {
        mObserver = observer;
        mFunction = function;
    }

    @Override
    public void onData(List<T> data) {
        if (null != data && data.size() > 0 && null != data.get(0)) {
            // Without a function the element is cast unchecked to R, so with the one-argument
            // constructor T must already be R.
            mObserver.onNext(null == mFunction ? (R) data.get(0) : mFunction.apply(data.get(0)));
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
        mObserver.onError(new CallException(errorCode, errMsg));
    }

}
