// Stand-in for the OSS (object storage) Android SDK's ObjectMetadata: headers sent with an object (the
// stand-in client sends none).
package com.alibaba.sdk.android.oss.model;

public class ObjectMetadata {
    public void setHeader(String key, Object value) {
    }
}
