package com.taobao.zcache;

/**
 * 向 ZCache 注册push消息接口
 */
public interface IZCachePushService {

    /**
     * 订阅推送消息
     * @param type 推送的业务消息(对应推送中心注册的消息)
     * @param callback 收到消息后的数据回调
     */
    void subscribePushMessage(String type, PushMessageCallback callback);
}
