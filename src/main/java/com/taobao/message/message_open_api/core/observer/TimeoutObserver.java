/*
 * Gives a call a deadline. The constructor posts a runnable on UIHandler that reports
 * ERR_CODE_TIME_OUT after the timeout delay unless an event has already arrived. answer and expire
 * share the instance lock, so only one wins: if an event comes first, all later events pass and
 * the timer stays silent; if the timer fires first, every later event is dropped.
 */
package com.taobao.message.message_open_api.core.observer;

import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;

public class TimeoutObserver<T> implements IObserver<T>{
    private IObserver<T> originObserver;
    private boolean flag = false;
    /**
     * Both flags change only under the instance lock, and at most one of them ever becomes true.
     */
    private boolean timedOut = false;


    public TimeoutObserver(IObserver<T> originObserver, int timeout) {
        this.originObserver = originObserver;
        UIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // With a timeout of 3000 and onNext at 100, flag is already set when this runs, so
                // no error is sent.
                if (expire() && null != originObserver) {
                    originObserver.onError(new CallException(ErrorCodes.ERR_CODE_TIME_OUT,"timeout !!!"));
                }
            }
        },timeout);
    }

    /**
     * Marks the call answered unless the timeout has fired; false means the event is dropped.
     */
    private synchronized boolean answer() {
        if (timedOut) {
            return false;
        }
        flag = true;
        return true;
    }

    /**
     * Marks the call timed out unless it has been answered; false means no timeout error.
     */
    private synchronized boolean expire() {
        if (flag) {
            return false;
        }
        timedOut = true;
        return true;
    }

    @Override
    public void onNext(T t) {
        if (answer() && null != originObserver) {
            originObserver.onNext(t);
        }
    }

    @Override
    public void onError(CallException e) {
        if (answer() && null != originObserver) {
            originObserver.onError(e);
        }
    }

    @Override
    public void onComplete() {
        if (answer() && null != originObserver) {
            originObserver.onComplete();
        }
    }
}
