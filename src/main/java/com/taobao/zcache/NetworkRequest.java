/*
 * Holds the URL, timeout, headers and trace id of a ZCache network request. They are set once in
 * the constructor and read through getters, and getHeader returns the same map object that was
 * passed in.
 */
package com.taobao.zcache;

import java.util.HashMap;

public class NetworkRequest
{
    private String url;
    private int timeout;
    private HashMap<String, String> header;
    private String traceId;

    public NetworkRequest(String url, int timeout, HashMap<String, String> header, String traceId)
    {
        this.url = url;
        this.timeout = timeout;
        this.header = header;
        this.traceId = traceId;
    }

    public String getUrl()
    {
        return url;
    }

    public int getTimeout()
    {
        return timeout;
    }

    public HashMap<String, String> getHeader()
    {
        return header;
    }

    public String getTraceId()
    {
        return traceId;
    }
}
