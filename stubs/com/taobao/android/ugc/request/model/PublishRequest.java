// Stand-in for com.taobao.android.ugc.request.model.PublishRequest (the UGC request kit): a server
// API call by name and version, with its params and whether it needs encoding, a session, a login.
package com.taobao.android.ugc.request.model;

import java.io.Serializable;
import java.util.Map;

public class PublishRequest {
    public final String apiName;
    public final String version;
    public boolean needEcode;
    public boolean needSession;
    public boolean needLogin;
    public Map<String, Serializable> params;

    public PublishRequest(String apiName, String version) {
        this.apiName = apiName;
        this.version = version;
    }

    public void setNeedEcode(boolean needEcode) {
        this.needEcode = needEcode;
    }

    public void setNeedSession(boolean needSession) {
        this.needSession = needSession;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    public void setParams(Map<String, Serializable> params) {
        this.params = params;
    }
}
