package com.taobao.ugc.mini.eventhandler;

/**
 * Contract of the older page event handlers (AbstractEventHandler): handle an event with its
 * parameters, and release what they hold when the page goes.
 */
public interface EventHandler {

    void onHandle(Object[] params);

    void onDestory();
}
