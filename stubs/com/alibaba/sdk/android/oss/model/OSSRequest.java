// Stand-in for the OSS (object storage) Android SDK's OSSRequest: the base of a request.
package com.alibaba.sdk.android.oss.model;

public class OSSRequest {
    public enum CRC64Config {
        NULL, YES, NO
    }

    /** The check of an upload; the stand-in client uploads nothing to check. */
    public void setCRC64(CRC64Config crc64) {
    }
}
