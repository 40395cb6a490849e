// Stand-in for the mini program kernel's monitor (com.alibaba.ariver.app.api.monitor.RVMonitor): takes the kernel's
// flow and error logs and its errors of a page. Unless a host sets one through RVProxy, the kernel's default
// writes them to the log.
package com.alibaba.ariver.app.api.monitor;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.api.annotation.DefaultImpl;
import com.alibaba.ariver.kernel.common.Proxiable;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

@DefaultImpl("com.alibaba.ariver.app.api.monitor.RVMonitor$Logging")
public interface RVMonitor extends Proxiable {
    void flowLog(String type, String message, String tag, String appId, String pageUrl, JSONObject ext);

    void errorLog(String code, String message, String tag, String appId, String pageUrl, Map<String, String> ext);

    void error(Page page, String type, String code, String message, Map<String, Object> params, Map<String, Object> ext);

    class Logging implements RVMonitor {
        private static final String TAG = "RVMonitor";

        @Override
        public void flowLog(String type, String message, String tag, String appId, String pageUrl, JSONObject ext) {
            RVLogger.d(TAG, type + " " + message + " " + tag + " app " + appId + " " + pageUrl + " " + ext);
        }

        @Override
        public void errorLog(String code, String message, String tag, String appId, String pageUrl, Map<String, String> ext) {
            RVLogger.e(TAG, code + " " + message + " " + tag + " app " + appId + " " + pageUrl + " " + ext);
        }

        @Override
        public void error(Page page, String type, String code, String message, Map<String, Object> params, Map<String, Object> ext) {
            RVLogger.e(TAG, type + " " + code + " " + message + " " + params + " " + ext);
        }
    }
}
