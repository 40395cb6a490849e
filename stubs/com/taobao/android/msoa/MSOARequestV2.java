// Stand-in for the service-call SDK's request (com.taobao.android.msoa.MSOARequestV2): which service
// of which business, its version, scene and parameters.
package com.taobao.android.msoa;

import java.util.Map;

public class MSOARequestV2 {
    final String bizName;
    final String serviceId;
    final String version;
    final String sceneName;
    final Map<String, Object> params;

    public MSOARequestV2(String bizName, String serviceId, String version, String sceneName, Map<String, Object> params) {
        this.bizName = bizName;
        this.serviceId = serviceId;
        this.version = version;
        this.sceneName = sceneName;
        this.params = params;
    }
}
