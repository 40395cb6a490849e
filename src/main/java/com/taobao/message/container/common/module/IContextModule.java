package com.taobao.message.container.common.module;

import java.util.Map;

/**
 * The page's context module: components report errors, performance and events through it (events
 * go on to the page's layers).
 */
public interface IContextModule extends IModularized {
    void reportError(String errorName, String errorCode, String errorMsg, String ext);

    void recordPerf(Map map);

    void reportEvent(String name, Map<String, Object> param);
}
