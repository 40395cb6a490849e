/*
 * Upload request that carries one FVmContentData batch to the face increment API; FaceInfoPool
 * builds it for both single new faces and batches of old faces, and the response is read as a
 * String.
 */
package com.alibaba.security.lrc.service.build;

import com.alibaba.security.ccrc.common.util.JsonUtils;
import com.alibaba.security.lrc.manager.action.model.FVmContentData;

/**
 * face increment
 */
public class FaceIncrementRequest extends BaseUploadRequest {

    public final FVmContentData fVmContentData;

    public FaceIncrementRequest(FVmContentData contentData) {
        this.fVmContentData = contentData;
    }

    @Override
    public String getApiName() {
        return "mtop.alibaba.lrc.sdk.fm.inc";
    }

    @Override
    public String getRequestBody() {
        // The batch, including its already-serialized face list, is serialized again on each call.
        return JsonUtils.toJSONString(fVmContentData);
    }

    @Override
    public Class<?> getResponseType() {
        return String.class;
    }
}
