/*
 * Supplies extra key-value parameters on demand as a string map.
 */
package com.alibaba.motu.watch;

import java.util.Map;

public interface WatchParams {
    /**
     * 获取更多参数
     */
    Map<String, String> getParams();
}
