/*
 * Sends a form submission as a POST request through the Mtop SDK. The form name, inputs, server
 * session data and trigger name are packed into one JSON string and the URL parameters into
 * another, and both are carried by a small request object. The listener receives the response;
 * when the parameter map is null, nothing is sent and the listener is never called.
 */
package com.taobao.umipublish.tnode.submit;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;

import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.intf.Mtop;

public class UmiMtopSubmit {
    public void submit(final String api,
                       final String version,
                       final String actionName,
                       final String formName,
                       final JSONObject inputInfoObj,
                       final JSONObject serverData,
                       final Map<String, String> urlParamsMap,
                       final IRemoteBaseListener listener){
        if (urlParamsMap == null){
            return;
        }

        JSONObject requestObj = new JSONObject();
        requestObj.put("formName", formName);
        requestObj.put("data", inputInfoObj);
        requestObj.put("serverData", serverData);
        requestObj.put("triggerName", actionName);

        SubmitAndAsyncRequest request = new SubmitAndAsyncRequest();
        request.API_NAME = api;
        request.VERSION = version;
        request.NEED_ECODE = true;
        request.NEED_SESSION = true;
        request.request = requestObj.toString();
        // The whole map, including any extras the caller merged in, is serialized as one JSON
        // object string.
        request.params = JSON.toJSONString(urlParamsMap);

        MtopBusiness.build(Mtop.instance(null), request)
                .registerListener(listener)
                .reqMethod(MethodEnum.POST)
                .startRequest();

    }

    /**
     * The SDK reads these public fields to form the request. VERSION defaults to 1.0, but submit
     * always overwrites it with the caller's version, which may be null.
     */
    public static class SubmitAndAsyncRequest implements IMTOPDataObject {
        public String API_NAME;
        public String VERSION = "1.0";
        public boolean NEED_ECODE;
        public boolean NEED_SESSION;
        public String request = null;
        public String params = null;
    }
}
