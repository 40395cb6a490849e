// Stand-in for the OSS (object storage) Android SDK's ClientConfiguration: the client's timeouts and
// limits. The stand-in client opens no connection, so they have nothing to apply to.
package com.alibaba.sdk.android.oss;

public class ClientConfiguration {
    public void setConnectionTimeout(int connectionTimeout) {
    }

    public void setSocketTimeout(int socketTimeout) {
    }

    public void setMaxConcurrentRequest(int maxConcurrentRequest) {
    }

    public void setMaxErrorRetry(int maxErrorRetry) {
    }
}
