// Stand-in for the Aliyun SLS log service Android SDK, as the monitor uploaders name it (vendored under com.taobao.taobao.message.monitor.upload.sls):
// fixed access keys.
package com.taobao.taobao.message.monitor.upload.sls.core.auth;

public class StaticCredentialsProvider implements CredentialsProvider {

    private final String accessKeyId;
    private final String accessKeySecret;

    public StaticCredentialsProvider(String accessKeyId, String accessKeySecret) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
    }
}
