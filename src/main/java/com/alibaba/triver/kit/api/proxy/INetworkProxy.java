package com.alibaba.triver.kit.api.proxy;

import com.alibaba.ariver.kernel.common.Proxiable;
import com.alibaba.triver.kit.api.model.NetworkResponse;
import com.alibaba.triver.kit.api.model.RequestParams;

/**
 * Sends mini program mtop requests for the kit; the host sets the implementation through RVProxy.
 */
public interface INetworkProxy extends Proxiable {

    /** Sends the request and waits for its response. */
    NetworkResponse execute(RequestParams params);

    /** Sends the request; the listener hears the result or the error. */
    void executeAsync(RequestParams params, ResponseListener listener);

    /** Sends the request; the listener hears success or failure. */
    void executeAsync(RequestParams params, RequestListener listener);

    interface ResponseListener {
        void onResult(NetworkResponse response);

        void onError(NetworkResponse response);
    }

    interface RequestListener {
        void onSuccess(NetworkResponse response);

        void onFailure(NetworkResponse response);
    }
}
