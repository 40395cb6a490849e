/*
 * Carries a request object, the class the response should be parsed into, and two string maps of
 * API settings. The POST flag is stored inside apiParams under REQUEST_METHOD as "true" or
 * "false". Replacing apiParams through setApiParams therefore also replaces the flag.
 */
package com.taobao.message.zhouyi.mvvm.support.net;

import java.util.HashMap;
import java.util.Map;

public class NetRequest {
    public static final String REQUEST_METHOD = "RequestMethod";
    protected Object requestDO;

    private Class<?> outputClass;
    private HashMap<String, String> apiParams = new HashMap<String, String>();
    private Map<String, String> apiExtraParams = new HashMap<String, String>();

    public NetRequest(Object requestDO, Class<?> outputClass) {
        this.requestDO = requestDO;
        this.outputClass = outputClass;
    }

    public void addApiProperty(String key, String value) {
        apiParams.put(key, value);
    }

    public Class<?> getOutputClass() {
        return outputClass;
    }

    public Object getRequestDO() {
        return requestDO;
    }

    /**
     * Returns the live map, so changes a caller makes to it go straight into this request.
     */
    public HashMap<String, String> getApiParams() {
        return apiParams;
    }

    public void setApiParams(HashMap<String, String> apiParams) {
        this.apiParams = apiParams;
    }

    public Map<String, String> getApiExtraParams() {
        return apiExtraParams;
    }

    public void setApiExtraParams(Map<String, String> apiExtraParams) {
        this.apiExtraParams = apiExtraParams;
    }


    public void setMethodPost(boolean isPost) {
        apiParams.put(REQUEST_METHOD, (isPost) ? Boolean.TRUE.toString() : Boolean.FALSE.toString());
    }

    /**
     * Returns false when the key was never set or holds anything other than "true".
     */
    public boolean isMethodPost() {
        String isPost = apiParams.get(REQUEST_METHOD);
        return Boolean.TRUE.toString().equals(isPost);
    }
}
