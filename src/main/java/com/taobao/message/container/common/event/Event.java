package com.taobao.message.container.common.event;

import android.support.annotation.NonNull;

import java.util.Map;

/**
 * basic event for transfer
 */
public class Event<T> {
    /**
     * directly transfer json data
     */
    public Map<String, Object> data;

    /**
     * extra set event data (reserved)
     */
    public Map<String, Object> ext;

    /**
     * event type
     */
    public String name;

    /**
     * event source, fill by dispatcher implement
     */
    public String source;

    /**
     * event target, fill by dispatcher implement
     */
    public String target;

    /**
     * simple event transfer property
     */
    public String strArg0;
    public String strArg1;
    public boolean boolArg0;
    public boolean boolArg1;
    public int intArg0;
    public int intArg1;

    /**
     * store user object
     */
    public T object;

    /**
     * The name is used as the routing key for handlers and intercepts.
     */
    public Event(@NonNull String name) {
        this.name = name;
    }

    public Event(@NonNull String name, T object) {
        this.object = object;
        this.name = name;
    }

    /**
     * Only object, name and source are printed.
     */
    @Override
    public String toString() {
        return "Event{" +
                "object=" + object +
                ", name='" + name + '\'' +
                ", source='" + source + '\'' +
                '}';
    }
}
