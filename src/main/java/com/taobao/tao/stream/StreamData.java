package com.taobao.tao.stream;

import java.util.List;
import java.util.Map;

/**
 * One packet handed to onReceiveData. The payload is raw bytes, and contentType tells how to read
 * them.
 */
public class StreamData {

    /**
     * call api's name
     */
    public String apiName;

    /**
     * call api's version
     */
    public String apiVersion;

    /**
     * call api's biz type
     */
    public String bizType;

    /**
     * returned data's content-type
     */
    public String contentType;

    /**
     * returned data content
     */
    public byte[] payload;

    /**
     * session id
     */
    public String sessionId;

    /**
     * response headers
     */
    public Map<String, List<String>> responseHeaders;

    /**
     * tags
     */
    public String[] tags;
}
