package com.alibaba.security.client.smart.core.interfaces;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.security.client.smart.core.algo.AlgoInitResult;
import com.alibaba.security.client.smart.core.algo.ClientAlgoResult;

/** An on-device algorithm the risk checks feed samples of type S. */
public interface ISmartAlgoClient<S> {

    /** Told when the client has started and, for each detected sample, of its result. */
    interface OnAlgoResultListener {
        void onInit(AlgoInitResult algoInitResult);

        void onResult(ClientAlgoResult clientAlgoResult);
    }

    int init(Context context, Bundle config);

    int init(Context context, Bundle config, OnAlgoResultListener listener, Object owner);

    ClientAlgoResult detect(S sample);

    void setParams(String key, Object value);

    boolean release();

    String algoCode();
}
