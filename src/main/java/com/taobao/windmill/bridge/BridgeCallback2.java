/*
 * Marker interface with no methods, passed as the callback argument of bridge calls.
 */
package com.taobao.windmill.bridge;

public interface BridgeCallback2 {
}
