/*
 * Passes the first element of a list-returning DataCallback to an IObserver. A null list, an empty
 * list or a null first element becomes an ERR_CODE_RESULT_NULL error with the message "Result is
 * null!!". Completion and errors are forwarded, with errors wrapped in CallException and the
 * context argument dropped.
 */
package com.taobao.message.message_open_api.core.observer;

import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;

import java.util.List;

public class ResultFirstDataObserver<R> implements DataCallback<List<R>> {

    private IObserver<R> mObserver;

    public ResultFirstDataObserver(IObserver<R> observer) {
        mObserver = observer;
    }

    @Override
    public void onData(List<R> data) {
        if (null != data && data.size() > 0 && null != data.get(0)) {
            mObserver.onNext(data.get(0));
        } else {
            mObserver.onError(new CallException(ErrorCodes.ERR_CODE_RESULT_NULL, "Result is null!!"));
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
