// Stand-in for the OSS (object storage) Android SDK's ServiceException: an error answer of the storage
// service (the stand-in client reaches no service, so it raises none).
package com.alibaba.sdk.android.oss;

public class ServiceException extends Exception {
    public String getErrorCode() {
        return null;
    }

    public String getRequestId() {
        return null;
    }

    public String getHostId() {
        return null;
    }

    public String getRawMessage() {
        return null;
    }
}
