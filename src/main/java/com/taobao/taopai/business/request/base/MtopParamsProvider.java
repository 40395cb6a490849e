package com.taobao.taopai.business.request.base;

import java.util.Map;

/**
 * Lets a parameter object supply its own string map to send as request data.
 */
public interface MtopParamsProvider {
    Map<String, String> toParamMap();
}
