// Stand-in for the OSS (object storage) Android SDK's OSSProgressCallback: bytes sent of a request.
package com.alibaba.sdk.android.oss.callback;

public interface OSSProgressCallback<T> {
    void onProgress(T request, long currentSize, long totalSize);
}
