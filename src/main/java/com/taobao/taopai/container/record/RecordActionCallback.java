/*
 * Marker interface for record actions; it declares no methods.
 */
package com.taobao.taopai.container.record;

public interface RecordActionCallback {
}
