package com.alibaba.triver.kit.api.model;

import java.util.List;
import java.util.Map;

/**
 * Parameters of one mtop request sent through the network proxy: the API name and version, the
 * mini app it is made for, whether it needs a signed-in user and encoding, and the business
 * parameters ({@link #toMap}).
 */
public abstract class RequestParams {
    public String api;
    public String version;
    public String appId;
    public boolean needLogin;
    public boolean needEncode;
    /** Request parameters a cached response may differ in (read by the mtop prefetch cache). */
    public List<String> ignoreParams;

    public abstract Map<String, Object> toMap();
}
