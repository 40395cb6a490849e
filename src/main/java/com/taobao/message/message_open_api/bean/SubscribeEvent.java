/*
 * Serializable event passed to subscribers: a key, a payload and a source. The string constants
 * name option fields. obtain builds one with source left null.
 */
package com.taobao.message.message_open_api.bean;

import java.io.Serializable;

public class SubscribeEvent<T> implements Serializable {
    public String key;
    public T data;
    public String source;
    /**
     * Field-name constants for a subscription request's key and its sticky, intercept and option
     * settings.
     */
    public static final String KEY = "key";
    public static final String STICKY = "sticky";
    public static final String INTERCEPT = "intercept";
    public static final String OPTION = "option";


    /**
     * Sets only key and data; source stays null.
     */
    public static <T> SubscribeEvent<T> obtain(String key, T data) {

        SubscribeEvent<T> subscribeEvent = new SubscribeEvent<>();
        subscribeEvent.key = key;
        subscribeEvent.data = data;
        return subscribeEvent;
    }
}
