package com.taobao.message.message_open_api.api.data.eventchannel.bean;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api_adapter.api.data.eventchannel.constant.EventConstant;

import java.util.List;

/**
 * The subscriber of one subscribe call: hands each event of its topic to the call's observer as
 * {topic, data}, the form a sendEvent call takes.
 */
public class ChannelSubscriber implements IChannelSubscriber {

    private final String topic;
    private final IObserver observer;

    public ChannelSubscriber(String topic, IObserver observer) {
        this.topic = topic;
        this.observer = observer;
    }

    @Override
    public void onEvent(List<ChannelEvent> event) {
        for (ChannelEvent channelEvent : event) {
            JSONObject result = new JSONObject();
            result.put(EventConstant.TOPIC, topic);
            result.put(EventConstant.DATA, channelEvent.getData());
            observer.onNext(result);
        }
    }

    @Override
    public String topic() {
        return topic;
    }
}
