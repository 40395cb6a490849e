/*
 * Receives the loaded content string once a ContentLoader finishes.
 */
package com.taobao.ugc.mini.loader;

public interface LoadCallback {
    void onAcquireUiSuccess(String content);
}
