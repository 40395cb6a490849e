/*
 * Marker interface with no methods, used to tag lifecycle participants.
 */
package com.taobao.gardelix.framework.weex;

public interface ITBLiveDynamicLifecycle {
}
