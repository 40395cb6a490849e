/*
 * Describes the POST that reports an event result. It sends the wrapped EventResultRequestOldData
 * as JSON and types the response as String.
 */
package com.alibaba.security.lrc.manager.upload;

import com.alibaba.security.common.http.enums.Method;
import com.alibaba.security.common.http.model.BaseHttpRequest;
import com.alibaba.security.common.util.JsonUtils;

/**
 * 事件结果上报请求实现类
 *
 */
public class EventResultRequest extends BaseHttpRequest {

    public final EventResultRequestOldData mRequestData;

    public EventResultRequest(EventResultRequestOldData requestData) {
        mRequestData = requestData;
    }

    @Override
    public String apiName() {
        return "mtop.alibaba.lrc.sdk.event.result";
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
        // Built when body() runs, so it reflects the data object's state at send time.
        return JsonUtils.toJSONString(mRequestData);
    }

    @Override
    public Class classType() {
        return String.class;
    }
}
