/*
 * Supplies the upload library with a fresh IMRetryPolicy per request, so retry state is never
 * shared between requests.
 */
package com.taobao.message.chat.component.expression.oldwangxin.upload.retry;

import com.alibaba.sharkupload.core.UploadRequest;
import com.alibaba.sharkupload.core.retry.AbRetryPolicy;
import com.alibaba.sharkupload.core.retry.IRetryPolicyFactory;

public class IMRetryPolicyFactory implements IRetryPolicyFactory {
    @Override
    public AbRetryPolicy generate(UploadRequest request) {
        return new IMRetryPolicy(request);
    }
}
