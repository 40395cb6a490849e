package com.taobao.message.kit.provider.init;

import java.util.Map;

/**
 * Reports the steps of an init (event names such as "INITING", "FIRST_PAGE_INIT_SUCCESS",
 * "INIT_SUCCESS", "INIT_FAILED") with their values.
 */
public interface InitLifeCallback {
    void callback(String eventName, Map<String, Object> params);
}
