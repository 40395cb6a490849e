/*
 * Callback interface that receives a subscribed event by its name.
 */
package com.taobao.unit.center.mdc.dinamicx.eventhandler.subscribe;

public interface ISubscribeEventHandler {
    public void handleSubscribeEvent(String eventName);
}
