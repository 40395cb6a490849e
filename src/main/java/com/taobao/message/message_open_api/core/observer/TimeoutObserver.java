package com.taobao.message.message_open_api.core.observer;

import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;

public class TimeoutObserver<T> implements IObserver<T>{
    private IObserver<T> originObserver;
    private boolean flag = false;
    private boolean timedOut = false;


    public TimeoutObserver(IObserver<T> originObserver, int timeout) {
        this.originObserver = originObserver;
        UIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (TimeoutObserver.this) {
                    if (flag) {
                        return;
                    }
                    timedOut = true;
                }
                if (null != originObserver) {
                    originObserver.onError(new CallException(ErrorCodes.ERR_CODE_TIME_OUT,"timeout !!!"));
                }
            }
        },timeout);
    }

    @Override
    public void onNext(T t) {
        synchronized (this) {
            if (timedOut) {
                return;
            }
            flag = true;
        }
        if (null != originObserver) {
            originObserver.onNext(t);
        }
    }

    @Override
    public void onError(CallException e) {
        synchronized (this) {
            if (timedOut) {
                return;
            }
            flag = true;
        }
        if (null != originObserver) {
            originObserver.onError(e);
        }
    }

    @Override
    public void onComplete() {
        synchronized (this) {
            if (timedOut) {
                return;
            }
            flag = true;
        }
        if (null != originObserver) {
            originObserver.onComplete();
        }
    }
}
