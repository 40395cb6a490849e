// Stand-in for the mini program kernel's monitor (com.alibaba.ariver.app.api.monitor.RVMonitor): takes the kernel's
// flow and error logs. Nothing is set for it in this build unless a host sets one through RVProxy.
package com.alibaba.ariver.app.api.monitor;

import com.alibaba.ariver.kernel.common.Proxiable;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public interface RVMonitor extends Proxiable {
    void flowLog(String type, String message, String tag, String appId, String pageUrl, JSONObject ext);

    void errorLog(String code, String message, String tag, String appId, String pageUrl, Map<String, String> ext);
}
