// Stand-in for the OSS (object storage) Android SDK's OSSResult: the base of an answer (the stand-in
// client gives none).
package com.alibaba.sdk.android.oss.model;

public class OSSResult {
    public String getRequestId() {
        return null;
    }
}
