/*
 * Contract for fetching a UI template by URL and reporting its text asynchronously.
 */
package com.taobao.ugc.mini.model;

public interface AcquireUiModel {
    void acquireUi(String url, AcquireUiCallback callback);
}
