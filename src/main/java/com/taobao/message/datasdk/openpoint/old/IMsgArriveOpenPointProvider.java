package com.taobao.message.datasdk.openpoint.old;

import java.util.List;

/**
 * 获取消息到达钩子
 */
public interface IMsgArriveOpenPointProvider {
    /**
     * 获取消息到达钩子列表
     * @return
     */
    public List<IMsgArriveOpenPoint> getMessageArriveOpenPoints();
 }
