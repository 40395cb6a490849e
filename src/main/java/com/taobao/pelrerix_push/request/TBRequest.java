package com.taobao.pelrerix_push.request;

import java.util.Map;

/**
 * An mtop call described as a map: NetworkRequest turns it into an MtopRequest (name, version,
 * whether the user must be signed in, the parameters) and parses the answer into responseClass.
 */
public class TBRequest {
    public String apiName;
    public String apiVersion;
    public boolean needLogin;
    public Map<String, String> paramMap;
    public Class<?> responseClass;
}
