/*
 * Supplies fixed credentials: each getFederationToken call builds a new FederationToken from the
 * three strings given to the constructor. Long.MAX_VALUE is passed as the last argument every
 * time.
 */
package com.taobao.taobao.message.monitor.upload.sls.core.auth;

public class StsTokenCredentialProvider extends CredentialProvider {

    private String accessKeyId;
    private String secretKeyId;
    private String securityToken;

    public StsTokenCredentialProvider(String accessKeyId, String secretKeyId, String securityToken) {
        this.accessKeyId = accessKeyId;
        this.secretKeyId = secretKeyId;
        this.securityToken = securityToken;
    }

    @Override
    public FederationToken getFederationToken() {
        return new FederationToken(this.accessKeyId, this.secretKeyId, this.securityToken, Long.MAX_VALUE);
    }
}
