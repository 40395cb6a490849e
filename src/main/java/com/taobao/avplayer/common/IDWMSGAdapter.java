package com.taobao.avplayer.common;

/**
 * 消息通知接口
 */


public interface IDWMSGAdapter {

    /**
     * 取消订阅消息
     */
    public void unsubscribe(String channel,IDWUnsubscribeMSGListener listener);
}
