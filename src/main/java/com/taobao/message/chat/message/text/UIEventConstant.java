package com.taobao.message.chat.message.text;

/**
 * 存放文本消息事件及数据名字
 */
public class UIEventConstant {
    /**
     * 引用事件
     */
    public static final String EVENT_QUOTE = "MPMEventQuote";
    /**
     * 引用事件，引用数据
     */
    public static final String DATA_QUOTE = "MPMDataQuote";
    /**
     * 引用AT事件
     */
    public static final String EVENT_QUOTEAT = "MPMEventQuoteAT";
    /**
     * 滚动消息列表
     */
    public static final String EVENT_SCROLL = "MPMEventScroll";
}
