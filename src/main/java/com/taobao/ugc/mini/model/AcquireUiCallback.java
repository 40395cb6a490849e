/*
 * Callback interface through which the loaded text of a UI template is delivered.
 */
package com.taobao.ugc.mini.model;

public interface AcquireUiCallback {
    void onAcquireUiSuccess(String content);
}
