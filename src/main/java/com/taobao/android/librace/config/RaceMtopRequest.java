package com.taobao.android.librace.config;

import java.util.Map;

/**
 * One server API call of the race media engine's config: the API name and version, whether the
 * user must be signed in, the parameters, and the class the response is parsed into.
 */
public class RaceMtopRequest {
    public String apiName;
    public String apiVersion;
    public boolean needLogin;
    public Map<String, String> paramMap;
    public Class<?> responseClass;
}
