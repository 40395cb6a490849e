// Stand-in for the Aliyun SLS log service Android SDK, as the monitor uploaders name it (vendored under com.taobao.taobao.message.monitor.upload.sls):
// the client's connection settings. Plain: only the defaults.
package com.taobao.taobao.message.monitor.upload.sls;

public class ClientConfiguration {

    public static ClientConfiguration create() {
        return new ClientConfiguration();
    }
}
