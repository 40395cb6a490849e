/*
 * An IObserver that ignores every event, for callers that must supply an observer but want no
 * results.
 */
package com.taobao.message.message_open_api.core.observer;

import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;

public class EmptyObserver implements IObserver{
    @Override
    public void onNext(Object o) {

    }

    @Override
    public void onError(CallException e) {

    }

    @Override
    public void onComplete() {

    }
}
