// Stand-in for the OSS (object storage) Android SDK's PutObjectRequest: the upload of a local file
// under an object key of a bucket. The stand-in client fails it before sending, so the metadata,
// server callback and progress callback are never used.
package com.alibaba.sdk.android.oss.model;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;

import java.util.Map;

public class PutObjectRequest extends OSSRequest {
    public PutObjectRequest(String bucketName, String objectKey, String uploadFilePath) {
    }

    public void setMetadata(ObjectMetadata metadata) {
    }

    public void setCallbackParam(Map<String, String> callbackParam) {
    }

    public void setProgressCallback(OSSProgressCallback<PutObjectRequest> progressCallback) {
    }
}
