/*
 * Declares hooks for events that are reused through reference counting and recycling.
 */
package com.taobao.msg.messagekit.eventbus.meta;

/**
 * 支持延迟&复用的事件对象
 */
public interface RecycleEvent {
    void recycle();
    void decrementRef();
    void incrementRef();
}
