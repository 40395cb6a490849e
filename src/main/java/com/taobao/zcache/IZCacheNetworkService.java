package com.taobao.zcache;

/**
 * ZCache 网络服务接口
 * 业务方需要自己实现该网络服务
 */
public interface IZCacheNetworkService {

    /**
     * 发送网络请求
     * @param request 请求
     * @return 请求返回结果
     */
    NetworkAdaptor sendRequest(NetworkRequest request);
}
