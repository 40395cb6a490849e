package com.taobao.message.launcher.login;

import java.util.Map;

/**
 * Receives a channel's login events by name, with their values.
 */
public interface ILoginEvent {
    void onEvent(String event, Map<String, Object> params);
}
