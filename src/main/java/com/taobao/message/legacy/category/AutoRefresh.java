/*
 * Declares a single no-argument refresh callback that implementers provide.
 */
package com.taobao.message.legacy.category;

public interface AutoRefresh {
    void refresh();
}
