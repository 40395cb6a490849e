package com.alibaba.triver.kit.api.network;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.kit.api.model.NetworkResponse;
import com.alibaba.triver.kit.api.model.RequestParams;
import com.alibaba.triver.kit.api.proxy.INetworkProxy;

/**
 * Sends its params through the network proxy and hands the body to the subclass's parsers: the
 * success body to configSuccessResponse, a failure body to configFailureResponse.
 */
public abstract class AsyncRequestClient<E extends RequestParams, T, D> {

    public static final String ERROR_NETWORK = "MTOP_RESPONSE_NULL";

    protected E requestParams;

    protected CommonListener<T, D> listener;

    public AsyncRequestClient(E requestParams, CommonListener<T, D> listener) {
        this.requestParams = requestParams;
        this.listener = listener;
    }

    /** Starts the request; the listener hears the outcome. Without a network proxy it fails at once. */
    public void execute() {
        INetworkProxy proxy = RVProxy.get(INetworkProxy.class);
        if (proxy == null) {
            if (listener != null) {
                listener.onFailure(ERROR_NETWORK, "网络请求异常", null);
            }
            return;
        }
        proxy.executeAsync(requestParams, new INetworkProxy.RequestListener() {
            @Override
            public void onSuccess(NetworkResponse response) {
                if (listener == null) {
                    return;
                }
                // As in the kit's other clients, a success without data counts as a failure.
                if (response == null || response.data == null) {
                    onFailure(response);
                } else {
                    listener.onSuccess(configSuccessResponse(response.data));
                }
            }

            @Override
            public void onFailure(NetworkResponse response) {
                if (listener == null) {
                    return;
                }
                if (response == null) {
                    listener.onFailure(ERROR_NETWORK, "网络请求异常", null);
                } else if (response.data == null) {
                    listener.onFailure(response.errorCode, response.errorMsg, null);
                } else {
                    listener.onFailure(response.errorCode, response.errorMsg, configFailureResponse(response.data));
                }
            }
        });
    }

    protected abstract T configSuccessResponse(byte[] data);

    protected abstract D configFailureResponse(byte[] data);
}
