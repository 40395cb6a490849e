// Stand-in for the OSS (object storage) Android SDK's OSSStsTokenCredentialProvider: temporary STS
// credentials (the stand-in client signs nothing with them).
package com.alibaba.sdk.android.oss.common.auth;

public class OSSStsTokenCredentialProvider {
    public OSSStsTokenCredentialProvider(String accessKeyId, String secretKeyId, String securityToken) {
    }
}
