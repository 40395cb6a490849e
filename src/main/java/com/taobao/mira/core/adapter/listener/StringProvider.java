/*
 * Supplies a single string value on demand, as passed with session data.
 */
package com.taobao.mira.core.adapter.listener;

public interface StringProvider {
    String getValue();
}
