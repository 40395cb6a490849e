/*
 * Runs a request through the registered INetworkProxy and turns the reply into a RequestCallback
 * call. executeAsync hands the stored params, with this object as listener, to the proxy. The
 * proxy later calls onResult or onError, and both pass the response through the base class's
 * convertResponse before choosing onSuccess or onError.
 */
package com.alibaba.triver.kit.api.request;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.kit.api.model.NetworkResponse;
import com.alibaba.triver.kit.api.model.RequestParams;
import com.alibaba.triver.kit.api.proxy.INetworkProxy;

import java.io.Serializable;

public abstract class AsyncRequestClient<E extends RequestParams, T extends Serializable, D> extends BaseRequestClient<E, T, D>
        implements INetworkProxy.ResponseListener {

    private E params;

    protected RequestCallback<T, D> callback;

    /**
     * 请求管理类
     *
     * @param params   请求参数
     * @param callback 请求结果回调
     */
    public AsyncRequestClient(E params, RequestCallback<T, D> callback) {
        this.params = params;
        if (callback != null) {
            this.callback = callback;
        }
    }

    /**
     * 异步发起请求
     */
    public void executeAsync() {
        RVProxy.get(INetworkProxy.class).executeAsync(params, this);
    }

    @Override
    public void onResult(NetworkResponse result) {
        // Without a callback the response is dropped unparsed, so parseData is not run.
        if (this.callback == null) {
            return;
        }
        AppInfoResult<T, D> response = convertResponse(result);
        if (response.success) {
            this.callback.onSuccess(response.data);
        } else {
            this.callback.onError(response.errorCode, response.errorMsg, response.extra);
        }
    }

    @Override
    public void onError(NetworkResponse result) {
        // Even a network error goes through convertResponse, so a null response is reported with
        // the MTOP_RESPONSE_NULL code.
        if (this.callback != null) {
            AppInfoResult<T, D> error = convertResponse(result);
            this.callback.onError(error.errorCode, error.errorMsg, error.extra);

        }
    }

}
