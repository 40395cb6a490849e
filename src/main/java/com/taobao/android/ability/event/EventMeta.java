package com.taobao.android.ability.event;

/**
 * Describe event listener
 */
public final class EventMeta {
    /**
     * listen tag
     */
    public String tag;
    /**
     * listen priority
     */
    public Integer priority;
}
