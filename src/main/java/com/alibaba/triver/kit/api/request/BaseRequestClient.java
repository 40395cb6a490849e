/*
 * Turns a NetworkResponse into an AppInfoResult and leaves decoding of the body to subclasses
 * through parseData and parseErrorData. executeSync blocks on the proxy's execute call and
 * converts its answer. convertResponse is also the conversion step used by the asynchronous
 * subclass.
 */
package com.alibaba.triver.kit.api.request;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.kit.api.model.NetworkResponse;
import com.alibaba.triver.kit.api.model.RequestParams;
import com.alibaba.triver.kit.api.proxy.INetworkProxy;

public abstract class BaseRequestClient<E extends RequestParams, T, D> {

    /**
     * 请求参数
     */
    protected E requestParams;

    /**
     * 同步执行请求
     *
     * @param params 请求参数
     * @return 标准结果
     */
    public AppInfoResult<T, D> executeSync(E params) {
        // Stored before the call, so subclasses can read the last params while parsing.
        this.requestParams = params;
        try {
            NetworkResponse result = RVProxy.get(INetworkProxy.class).execute(params);
            return convertResponse(result);
        } catch (Exception e) {
            RVLogger.e("SyncRequestClient", "execute error", e);
            AppInfoResult<T, D> error = new AppInfoResult();
            error.success = false;
            error.errorCode = e.getClass().getName();
            error.errorMsg = e.getMessage();
            return error;
        }
    }

    /**
     * 把mtop返回结果转成标准结果
     *
     * @param result mtop返回结果
     * @return 标准结果
     */
    protected AppInfoResult<T, D> convertResponse(NetworkResponse result) {
        AppInfoResult<T, D> convert = new AppInfoResult();
        if (result == null) {
            convert.success = false;
            convert.errorCode = "MTOP_RESPONSE_NULL";
            convert.errorMsg = "网络请求异常";
            return convert;
        }
        // A missing body always means failure, even when result.success is true, and neither parse
        // method is called.
        if (result.data == null) {
            RVLogger.d("[mtop]", "response data is null");
            convert.success = false;
            convert.errorCode = result.errorCode;
            convert.errorMsg = result.errorMsg;
        } else {
            if (result.success) {
                convert.success = true;
                convert.data = parseData(result.data);
            } else {
                convert.success = false;
                convert.errorCode = result.errorCode;
                convert.errorMsg = result.errorMsg;
                convert.extra = parseErrorData(result.data);
            }
        }
        return convert;
    }

    /**
     * 解析请求结果对应的data数据
     *
     * @param result 请求结果
     * @return data数据，可能为空
     */
    protected abstract T parseData(byte[] result);

    /**
     * 解析请求失败时返回的data数据
     *
     * @param result 请求失败时结果
     * @return 请求失败时的data数据，可能为空
     */
    protected abstract D parseErrorData(byte[] result);
}
