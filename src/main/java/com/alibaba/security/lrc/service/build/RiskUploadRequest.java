/*
 * Upload request that sends an arbitrary parameter map as JSON to the risk upload API and reads
 * the response as a String.
 */
package com.alibaba.security.lrc.service.build;

import com.alibaba.security.ccrc.common.util.JsonUtils;

import java.util.Map;

public class RiskUploadRequest extends BaseUploadRequest {

    public final Map<String, Object> params;

    public RiskUploadRequest(Map<String, Object> params) {
        this.params = params;
    }

    @Override
    public String getApiName() {
        return "mtop.alibaba.lrc.sdk.risk.upload";
    }

    @Override
    public String getRequestBody() {
        // The map is serialized on each call, so later changes to it show up in the body.
        return JsonUtils.toJSONString(params);
    }

    @Override
    public Class<?> getResponseType() {
        return String.class;
    }
}
