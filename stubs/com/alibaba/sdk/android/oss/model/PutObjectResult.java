// Stand-in for the OSS (object storage) Android SDK's PutObjectResult: the answer to an upload (the
// stand-in client gives none).
package com.alibaba.sdk.android.oss.model;

public class PutObjectResult extends OSSResult {
    public String getETag() {
        return null;
    }
}
