package com.taobao.message.zhouyi.mvvm.support.net;

/** Sends a NetRequest, blocking (syncConnect) or with a listener (asynConnect). */
public interface NetService {

    NetResult syncConnect(NetRequest netRequest);

    NetResult syncConnect(NetRequest netRequest, ResponseDataParser parser);

    void asynConnect(NetRequest netRequest, NetDataListener dataListener);

    void asynConnect(NetRequest netRequest, NetDataListener dataListener, ResponseDataParser parser);
}
