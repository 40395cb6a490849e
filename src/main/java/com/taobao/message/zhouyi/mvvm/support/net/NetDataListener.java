package com.taobao.message.zhouyi.mvvm.support.net;

/** Receives the progress and the result of an asynchronous NetService call. */
public interface NetDataListener {

    void onProgress(String desc, int size, int total);

    void onDataArrive(NetResult netResult);
}
