// Stand-in for the mini program kernel's http request (com.alibaba.ariver.kernel.common.network.http.RVHttpRequest):
// url, method, headers and body of a request, made by its builder, with extra parameters for the transport.
package com.alibaba.ariver.kernel.common.network.http;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds a request's url, method, headers and body, set by a Builder that writes straight into the
 * request build() returns, plus a map of extra parameters.
 */
public class RVHttpRequest {
    private String url;
    private String method;
    private Map<String, String> headers;
    private byte[] requestData;
    private final Map<String, String> extParams = new HashMap<>();

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public byte[] getRequestData() {
        return requestData;
    }

    public void addExtParams(String key, String value) {
        extParams.put(key, value);
    }

    public String getExtParams(String key) {
        return extParams.get(key);
    }

    public static class Builder {
        private final RVHttpRequest request = new RVHttpRequest();

        public Builder url(String url) {
            request.url = url;
            return this;
        }

        public Builder method(String method) {
            request.method = method;
            return this;
        }

        public Builder headers(Map<String, String> headers) {
            request.headers = headers;
            return this;
        }

        public Builder requestData(byte[] requestData) {
            request.requestData = requestData;
            return this;
        }

        public RVHttpRequest build() {
            return request;
        }
    }
}
