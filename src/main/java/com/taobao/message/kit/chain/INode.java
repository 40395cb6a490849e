package com.taobao.message.kit.chain;

import com.taobao.message.kit.chain.core.Subscriber;

import java.util.Map;

/**
 * A node reports through the subscriber and may emit several values; each onNext is passed on to
 * the next node.
 */
public interface INode<IN_PARAM, OUT_PARAM> {
    /**
     * 处理数据
     * @param param
     * @param callContext
     * @param subscriber
     */
    void handle(final IN_PARAM param, Map<String, Object> callContext, final Subscriber<? super OUT_PARAM> subscriber);
}
