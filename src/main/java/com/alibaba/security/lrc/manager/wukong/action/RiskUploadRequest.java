/*
 * Builds a POST request whose body is the risk map serialized to JSON, and whose response is read
 * as a String.
 */
package com.alibaba.security.lrc.manager.wukong.action;

import com.alibaba.security.common.http.enums.Method;
import com.alibaba.security.common.http.model.BaseHttpRequest;
import com.alibaba.security.common.util.JsonUtils;

import java.util.Map;

/**
 * 客户端风险上报请求: the risk map as one JSON object body, to the API the service's own
 * RiskUploadRequest (lrc.service.build) names.
 */
public class RiskUploadRequest extends BaseHttpRequest {

    /**
     * Held by reference and serialized only when body() runs, so changes to the map before the
     * request is sent show up in the body.
     */
    public final Map<String, Object> mRiskData;

    public RiskUploadRequest(Map<String, Object> riskData) {
        mRiskData = riskData;
    }

    @Override
    public String apiName() {
        return "mtop.alibaba.lrc.sdk.risk.upload";
    }

    @Override
    public String path() {
        return null;
    }

    @Override
    public Method methodType() {
        return Method.POST;
    }

    @Override
    public String body() {
        // Null when serialization fails, because JsonUtils logs the error and returns null instead
        // of throwing.
        return JsonUtils.toJSONString(mRiskData);
    }

    @Override
    public Class classType() {
        return String.class;
    }
}
