/*
 * Holder, exposed through getters only, for a resource request's URL, type, headers and body as
 * passed to ResponseFactory.
 */
package com.taobao.zcache;

import java.util.HashMap;

public class ResourceRequest2 {
    private String url;

    private int type;

    private HashMap<String,String> headers;

    private String body;

    /**
     * Stores the headers map as given without copying it, so later changes by the caller show
     * through getHeaders.
     */
    public ResourceRequest2(String url,int type,HashMap<String,String> headers,String body) {
        this.url = url;
        this.type = type;
        this.headers = headers;
        this.body = body;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    public HashMap<String,String> getHeaders() {
        return headers;
    }

    public String getBody() {
        return body;
    }

}
