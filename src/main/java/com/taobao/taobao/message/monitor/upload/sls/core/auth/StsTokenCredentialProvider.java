package com.taobao.taobao.message.monitor.upload.sls.core.auth;

public class StsTokenCredentialProvider extends CredentialProvider {

    private String accessKeyId;
    private String secretKeyId;
    private String securityToken;

    @Override
    public FederationToken getFederationToken() {
        // Long.MAX_VALUE as expiry means this token is treated as never expiring, so the provider
        // never refreshes it.
        return new FederationToken(this.accessKeyId, this.secretKeyId, this.securityToken, Long.MAX_VALUE);
    }
}
