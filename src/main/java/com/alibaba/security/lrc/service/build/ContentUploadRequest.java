/*
 * Upload request that serializes a ContentUploadData to JSON as the body for the algorithm data
 * upload API, and reads the response as a String.
 */
package com.alibaba.security.lrc.service.build;

import com.alibaba.security.ccrc.common.util.JsonUtils;
import com.alibaba.security.lrc.manager.action.model.ContentUploadData;

public class ContentUploadRequest extends BaseUploadRequest {

    public final ContentUploadData content;

    public ContentUploadRequest(ContentUploadData content) {
        this.content = content;
    }

    @Override
    public String getApiName() {
        return "mtop.alibaba.lrc.sdk.algo.data.upload";
    }

    @Override
    public String getRequestBody() {
        // Serialized on every call, so the body reflects the content object's state at send time
        // and again at logging time.
        return JsonUtils.toJSONString(content);
    }

    @Override
    public Class<?> getResponseType() {
        return String.class;
    }
}
