/*
 * Hook that receives an API name, a version and a RemoteBusiness request so the request can be
 * adjusted.
 */
package com.taobao.message.kit.provider;

import com.taobao.tao.remotebusiness.RemoteBusiness;

public interface IMtopCustomerProvider {

    /**
     * API请求时的自定义操作
     */
    public void onCustomerRequest(String api, String version, RemoteBusiness request);

}
