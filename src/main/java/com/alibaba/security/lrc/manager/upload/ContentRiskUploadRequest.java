/*
 * Describes the POST that uploads algorithm data. The body is the wrapped ContentRiskUploadOldData
 * as JSON, and the response is typed as a plain String.
 */
package com.alibaba.security.lrc.manager.upload;

import com.alibaba.security.common.http.enums.Method;
import com.alibaba.security.common.http.model.BaseHttpRequest;
import com.alibaba.security.common.util.JsonUtils;

/**
 * 数据上传请求
 *
 */
public class ContentRiskUploadRequest extends BaseHttpRequest {

    /**
     * Read only when body() builds the JSON. isAsync is not overridden here, so the base class
     * setting applies.
     */
    public final ContentRiskUploadOldData mVoiceKwUploadData;

    public ContentRiskUploadRequest(ContentRiskUploadOldData uploadData) {
        mVoiceKwUploadData = uploadData;
    }

    @Override
    public String apiName() {
        return "mtop.alibaba.lrc.sdk.algo.data.upload";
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
        return JsonUtils.toJSONString(mVoiceKwUploadData);
    }

    @Override
    public Class classType() {
        return String.class;
    }
}
