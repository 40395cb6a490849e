// Stand-in for the Aliyun SLS log service Android SDK, as the monitor uploaders name it (vendored under com.taobao.taobao.message.monitor.upload.sls):
// what gives a client its access keys.
package com.taobao.taobao.message.monitor.upload.sls.core.auth;

public interface CredentialsProvider {
}
