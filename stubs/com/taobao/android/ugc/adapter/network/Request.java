// Stand-in for the UGC SDK's network request (com.taobao.android.ugc.adapter.network.Request, outside code): the API, its version, flags and parameters the host adapter reads.
package com.taobao.android.ugc.adapter.network;

import java.io.Serializable;
import java.util.Map;

public class Request {
    private String apiName;
    private String version;
    private boolean needEcode;
    private boolean needSession;
    private boolean needWua;
    private Map<String, Serializable> parameters;

    public String getApiName() { return apiName; }
    public void setApiName(String apiName) { this.apiName = apiName; }
    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
    public boolean isNeedEcode() { return needEcode; }
    public boolean isNeedSession() { return needSession; }
    public boolean isNeedWua() { return needWua; }
    public Map<String, Serializable> getParameters() { return parameters; }
}
