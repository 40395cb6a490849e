package com.taobao.message.message_open_api.core.observer;

import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;

public class TimeoutObserver<T> implements IObserver<T>{
    private IObserver<T> originObserver;
    private boolean flag = false;


    public TimeoutObserver(IObserver<T> originObserver, int timeout) {
        this.originObserver = originObserver;
        UIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!flag) {
                    if (null != originObserver) {
                        originObserver.onError(new CallException(ErrorCodes.ERR_CODE_TIME_OUT,"timeout !!!"));
                    }
                }
            }
        },timeout);
    }

    @Override
    public void onNext(T t) {
        flag = true;
        if (null != originObserver) {
            originObserver.onNext(t);
        }
    }

    @Override
    public void onError(CallException e) {
        flag = true;
        if (null != originObserver) {
            originObserver.onError(e);
        }
    }

    @Override
    public void onComplete() {
        flag = true;
        if (null != originObserver) {
            originObserver.onComplete();
        }
    }
}
