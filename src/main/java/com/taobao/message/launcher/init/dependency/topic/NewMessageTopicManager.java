package com.taobao.message.launcher.init.dependency.topic;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;

/**
 * Tracks, per topic, the newest send time seen, so callers can ask whether a topic got anything
 * after a given time.
 */
public interface NewMessageTopicManager {



    /**
     * 比较主题在某个时间后是否有新消息
     * @param topic  主题
     * @param time  比较时间
     * @return {@code 1} topic的最新消息时间大于time
     *         {@code 0} topic最新消息的时间等于time
     *         {@code -1} topic最新消息的时间小于time或无记录
     * **/
    int compareTopicLastTime(String topic, long time);

    /**
     * 保存从消息刷新消息主题索引
     * **/
    void saveFromMessage(List<Message> messages);

}
