package com.taobao.stable.probe.monitor.view;

/**
 * Told the result of a view analysis: the analysed element, or the error that stopped it.
 */
public interface TBMsgViewCallBack<T> {

    void onData(T data);

    void onError(Throwable e);
}
