// Stand-in for the OSS (object storage) Android SDK's ClientException: a local failure (network, file).
package com.alibaba.sdk.android.oss;

public class ClientException extends Exception {
    public ClientException(String message) {
        super(message);
    }
}
