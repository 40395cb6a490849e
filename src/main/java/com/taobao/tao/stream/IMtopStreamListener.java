package com.taobao.tao.stream;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Receives a stream's packets one by one, then its end through onFinish or onError.
 */
public interface IMtopStreamListener extends mtopsdk.mtop.common.MtopListener {
    /**
     * Called on each data packet received.
     */
    void onReceiveData(StreamData data, BaseOutDo baseOutDo, int tag, Object context);

    /**
     * Called when the stream has finished.
     */
    void onFinish(StreamFinish finish, int tag, Object context);

    /**
     * Called when the stream reports an error.
     */
    void onError(StreamError error, int tag, Object context);
}
