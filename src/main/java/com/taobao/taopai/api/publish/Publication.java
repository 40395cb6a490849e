/*
 * Marker interface for publications; it declares no methods.
 */
package com.taobao.taopai.api.publish;

public interface Publication {
}
